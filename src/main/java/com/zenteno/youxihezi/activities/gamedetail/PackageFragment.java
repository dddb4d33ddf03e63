/*
 * Lists gift packages for one game in a LoadMoreView, ten per page, and opens PackageInfoActivity
 * when an item is tapped. onAttach reads the game id from the arguments; onCreate builds the list
 * and adapter. onCreateView wires the load-more and item clicks and sends the first request. Each
 * response is appended to the shared list, binds or rebuilds the view and recomputes hasNextPage;
 * an empty response sets the view's empty-state text.
 */
package com.zenteno.youxihezi.activities.gamedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.fragment.BaseFragment;
import com.zenteno.youxihezi.activities.pkg.PackageAdapter;
import com.zenteno.youxihezi.activities.pkg.PackageInfoActivity;
import com.zenteno.youxihezi.model.PackageInfo;
import com.zenteno.youxihezi.model.json.PackageList;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PackageFragment extends BaseFragment {
	private int mGameID;
	private List<PackageInfo> mPackageList;
	private LoadMoreView mLoadMoreView;
	private PackageAdapter mPackageAdapter;

	private GameDetailActivity mActivity;

	private boolean hasNextPage;
	private int mCurrentPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GameDetailActivity, or the cast throws ClassCastException.
		mActivity = (GameDetailActivity) activity;
		Bundle b = getArguments();
		mGameID = b.getInt("game_id");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPackageList = new ArrayList<PackageInfo>();
		mPackageAdapter = new PackageAdapter(mActivity, mPackageList, LayoutInflater.from(mActivity), 0, 0, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLoadMoreView = (LoadMoreView) inflater.inflate(R.layout.game_detail_loadmore, null);
		mLoadMoreView.setOnLoadMoreClickListener(new LoadMoreView.OnLoadMoreClickListener() {
			@Override
			public void onLoadMore() {
				requestPackage();
			}
		});
		mLoadMoreView.setOnItemLoadClickListener(new LoadMoreView.OnItemLoadClickListener() {
			
			@Override
			public void setOnItemLoadClick(int position, Object obj, View itemView) {
				PackageInfo pi = (PackageInfo) obj;
				Intent intent = new Intent(mActivity, PackageInfoActivity.class);
				// Only the package ID is passed, not the PackageInfo object.
				intent.putExtra("package", pi.getID());
				startActivity(intent);
			}
		});		
		// The first page is requested once the view that shows it exists.
		requestPackage();
		return mLoadMoreView;
	}

	@Override
	public void requestList(Object args) {

	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public void autoLoadData() {
		mLoadMoreView.showLoadingState();
		requestPackage();
	}

	
	/**
	 * The page number advances when a request is sent, and steps back if the request fails. Each
	 * page asks for 10 packages.
	 */
	private void requestPackage() {
		String url = "http://data.example/YouXi.ashx";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getlibaobytype"));
		// Post-increment: the request sends the current page and moves the counter on by one.
		params.add(new BasicNameValuePair("page", mCurrentPage++ + ""));
		params.add(new BasicNameValuePair("size", "10"));
		params.add(new BasicNameValuePair("gameid", mGameID + ""));
		new RequestTask(url, params, PackageList.class, 0, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				// Reset first, so an empty or null page ends paging.
				hasNextPage = false;
				mLoadMoreView.removeLoadMoreView();
				PackageList al = (PackageList) result;
				int total = al.getTotalCount();
				List<PackageInfo> list = al.getList();
				if (null != list && !list.isEmpty()) {
					mPackageList.addAll(list);
					mPackageAdapter.notifyDataSetChanged();
					// The first non-empty page binds the adapter; later pages rebuild the child
					// views.
					if (mLoadMoreView.getAdapter() == null) {
						mLoadMoreView.setAdapter(mPackageAdapter);
					} else {
						mLoadMoreView.buildChildView();
					}

					// For example, with a total of 12, the first page gives 10 < 12, so paging
					// continues; the second brings 12 and stops it.
					hasNextPage = mPackageList.size() < total;
				} else {
					// Set for any empty response, including an empty later page.
					mLoadMoreView.setNullTextView("\u6682\u65e0\u793c\u5305\u6570\u636e\u54e6");
				}

				mLoadMoreView.onLoadComplete(hasNextPage);
			}

			@Override
			public void onFailure(String errorMsg) {
				// The page steps back so a retry asks for the same page, and the load-more state
				// keeps its last known value.
				mCurrentPage--;
				mActivity.showToast(errorMsg);
				mLoadMoreView.onLoadComplete(hasNextPage);
			}
		});
	}
	

}
