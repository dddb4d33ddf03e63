/*
 * Shows a paged list of games from one category, fetched ten per page through the host
 * WeiGameActivity. Pull-to-refresh restarts at page 1 and replaces the list, while scrolling to
 * the bottom appends the next page. Both paths set isLoadData, so scrolling starts no second load
 * while one is pending, and a request sequence number drops replies from requests that a newer one
 * has superseded. Tapping a row hands that game to the activity for its detail screen.
 */
package com.zenteno.youxihezi.activities.weigame.fragment;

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
import com.zenteno.youxihezi.activities.weigame.adapter.gameAdapter;
import com.zenteno.youxihezi.activities.weigame.model.game;
import com.zenteno.youxihezi.activities.weigame.model.json.ListGame;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanjiFragment extends Fragment {
	/**
	 * Obtained by a cast in onCreate, so hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	private WeiGameActivity mActivity;

	private LoadMoreViewForWeiGame mDanjiListView;
	private MyScrollView myScrollView;
	private SwipeRefreshLayout mSwipeReshLayout;
	private LinearLayout mDanjiLinearLayout;

	private List<game> mDanjiGame;
	private gameAdapter mDanjiAdapter;
	/**
	 * 1-based page sent to the server; advanced before each scroll load and stepped back if that
	 * load fails.
	 */
	private int mPage = 1;

	private boolean isLoadData = false;
	private boolean isRefresh;
	/**
	 * Incremented for every request. A reply whose captured number is no longer current is
	 * ignored, e.g. a scroll load takes 4, then a refresh takes 5, so the reply for 4 is dropped
	 * and not mixed into the refreshed list.
	 */
	private int mRequestSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (WeiGameActivity) getActivity();
		mDanjiGame = new ArrayList<game>();
		mDanjiAdapter = new gameAdapter(mActivity, mDanjiGame);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wangyou, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mDanjiLinearLayout = (LinearLayout) getView().findViewById(R.id.wangyou_data);
		mSwipeReshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
		myScrollView = (MyScrollView) getView().findViewById(R.id.wangyou_scrollview);
		mDanjiListView = (LoadMoreViewForWeiGame) getView().findViewById(R.id.wangyou_list);

		mDanjiListView.setAdapter(mDanjiAdapter);
		mDanjiListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {

			@Override
			public void setOnItemLoadClick(int position, Object data, View view) {
				game danji = mDanjiAdapter.getItem(position);
				mActivity.startgameDetail(danji);
			}
		});
		mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh may start while a scroll load is pending; the newer sequence number
				// makes the older reply be discarded.
				mPage = 1;
				isRefresh = true;
				isLoadData = true;
				requestDanji(false);
			}
		});
		mSwipeReshLayout.setColorScheme(R.color.bg_title);
		myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {

			@Override
			public void onScrollBottomListener() {
				if (!isLoadData) {
					mPage++;
					isLoadData = true;
					isRefresh = false;
					requestDanji(false);
				}
			}
		});
	}

	public void requestDanji(boolean isInit) {
		// A call made for initial loading sends nothing if the list already holds items; any other
		// call fetches the current mPage.
		if (isInit && !mDanjiGame.isEmpty()) {

		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("CategoryID", "2");
			params.put("page", "" + mPage);
			params.put("size", "10");
			final int seq = ++mRequestSeq;
			// Captured now so the reply clears or appends according to its own request, not a mode
			// set later.
			final boolean refresh = isRefresh;
			mActivity.requestGet("http://data.gamebox.example/CloudGame.ashx?action=" + "GetAllWebGameForWeb", params, ListGame.class, new RequestListener() {

				@Override
				public void onSuccess(Object result) {
					if (seq != mRequestSeq) {
						return;
					}
					ListGame listGame = (ListGame) result;
					if (refresh) {
						mDanjiGame.clear();
					}
					mDanjiGame.addAll(listGame.getList());
					mDanjiAdapter.notifyDataSetChanged();
					// With a total of 25, replies bring the list to 10, 20, then 25; only at 25 is
					// true passed and the data section shown.
					mDanjiListView.onLoadComplete(mDanjiGame.size() == listGame.getTotalCount());
					mSwipeReshLayout.setRefreshing(false);
					if (mDanjiGame.size() == listGame.getTotalCount()) {
						mDanjiLinearLayout.setVisibility(View.VISIBLE);
					}
					isLoadData = false;
				}

				@Override
				public void onFailure(String errorMsg) {
					if (seq != mRequestSeq) {
						return;
					}
					// A failed scroll load undoes its mPage++, so the next scroll asks for the
					// same page again; a refresh stays at page 1.
					if (!refresh && mPage > 1) {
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
