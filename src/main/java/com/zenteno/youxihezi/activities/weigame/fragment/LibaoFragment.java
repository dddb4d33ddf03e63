/*
 * Shows a paged list of gift entries, ten per request, in a scroll view with pull-to-refresh and
 * loading of more entries at the bottom. onCreate builds the backing list and adapter before any
 * view exists. onActivityCreated binds the views and wires the refresh, scroll-to-bottom and
 * item-click listeners, and requestLibao sends the request through the host WeiGameActivity. The
 * listeners set mPage, isRefresh and isLoadData before a request. The callbacks read them to
 * decide whether to replace or append results, and clear isLoadData when done.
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
import com.zenteno.youxihezi.activities.weigame.adapter.gameLibaoAdapter;
import com.zenteno.youxihezi.activities.weigame.model.gift;
import com.zenteno.youxihezi.activities.weigame.model.json.GiftList;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibaoFragment extends Fragment {

    private MyScrollView myScrollView;
    private LinearLayout mLibaoLinearLayout;
    private SwipeRefreshLayout mSwipeReshLayout;
    private LoadMoreViewForWeiGame mLibaoListView;
    private gameLibaoAdapter mLibaoAdapter;
    private List<gift> giftsList;
    /**
     * Sent as the page parameter: reset to 1 on refresh, incremented on scroll to bottom, and
     * stepped back after a failed load-more.
     */
    private int mPage = 1;
    /**
     * True while a listener-started request is in flight, so repeated bottom events start no
     * second request; both callbacks clear it.
     */
    private boolean isLoadData = false;
    /**
     * Tells onSuccess whether to clear the list first (refresh) or append the new page.
     */
    private boolean isRefresh;
    private WeiGameActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by WeiGameActivity, whose requestGet,
        // showToast and startgiftDetail are used below.
        mActivity = (WeiGameActivity) getActivity();
        giftsList = new ArrayList<>();
        // The adapter holds this same list instance, so requests fill it in place and
        // notifyDataSetChanged shows the change; giftsList must not be reassigned.
        mLibaoAdapter = new gameLibaoAdapter(mActivity,giftsList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wangyou, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLibaoLinearLayout =(LinearLayout) getView().findViewById(R.id.wangyou_data);
        mSwipeReshLayout =(SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
        myScrollView = (MyScrollView) getView().findViewById(R.id.wangyou_scrollview);
        mLibaoListView = (LoadMoreViewForWeiGame)getView().findViewById(R.id.wangyou_list);
        mLibaoListView.setAdapter(mLibaoAdapter);
        //设置事件监听
        mLibaoListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
            @Override
            public void setOnItemLoadClick(int position, Object obj, View item) {
                gift game = mLibaoAdapter.getItem(position);
                mActivity.startgiftDetail(game);
            }
        });
        mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //清空页面加载
                mPage = 1;
                // A refresh restarts at page 1, and the response replaces the current list.
                isRefresh = true;
                isLoadData = true;
                requestLibao(false);           }
        });
        mSwipeReshLayout.setColorScheme(R.color.bg_title);
        myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener() {
                if(!isLoadData){
                    // Moves to the next page, e.g. from 1 to 2 once the first ten items are shown;
                    // the response will be appended.
                    mPage ++;
                    isLoadData = true;
                    isRefresh = false;
                    requestLibao(false);
                }

            }
        });

    }

    public void requestLibao(boolean isInit) {

        // With isInit true the request runs only while nothing is loaded, so an initial call on a
        // filled list does nothing; with false it always runs.
        if (!isInit || giftsList.isEmpty()){
            Map<String,String> params = new HashMap<String,String>();
            params.put("Type","1");
            params.put("page",""+mPage);
            params.put("size","10");

                mActivity.requestGet("http://data.example/CloudGame.ashx?action=GetLiBaoByTypeForWeb", params, GiftList.class, new RequestListener() {
                    @Override
                    public void onSuccess(Object result) {
                        GiftList giftList = (GiftList) result;
                        if (isRefresh){
                            giftsList.clear();
                        }
                        giftsList.addAll(giftList.getList());
                        mLibaoAdapter.notifyDataSetChanged();
                        // Loading is reported finished once the item count equals the server's
                        // total, e.g. with a total of 25 the third page brings the list to 25.
                        mLibaoListView.onLoadComplete(giftsList.size() == giftList.getTotalCount());
                        mSwipeReshLayout.setRefreshing(false);
                        if (giftsList.size() == giftList.getTotalCount()){
                            mLibaoLinearLayout.setVisibility(View.VISIBLE);
                        }
                        isLoadData =false;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed load-more rolls the page back, e.g. 3 to 2, so the next scroll
                        // asks for the same page again; a failed refresh stays at page 1.
                        if (!isRefresh && mPage > 1){
                            mPage --;
                        }
                        mSwipeReshLayout.setRefreshing(false);
                        isLoadData =false;
                        mActivity.showToast(errorMsg);
                    }
                });
        }
    }
}
