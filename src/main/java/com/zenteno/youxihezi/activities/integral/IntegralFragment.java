/*
 * Holds a list of prizes fetched from the server one page at a time. `requestPrizeList` sends the
 * action, the current page number and a page size of 10 through `RequestTask`. On success it
 * appends any non-empty page to `mList`; on failure it shows the error text as a toast.
 */
package com.zenteno.youxihezi.activities.integral;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenteno.youxihezi.model.Prize;
import com.zenteno.youxihezi.model.json.PrizeList;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class IntegralFragment extends Fragment {

	/**
	 * One-based number of the next page to request; each request reads it and then advances it.
	 */
	private int mCurrentPage = 1;

	/**
	 * Created in `onCreate` and only ever added to, so pages build up in the order their responses
	 * arrive.
	 */
	private List<Prize> mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mList = new ArrayList<Prize>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void requestPrizeList() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getopenservers"));
		// Post-increment sends the current value and then advances it, so the first call asks for
		// page 1 and the next for page 2.
		params.add(new BasicNameValuePair("page", "" + mCurrentPage++));
		params.add(new BasicNameValuePair("size", 10 + ""));

		new RequestTask("http://data.gamedata.example/YouXi.ashx", params,
				PrizeList.class, 0, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						PrizeList pl = (PrizeList) result;

						List<Prize> osList = pl.getList();
						// A null or empty page is skipped, so `mList` keeps only the rows already
						// loaded.
						if (osList != null && !osList.isEmpty()) {
							mList.addAll(osList);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						// A toast needs a context, and a fragment no longer attached to an
						// activity has none.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), errorMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
