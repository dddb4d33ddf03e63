/*
 * Shows the logged-in weigame user's claimed gift packs as a paged list, asking for ten items per
 * request. requestMyGift is the single loader. Pull-to-refresh resets mPage to 1 and sets
 * isRefresh so the reply replaces the list, while reaching the bottom of the scroll view
 * increments mPage and appends. isLoadData keeps requests from overlapping, and isAllLoaded,
 * recomputed from TotalCount on each success, stops further bottom-scroll loads. The views are
 * looked up in onActivityCreated, and requestMyGift returns at once until that has run.
 */
package com.zenteno.youxihezi.activities.weigame.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.activity.WeiLibaoDetailActivity;
import com.zenteno.youxihezi.activities.weigame.adapter.myGiftAdapter;
import com.zenteno.youxihezi.activities.weigame.model.Data;
import com.zenteno.youxihezi.activities.weigame.model.MyGift;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的礼包(已领取的微游礼包)，每页10条，下拉刷新，滑到底部加载下一页
 */
public class MyGiftFragment extends Fragment {
	private BaseActivity mActivity;
	private List<MyGift> mGiftList;
	private myGiftAdapter mGiftAdapter;
	private LoadMoreViewForWeiGame mGiftListView;
	private SwipeRefreshLayout mSwipeReshLayout;
	private MyScrollView myScrollView;
	private LinearLayout mDataLinearLayout;

	/**
	 * 1-based page number sent as "page"; after a failed load-more it is decremented, so the same
	 * page is retried next time.
	 */
	private int mPage = 1;
	/**
	 * True when the next reply should replace mGiftList rather than be appended to it; both
	 * callbacks read it.
	 */
	private boolean isRefresh;
	/**
	 * Set just before a request is sent and cleared in both callbacks; while it is true, refresh
	 * and scroll-to-bottom are ignored.
	 */
	private boolean isLoadData = false;
	/**
	 * Becomes true once the list holds at least TotalCount items.
	 */
	private boolean isAllLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		mGiftList = new ArrayList<MyGift>();
		mGiftAdapter = new myGiftAdapter(mActivity, mGiftList);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wangyou, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDataLinearLayout = (LinearLayout) getView().findViewById(R.id.wangyou_data);
		mSwipeReshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
		myScrollView = (MyScrollView) getView().findViewById(R.id.wangyou_scrollview);
		mGiftListView = (LoadMoreViewForWeiGame) getView().findViewById(R.id.wangyou_list);
		mGiftListView.setAdapter(mGiftAdapter);
		mGiftListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
			@Override
			public void setOnItemLoadClick(int position, Object data, View view) {
				// The tapped item is read from the adapter at the clicked position, and its
				// LiBaoID is handed to the detail screen.
				MyGift mg = mGiftAdapter.getItem(position);
				Intent intent = new Intent(mActivity, WeiLibaoDetailActivity.class);
				intent.putExtra(WeiLibaoDetailActivity.GIFT_ID, mg.getLiBaoID());
				startActivity(intent);
			}
		});
		mSwipeReshLayout.setColorScheme(R.color.bg_title);
		mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A request is already in flight, so the spinner is stopped and that request is
				// left to finish instead of starting a second one.
				if (isLoadData) {
					mSwipeReshLayout.setRefreshing(false);
					return;
				}
				// Restarts from page 1 and marks the reply as a replacement; passing false skips
				// the already-has-data check that initial loads use.
				mPage = 1;
				isRefresh = true;
				requestMyGift(false);
			}
		});
		myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener() {
				// Loads the next page only when idle and more remain; for example, with 20 of 25
				// items held after page 2, mPage becomes 3.
				if (!isLoadData && !isAllLoaded) {
					mPage++;
					isRefresh = false;
					requestMyGift(false);
				}
			}
		});
	}

	/**
	 * isInit为true且已有数据时不再请求；否则请求第mPage页
	 */
	public void requestMyGift(boolean isInit) {
		// 页面尚未创建
		if (mGiftListView == null)
			return;
		// An initial call while data is already shown keeps the list as it is, so no reload
		// happens.
		if (isInit && !mGiftList.isEmpty())
			return;
		Data user = DataUtils.getWeigameLoginUser(mActivity);
		// With no logged-in user, or with a request already running, only the spinner is stopped.
		if (user == null || isLoadData) {
			mSwipeReshLayout.setRefreshing(false);
			return;
		}
		// An initial load always starts from page 1 and replaces the list.
		if (isInit) {
			mPage = 1;
			isRefresh = true;
		}
		// Set before sending, so scroll or refresh events that arrive during the request are
		// ignored.
		isLoadData = true;
		// The user id is not sent in plain form; it is encrypted by RsaHelper with the key string
		// that DataUtils returns.
		String RSAuserid = RsaHelper.encryptDataFromStr("" + user.getUserid(),
				DataUtils.getWeigameRsaStr(mActivity, "RSA_DATA"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RSAuserid);
		params.put("page", "" + mPage);
		params.put("size", "10");
		mActivity.requestPost("http://data.gamebox.example/CloudGame.ashx?action=getmylibaos", params, MyGiftList.class,
				new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						MyGiftList list = (MyGiftList) result;
						// On refresh the old items are dropped before the new page is added.
						if (isRefresh) {
							mGiftList.clear();
						}
						if (list.getList() != null) {
							mGiftList.addAll(list.getList());
						}
						mGiftAdapter.notifyDataSetChanged();
						// Example with TotalCount 25: pages 1, 2 and 3 leave 10, 20 and 25 items,
						// so isAllLoaded turns true after page 3 and scroll loads stop.
						isAllLoaded = mGiftList.size() >= list.getTotalCount();
						mGiftListView.onLoadComplete(isAllLoaded);
						mSwipeReshLayout.setRefreshing(false);
						// The data layout is shown only when everything is loaded and the list is
						// not empty.
						mDataLinearLayout.setVisibility(isAllLoaded && !mGiftList.isEmpty() ? View.VISIBLE : View.GONE);
						isLoadData = false;
					}

					@Override
					public void onFailure(String errorMsg) {
						// A failed load-more undoes the mPage++ so the same page is asked for
						// again; a failed refresh leaves mPage at 1.
						if (!isRefresh) {
							mPage--;
						}
						mSwipeReshLayout.setRefreshing(false);
						isLoadData = false;
						mActivity.showToast(errorMsg);
					}
				});
	}

	// getmylibaos 返回 {List:[{ID,UserID,LiBaoID,LiBaoDetailID,CreateDate,CurrentLiBao}],TotalCount}
	public static class MyGiftList {
		/**
		 * Field names match the keys List and TotalCount; List may be null, and onSuccess then
		 * treats the reply as an empty page.
		 */
		private List<MyGift> List;
		private int TotalCount;

		public List<MyGift> getList() {
			return List;
		}

		public int getTotalCount() {
			return TotalCount;
		}
	}
}
