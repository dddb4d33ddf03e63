/*
 * Shows the signed-in user's gift packages as a paged list. The user ID comes from the "user_id"
 * intent extra and is posted with action "getuserlibaos" in pages of 15. mPackageList is the same
 * list the UserPackageAdapter renders, so each successful page is appended to it and then
 * notifyDataSetChanged is called. mCurrentPage advances on every request and steps back on
 * failure, so a retry asks for the same page again.
 */
package com.zenteno.youxihezi.activities.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.json.UserPackage;
import com.zenteno.youxihezi.model.json.UserUsePackageList;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserPackageActivity extends BaseActivity {
	/**
	 * Read once in onCreate and sent as the UserID parameter on every page request.
	 */
	private String mUserID;
	private UserPackageAdapter mUserPackageAdapter;
	private List<UserPackage> mPackageList;
	private PullAndLoadListView mListView;
	/**
	 * Number of the next page to request; the first request sends 1.
	 */
	private int mCurrentPage = 1;
	/**
	 * When true, the success handler clears the list before appending. The load-more handler sets
	 * it false so that pages accumulate.
	 */
	private boolean isClear = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_common_listview);
		mUserID = getIntent().getStringExtra("user_id");
		setupView();
		requestPackage();
	}

	private void setupView() {
		((TextView) findViewById(R.id.common_title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.common_title)).setText("我的礼包");
		mListView = (PullAndLoadListView) findViewById(R.id.user_list);
		mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				isClear = false;
				requestPackage();
			}
		});
		// The adapter keeps this same list instance, so any change made here must be followed by
		// notifyDataSetChanged.
		mPackageList = new ArrayList<UserPackage>();
		mUserPackageAdapter = new UserPackageAdapter(mActivity, mPackageList);
		mListView.setAdapter(mUserPackageAdapter);
	}

	private void requestPackage() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getuserlibaos"));
		params.add(new BasicNameValuePair("UserID", mUserID));
		// Post-increment: the first call sends page=1 and leaves the counter at 2.
		params.add(new BasicNameValuePair("page", (mCurrentPage++) + ""));
		params.add(new BasicNameValuePair("size", 15 + ""));
		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, UserUsePackageList.class, 1,
				new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						if (isClear) {
							mPackageList.clear();
						}
						UserUsePackageList pl = (UserUsePackageList) result;
						if (pl.getList() != null && !pl.getList().isEmpty()) {
							mPackageList.addAll(pl.getList());
							mUserPackageAdapter.notifyDataSetChanged();
						}
						// Tells the list view whether every item counted by getTotalCount is now
						// loaded. For example, with a total of 32, pages of 15, 15 and 2 bring the
						// size to 32, and true is passed.
						mListView.onLoadMoreComplete(mPackageList.size() == pl.getTotalCount());
						// When nothing has loaded, a hidden "暂无数据！" TextView is added to the
						// list's parent and registered as the empty view, and the AdapterView
						// shows it while the adapter is empty.
						if (mPackageList.isEmpty()) {
							TextView emptyView = new TextView(mActivity);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							emptyView.setLayoutParams(params);
							emptyView.setText("暂无数据！");
							emptyView.setPadding(0, 20, 0, 0);
							emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
							emptyView.setVisibility(View.GONE);
							((ViewGroup) mListView.getParent()).addView(emptyView);
							mListView.setEmptyView(emptyView);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						// Undoes the post-increment from requestPackage. If the request for page 3
						// fails, the counter goes back to 3 so the next load-more asks for page 3
						// again.
						mCurrentPage--;
						mListView.onLoadMoreComplete(false);
						showToast(errorMsg);
					}
				});
	}
}
