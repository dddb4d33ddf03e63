/*
 * Shows at most one game: the one DataUtils.getPlayGame reports, fetched by its ID from the
 * server. requestRecently runs once when the views are ready and again on each pull-to-refresh.
 * Each success replaces the list with the single result and marks loading complete, because there
 * are no further pages. Tapping the row opens WeigameDetailActivity for that game's ID.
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

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.activity.WeigameDetailActivity;
import com.zenteno.youxihezi.activities.weigame.adapter.gameAdapter;
import com.zenteno.youxihezi.activities.weigame.model.game;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近在玩：显示最近一次启动的游戏(DataUtils.getPlayGame)
 */
public class RecentlyFragment extends Fragment {
	private BaseActivity mActivity;
	private List<game> mGameList;
	private gameAdapter mGameAdapter;
	private LoadMoreViewForWeiGame mGameListView;
	private SwipeRefreshLayout mSwipeReshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		mGameList = new ArrayList<game>();
		mGameAdapter = new gameAdapter(mActivity, mGameList);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wangyou, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSwipeReshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
		mGameListView = (LoadMoreViewForWeiGame) getView().findViewById(R.id.wangyou_list);
		mGameListView.setAdapter(mGameAdapter);
		mGameListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
			@Override
			public void setOnItemLoadClick(int position, Object data, View view) {
				// The tapped game's ID is passed to the detail screen.
				game g = mGameAdapter.getItem(position);
				Intent intent = new Intent(mActivity, WeigameDetailActivity.class);
				intent.putExtra(WeigameDetailActivity.PARAMS_GAMES_ID, g.getID());
				startActivity(intent);
			}
		});
		mSwipeReshLayout.setColorScheme(R.color.bg_title);
		mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestRecently();
			}
		});
		// The first load happens here, after the views are found, because requestRecently uses
		// mGameListView and mSwipeReshLayout.
		requestRecently();
	}

	// 请求最近玩过的游戏
	private void requestRecently() {
		// An ID of zero or less counts as no recent game, so the list is emptied and marked
		// complete without sending a request.
		int gameID = DataUtils.getPlayGame(mActivity).getID();
		if (gameID <= 0) {
			mGameList.clear();
			mGameAdapter.notifyDataSetChanged();
			mGameListView.onLoadComplete(true);
			mSwipeReshLayout.setRefreshing(false);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", "" + gameID);
		mActivity.requestGet("http://data.gamebox.example/CloudGame.ashx?action=getwebgamebyidforweb", params, game.class,
				new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						// Clearing first keeps the list at one entry across repeated refreshes.
						mGameList.clear();
						if (result != null) {
							mGameList.add((game) result);
						}
						mGameAdapter.notifyDataSetChanged();
						// Passing true marks the list as fully loaded, since a single game is all
						// there is.
						mGameListView.onLoadComplete(true);
						mSwipeReshLayout.setRefreshing(false);
					}

					@Override
					public void onFailure(String errorMsg) {
						// On failure the list keeps whatever it showed before; only the spinner is
						// stopped.
						mSwipeReshLayout.setRefreshing(false);
					}
				});
	}
}
