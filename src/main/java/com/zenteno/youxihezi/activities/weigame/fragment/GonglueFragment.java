/*
 * Shows a paged list of guide articles fetched ten per page through the host WeiGameActivity,
 * using the same layout and paging scheme as the game list. Pull-to-refresh reloads page 1 and
 * replaces the items, and scrolling to the bottom appends the next page while isLoadData blocks
 * further scroll loads. Tapping an article opens WeiGonglueDetailActivity with the article's ID in
 * the intent.
 */
package com.zenteno.youxihezi.activities.weigame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.WeiGameActivity;
import com.zenteno.youxihezi.activities.weigame.activity.WeiGonglueDetailActivity;
import com.zenteno.youxihezi.activities.weigame.adapter.gonglueAdapter;
import com.zenteno.youxihezi.activities.weigame.model.gonglue;
import com.zenteno.youxihezi.activities.weigame.model.json.gonglueList;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GonglueFragment extends Fragment {
	/**
	 * Obtained by a cast in onCreate, so hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	private WeiGameActivity mActivity;

	private List<gonglue> mGonglue;
	private gonglueAdapter mGonglueAdapter;

	/**
	 * Page sent with each request; starts at 1, is reset by refresh, increased before each scroll
	 * load and decreased again if that load fails.
	 */
	private int mPage = 1;

	private LoadMoreViewForWeiGame mList;
	private SwipeRefreshLayout mSwipeReshLayout;
	private MyScrollView myScrollView;
	/**
	 * The layout's data section, made visible once every item has been loaded.
	 */
	private LinearLayout mLibaoLinearLayout;

	private boolean isLoadData = false;
	private boolean isRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (WeiGameActivity) getActivity();
		mGonglue = new ArrayList<gonglue>();
		mGonglueAdapter = new gonglueAdapter(mActivity, mGonglue);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wangyou, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = (LoadMoreViewForWeiGame) getView().findViewById(R.id.wangyou_list);
		myScrollView = (MyScrollView) getView().findViewById(R.id.wangyou_scrollview);
		mSwipeReshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
		mLibaoLinearLayout = (LinearLayout) getView().findViewById(R.id.wangyou_data);
		mList.setAdapter(mGonglueAdapter);
		mList.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {

			@Override
			public void setOnItemLoadClick(int position, Object data, View view) {
				gonglue gl = mGonglueAdapter.getItem(position);
				Intent gldetail = new Intent(mActivity, WeiGonglueDetailActivity.class);
				// The article ID travels under the "GOOGLUE_ID" key, so whatever reads this extra
				// must use that exact spelling.
				gldetail.putExtra("GOOGLUE_ID", gl.getID());
				startActivity(gldetail);
			}
		});
		myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener() {
				// isLoadData lets only one request run at a time. It is cleared when the reply arrives.
				if (!isLoadData) {
					// The page is advanced before the request is sent; onFailure steps it back.
					mPage++;
					isLoadData = true;
					isRefresh = false;
					requestGonglue(false);
				}
			}
		});
		mSwipeReshLayout.setColorScheme(R.color.bg_title);
		mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mPage = 1;
				isRefresh = true;
				// Marking a load here stops a scroll to the bottom from starting another request
				// while page 1 is being fetched.
				isLoadData = true;
				requestGonglue(false);
			}
		});
	}

	public void requestGonglue(boolean isInit) {
		// A call made for initial loading sends nothing if items are already present; any other
		// call fetches the current mPage.
		if (isInit && !mGonglue.isEmpty()) {

		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", "" + mPage);
			params.put("size", "10");
			mActivity.requestGet("http://data.gamebox.example/CloudGame.ashx?action=" + "getnewsforweb", params, gonglueList.class, new RequestListener() {
				@Override
				public void onSuccess(Object result) {
					gonglueList gl = (gonglueList) result;
					// A refresh replaces the old items; a scroll load appends the new page to
					// them.
					if (isRefresh) {
						mGonglue.clear();
					}
					mGonglue.addAll(gl.getList());
					mGonglueAdapter.notifyDataSetChanged();
					// With a total of 12, replies bring the list to 10, then 12; only at 12 is
					// true passed and the data section shown.
					mList.onLoadComplete(mGonglue.size() == gl.getTotalCount());
					mSwipeReshLayout.setRefreshing(false);
					if (mGonglue.size() == gl.getTotalCount()) {
						mLibaoLinearLayout.setVisibility(View.VISIBLE);
					}
					isLoadData = false;
				}

				@Override
				public void onFailure(String errorMsg) {
					// A failed scroll load rolls mPage back, so the next scroll requests the same
					// page; refresh keeps page 1.
					if (!isRefresh && mPage > 1) {
						mPage--;
					}
					mSwipeReshLayout.setRefreshing(false);
					isLoadData = false;
					mActivity.showToast(errorMsg);
				}
			});

		}
	}
}
