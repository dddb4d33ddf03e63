/*
 * Shows a paged list of games in CategoryID 1, fetched ten at a time through the hosting
 * WeiGameActivity, with pull-to-refresh and loading on scroll to the bottom. onCreate builds the
 * backing list and an adapter that shares it. onActivityCreated finds the views, wires item taps,
 * refresh and bottom-scroll callbacks, then issues the first request. requestWangyou reads mPage
 * and isRefresh when it builds and handles each request, so callers set those fields before
 * calling it. The response clears or appends to the shared list, refreshes the adapter and resets
 * isLoadData.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class WangyouFragment extends Fragment {
    /**
     * Cast from getActivity() in onCreate, so the host must be a WeiGameActivity or the cast
     * throws ClassCastException; it runs the requests, toasts and detail navigation.
     */
    private WeiGameActivity mActivity;
    private LoadMoreViewForWeiGame mWangyouListView;
    private gameAdapter mWangyouAdapter;
    /**
     * Backing list shared with mWangyouAdapter: requestWangyou clears or appends to it, then calls
     * notifyDataSetChanged so the adapter sees the change.
     */
    private List<game> mWangyouGame;
    private MyScrollView myScrollView;
    private SwipeRefreshLayout mSwipeReshLayout;
    private LinearLayout mWangyouLinearLayout;
    /**
     * 1-based page number sent as the page parameter; refresh resets it to 1, a bottom scroll
     * advances it, and a failed load-more steps it back.
     */
    private int mPage = 1;
    /**
     * When true, the next successful response replaces the list instead of appending to it.
     */
    private boolean isRefresh;

    /**
     * True while a page or a refresh is loading, so further bottom events send no duplicate
     * request. A response, successful or failed, sets it back to false.
     */
    private boolean isLoadData = false;

    public WangyouFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (WeiGameActivity) getActivity();
        mWangyouGame = new ArrayList<>();
        // Created here, before onActivityCreated runs, so setAdapter there gets a non-null adapter
        // that already holds the list.
        mWangyouAdapter = new gameAdapter(mActivity, mWangyouGame);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wangyou, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated in onCreateView, so these lookups find views in
        // fragment_wangyou.
        mWangyouLinearLayout = (LinearLayout) getView().findViewById(R.id.wangyou_data);
        mSwipeReshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
        myScrollView = (MyScrollView) getView().findViewById(R.id.wangyou_scrollview);
        mWangyouListView = (LoadMoreViewForWeiGame) getView().findViewById(R.id.wangyou_list);
        mWangyouListView.setAdapter(mWangyouAdapter);
        mWangyouListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
            @Override
            public void setOnItemLoadClick(int position, Object data, View snapshot) {
                // position indexes the adapter, which reads the same mWangyouGame list.
                game g = mWangyouAdapter.getItem(position);
                mActivity.startgameDetail(g);
            }
        });
        mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Start again at page 1 and mark the call as a refresh, so onSuccess drops the old
                // rows before adding the new page.
                mPage = 1;
                isRefresh = true;
                isLoadData = true;
                requestWangyou();
            }
        });
        mSwipeReshLayout.setColorScheme(R.color.bg_title);
        myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener() {
               // Bottom events repeat while the user scrolls; the flag lets only the first through
               // until a response arrives.
               if(!isLoadData){
                   mPage++;
                   isLoadData=true;
                   isRefresh=false;
                   requestWangyou();
               }

            }
        });
        // First load: mPage is 1 and isRefresh is false, so onSuccess appends into the still-empty
        // list.
        requestWangyou();
    }


    public void requestWangyou() {
        Map<String, String> params = new HashMap<>();
        params.put("CategoryID", "1");
        params.put("page", mPage + "");
        // Page size is fixed at 10; the end-of-list test in onSuccess compares the rows gathered
        // so far with the server total, not with this size.
        params.put("size", "10");
        mActivity.requestGet("http://data.gamebox.example/CloudGame.ashx?action=GetAllWebGameForWeb", params,
                ListGame.class, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                ListGame list = (ListGame) data;
                if (isRefresh) {
                    mWangyouGame.clear();
                }
                mWangyouGame.addAll(list.getList());
                mWangyouAdapter.notifyDataSetChanged();
                // Everything is loaded when the count gathered so far equals getTotalCount. With a
                // total of 25, pages 1, 2 and 3 give 10, 20 and 25, and only the third passes
                // true.
                mWangyouListView.onLoadComplete(mWangyouGame.size() == list.getTotalCount());
                mSwipeReshLayout.setRefreshing(false);
                // The same end-of-list test reveals the wangyou_data layout once the last page has
                // arrived.
                if (mWangyouGame.size() == list.getTotalCount()) {
                    mWangyouLinearLayout.setVisibility(View.VISIBLE);
                }
                // Cleared last, after the list and views are updated, so the next bottom event
                // builds on the new page count.
                isLoadData=false;

            }

            @Override
            public void onFailure(String msg) {
                // Undo the increment made by the bottom-scroll handler so the same page is
                // requested again: if page 3 fails, mPage goes back to 2 and the next bottom event
                // asks for 3. A refresh leaves mPage at 1, and the mPage > 1 guard keeps it from
                // reaching 0.
                if (!isRefresh && mPage > 1) {
                    mPage--;
                }
                isLoadData = false;
                mSwipeReshLayout.setRefreshing(false);
                mActivity.showToast(msg);
            }
        });
    }

}
