/*
 * Loads the logged-in member's favourite games page by page. Every load goes through requestMyFav,
 * which sends the user id encrypted with the stored RSA key; its reply either replaces the list on
 * a refresh or appends to it for a next page. The refresh listener, the bottom-of-scroll listener
 * and the callbacks share mPage, isRefresh, isLoadData and isAllLoaded. mRequestSeq ensures only
 * the newest request's reply changes that shared state. Tapping a row opens that game's detail
 * screen.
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
import com.zenteno.youxihezi.activities.weigame.activity.WeigameDetailActivity;
import com.zenteno.youxihezi.activities.weigame.adapter.favAdapter;
import com.zenteno.youxihezi.activities.weigame.model.Data;
import com.zenteno.youxihezi.activities.weigame.model.Fav;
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
 * 我的收藏(微游游戏)，每页10条，下拉刷新，滑到底部加载下一页
 */
public class MyFavFragment extends Fragment {
	private BaseActivity mActivity;
	private List<Fav> mFavList;
	private favAdapter mFavAdapter;
	private LoadMoreViewForWeiGame mFavListView;
	private SwipeRefreshLayout mSwipeReshLayout;
	private MyScrollView myScrollView;
	private LinearLayout mDataLinearLayout;

	/**
	 * Page number, starting at 1. It is raised before a next-page request and lowered again if
	 * that request fails.
	 */
	private int mPage = 1;
	/**
	 * True when the pending reply should replace the list instead of being appended to it.
	 */
	private boolean isRefresh;
	/**
	 * True while a request is out. It blocks repeated bottom-of-scroll events, but a refresh still
	 * goes through.
	 */
	private boolean isLoadData = false;
	private boolean isAllLoaded = false;
	/**
	 * Incremented for every request, and a reply whose number no longer matches is dropped.
	 * Example: a next-page request takes 1, then a refresh takes 2 before the first reply arrives.
	 * The late reply for 1 is ignored, so it cannot append stale rows or undo the page reset.
	 */
	private int mRequestSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		// Created once per fragment and shared with the adapter by reference; the callbacks change
		// it in place and then notify the adapter.
		mFavList = new ArrayList<Fav>();
		mFavAdapter = new favAdapter(mActivity, mFavList);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wangyou, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView; getView() already returns the
		// inflated layout at this point.
		mDataLinearLayout = (LinearLayout) getView().findViewById(R.id.wangyou_data);
		mSwipeReshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
		myScrollView = (MyScrollView) getView().findViewById(R.id.wangyou_scrollview);
		mFavListView = (LoadMoreViewForWeiGame) getView().findViewById(R.id.wangyou_list);
		mFavListView.setAdapter(mFavAdapter);
		mFavListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
			@Override
			public void setOnItemLoadClick(int position, Object data, View view) {
				Fav f = mFavAdapter.getItem(position);
				Intent intent = new Intent(mActivity, WeigameDetailActivity.class);
				intent.putExtra(WeigameDetailActivity.PARAMS_GAMES_ID, f.getGame().getID());
				startActivity(intent);
			}
		});
		mSwipeReshLayout.setColorScheme(R.color.bg_title);
		mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 without checking isLoadData; the sequence number
				// discards any older reply still pending.
				mPage = 1;
				isRefresh = true;
				requestMyFav();
			}
		});
		myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener() {
				// Only one next-page load runs at a time, and none runs once everything has been
				// loaded.
				if (!isLoadData && !isAllLoaded) {
					mPage++;
					isRefresh = false;
					requestMyFav();
				}
			}
		});
		// The first load counts as a refresh, so the list starts from an empty state.
		isRefresh = true;
		requestMyFav();
	}

	// 请求我的收藏:CloudGame getmyfavs,UserID用微游公钥加密,Type=1(游戏)
	private void requestMyFav() {
		Data user = DataUtils.getWeigameLoginUser(mActivity);
		// With no logged-in member, the spinner stops and nothing is sent; isLoadData is left as
		// it was.
		if (user == null) {
			mSwipeReshLayout.setRefreshing(false);
			return;
		}
		isLoadData = true;
		// Captured by the callbacks so they can compare it with the current value when the reply
		// arrives.
		final int seq = ++mRequestSeq;
		String RSAuserid = RsaHelper.encryptDataFromStr("" + user.getUserid(),
				DataUtils.getWeigameRsaStr(mActivity, "RSA_DATA"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", RSAuserid);
		params.put("Type", "1");
		params.put("page", "" + mPage);
		params.put("size", "10");
		mActivity.requestPost("http://data.gamebox.example/CloudGame.ashx?action=getmyfavs", params, FavList.class,
				new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						if (seq != mRequestSeq) {
							return;
						}
						FavList list = (FavList) result;
						// The list is cleared only when the reply arrives, so the old rows stay
						// visible while a refresh is pending.
						if (isRefresh) {
							mFavList.clear();
						}
						// A null list adds no rows, but TotalCount is still used below.
						if (list.getList() != null) {
							mFavList.addAll(list.getList());
						}
						mFavAdapter.notifyDataSetChanged();
						// Loading is complete once the list holds at least TotalCount rows.
						// Example: with TotalCount 23, page 3 brings the count to 10+10+3 = 23 and
						// ends loading. A TotalCount of 0 marks everything loaded after the first
						// reply.
						isAllLoaded = mFavList.size() >= list.getTotalCount();
						mFavListView.onLoadComplete(isAllLoaded);
						mSwipeReshLayout.setRefreshing(false);
						// Shown only when every favourite is loaded and at least one exists;
						// hidden otherwise.
						mDataLinearLayout.setVisibility(isAllLoaded && !mFavList.isEmpty() ? View.VISIBLE : View.GONE);
						isLoadData = false;
					}

					@Override
					public void onFailure(String errorMsg) {
						if (seq != mRequestSeq) {
							return;
						}
						// A failed next page gives back its page number, so the next
						// bottom-of-scroll event retries it; a failed refresh leaves mPage at 1.
						if (!isRefresh) {
							mPage--;
						}
						mSwipeReshLayout.setRefreshing(false);
						isLoadData = false;
						mActivity.showToast(errorMsg);
					}
				});
	}

	// getmyfavs 返回 {List:[{ID,ToID,CreateDate,Game}],TotalCount}
	public static class FavList {
		/**
		 * Unlike the other list holders this field has no initial list, so it can be null, which
		 * onSuccess checks for.
		 */
		private List<Fav> List;
		private int TotalCount;

		public List<Fav> getList() {
			return List;
		}

		public int getTotalCount() {
			return TotalCount;
		}
	}
}
