/*
 * Shows one unpaged list of games in a pull-to-refresh layout that reuses LibaoFragment's layout
 * resource. onCreate creates the list and adapter, and onActivityCreated binds views and wires
 * item clicks and refresh. requestPaihang fetches data through the host WeiGameActivity and fills
 * the shared list in its success callback. The request sends no page parameter, and no
 * scroll-to-bottom listener is registered. The isRefresh flag set by the refresh listener decides
 * whether results replace or extend the list.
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
import com.zenteno.youxihezi.activities.weigame.model.json.PaiHangGame;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaihangFragment extends Fragment {

    private MyScrollView myScrollView;
    private LinearLayout mPaihangLinearLayout;
    private SwipeRefreshLayout mSwipeReshLayout;
    private WeiGameActivity mActivity;
    private gameAdapter mPaihangAdapter;
    /**
     * Backing list shared with mPaihangAdapter; responses are added into this same instance.
     */
    private List<game> mPaihangGame;
    private LoadMoreViewForWeiGame mPaihangListView;
    private int mPage = 1;
    /**
     * Set only by the refresh listener; once true, every later onSuccess clears the list before
     * adding games.
     */
    private boolean isRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to WeiGameActivity, which supplies requestGet, showToast and
        // startgameDetail.
        mActivity = (WeiGameActivity) getActivity();
        mPaihangGame = new ArrayList<>();
        mPaihangAdapter = new gameAdapter(mActivity,mPaihangGame);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wangyou, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPaihangLinearLayout =(LinearLayout) getView().findViewById(R.id.wangyou_data);
        mSwipeReshLayout =(SwipeRefreshLayout) getView().findViewById(R.id.wang_swipe_refresh);
        myScrollView = (MyScrollView) getView().findViewById(R.id.wangyou_scrollview);
        mPaihangListView = (LoadMoreViewForWeiGame)getView().findViewById(R.id.wangyou_list);
        mPaihangListView.setAdapter(mPaihangAdapter);
        //设置事件监听
        mPaihangListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
            @Override
            public void setOnItemLoadClick(int position, Object obj, View item) {
                // The clicked position is resolved through the adapter and opens that game's
                // detail screen.
                game game = mPaihangAdapter.getItem(position);
                mActivity.startgameDetail(game);
            }
        });
        mSwipeReshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //清空页面加载
                mPage = 1;
                isRefresh = true;
                requestPaihang(false);           }
        });
        mSwipeReshLayout.setColorScheme(R.color.bg_title);

    }


    public void requestPaihang(boolean init){
        // With init true the request runs only while no games are loaded, so repeated initial
        // calls do not duplicate entries; with false it always runs.
        if (!init || mPaihangGame.isEmpty()){
            Map<String,String> params = new HashMap<String,String>();
            // The only parameter is a fixed type string, and the whole list arrives in one
            // response.
            params.put("TypeStr","paihangbang");
            mActivity.requestGet("http://data.example/CloudGame.ashx?action=GetWebGameHubByType", params, PaiHangGame.class, new RequestListener() {
                @Override
                public void onSuccess(Object result) {
                    PaiHangGame paihangGame = (PaiHangGame) result;
                    if (isRefresh){
                        mPaihangGame.clear();
                    }
                    // Without a refresh the games are appended, so two non-refresh calls show
                    // every entry twice.
                    mPaihangGame.addAll(paihangGame.getApps());
                    mPaihangAdapter.notifyDataSetChanged();
                    // Loading is always reported complete because there are no further pages to
                    // ask for.
                    mPaihangListView.onLoadComplete(true);
                    mSwipeReshLayout.setRefreshing(false);
                    // Visibility of the data container depends on what the list view's
                    // onLoadfinish returns, the same check ShouyeFragment uses for each section.
                    if (mPaihangListView .onLoadfinish(true)){
                        mPaihangLinearLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    // On failure the list stays as it was; only the spinner stops and the message
                    // is shown.
                    mSwipeReshLayout.setRefreshing(false);
                    mActivity.showToast(errorMsg);
                }
            });
        }

    }



    }
