/*
 * Builds a home screen from one index request: an auto-scrolling image banner with a title and
 * indicator dots, followed by three game lists. onCreate creates every backing list and adapter.
 * onActivityCreated binds the views, starts the banner and calls requestFristData. Its success
 * callback rebuilds the banner through initData, then fills the lists in turn, filling each next
 * section only if the previous list view's onLoadfinish returns true. Banner data, pages and dots
 * share positions across mBannerList, mViewList and the children of mIndexLinearLayout, and mIndex
 * records which dot is selected.
 */
package com.zenteno.youxihezi.activities.weigame.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.lightgame.adapter.ImageViewPagerAdapter;
import com.zenteno.youxihezi.activities.weigame.WeiGameActivity;
import com.zenteno.youxihezi.activities.weigame.adapter.gameAdapter;
import com.zenteno.youxihezi.activities.weigame.model.game;
import com.zenteno.youxihezi.activities.weigame.model.json.webGameIndex;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.AutoScrollViewPager;
import com.zenteno.youxihezi.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class ShouyeFragment extends Fragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener {


    private MyScrollView myScrollView;
    private WeiGameActivity mActivity;

    private AutoScrollViewPager mAutoScrollViewPager;
    private TextView mTitleTextView;
    private LinearLayout mIndexLinearLayout;
    private LinearLayout mDataLinearLayout;
    /**
     * One banner page per entry of mBannerList at the same index; mImageAdaprer wraps this
     * instance, so it is only changed in place.
     */
    private List<ImageView> mViewList;
    private List<game> mBannerList;
    private ImageViewPagerAdapter mImageAdaprer;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mHotLinearLayout;
    private LinearLayout mNewsLinearLayout;
    private LoadMoreViewForWeiGame mHotListView;
    private LoadMoreViewForWeiGame mNewsListView;
    private LoadMoreViewForWeiGame mRecommendListView;

    private gameAdapter mRecommendAdapter;
    private gameAdapter mHotAdapter;
    private gameAdapter mNewsAdapter;
    private List<game> mRecommendGame;
    private List<game> mHotGame;
    private List<game> mNewsGame;


    /**
     * Position of the selected indicator dot: set to 0 when the dots are built, then updated in
     * onPageSelected.
     */
    private int mIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to WeiGameActivity, whose requestGet, loadImg, showToast and
        // startgameDetail are used below.
        mActivity = (WeiGameActivity) getActivity();
        mBannerList = new ArrayList<game>();
        mViewList = new ArrayList<ImageView>();
        mImageAdaprer = new ImageViewPagerAdapter(mViewList);

        mRecommendGame = new ArrayList<game>();
        mRecommendAdapter = new gameAdapter(mActivity,mRecommendGame);

        mHotGame = new ArrayList<>();
        mHotAdapter = new gameAdapter(mActivity,mHotGame);

        mNewsGame = new ArrayList<>();
        mNewsAdapter = new gameAdapter(mActivity,mNewsGame);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shouye, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAutoScrollViewPager = (AutoScrollViewPager) getView().findViewById(R.id.shouye_img_pager);
        mTitleTextView = (TextView) getView().findViewById(R.id.shouye_img_text);
        mRecommendListView = (LoadMoreViewForWeiGame) getView().findViewById(R.id.recommend_list);
        mHotListView = (LoadMoreViewForWeiGame)getView().findViewById(R.id.hot_list);
        mHotLinearLayout = (LinearLayout) getView().findViewById(R.id.hot);
        mNewsListView = (LoadMoreViewForWeiGame)getView().findViewById(R.id.news_list);
        mNewsLinearLayout = (LinearLayout) getView().findViewById(R.id.news);
        mDataLinearLayout = (LinearLayout) getView().findViewById(R.id.data);
        mIndexLinearLayout = (LinearLayout) getView().findViewById(R.id.shouye_img_index);

        // This fragment is the page listener, so onPageSelected keeps the title and dots in step
        // with the visible page.
        mAutoScrollViewPager.setOnPageChangeListener(this);
        mAutoScrollViewPager.setAdapter(mImageAdaprer);
        mAutoScrollViewPager.setInterval(2500);
        mAutoScrollViewPager.startAutoScroll();

        // Each of the three lists gets its own adapter and the same click handling: the position
        // is resolved through that list's adapter, and the game's detail screen opens.
        mRecommendListView.setAdapter(mRecommendAdapter);
        //设置事件监听
        mRecommendListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
            @Override
            public void setOnItemLoadClick(int position, Object obj, View item) {
                game game = mRecommendAdapter.getItem(position);
                mActivity.startgameDetail(game);
            }
        });

        mHotListView.setAdapter(mHotAdapter);
        mHotListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
            @Override
            public void setOnItemLoadClick(int position, Object obj, View item) {
                game game = mHotAdapter.getItem(position);
                mActivity.startgameDetail(game);
            }
        });

        mNewsListView.setAdapter(mNewsAdapter);
        mNewsListView.setOnItemLoadClickListener(new LoadMoreViewForWeiGame.OnItemLoadClickListener() {
            @Override
            public void setOnItemLoadClick(int position, Object obj, View item) {
                game game = mNewsAdapter.getItem(position);
                mActivity.startgameDetail(game);
            }
        });


        // The scroll view is only looked up; unlike LibaoFragment, no scroll-to-bottom listener is
        // attached.
        myScrollView = (MyScrollView) getView().findViewById(R.id.scrollview);

        // The request is made after every view is bound, because the success callback writes to
        // all of them.
        requestFristData();
    }

    public void requestFristData() {
        // No parameter map is passed, so the request is defined by the URL alone.
        mActivity.requestGet("http://data.example/CloudGame.ashx?action=getwebgameindex", null, webGameIndex.class, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                webGameIndex gameIndex = (webGameIndex) result;
                // Banner entries are replaced, not appended, before initData rebuilds pages and
                // dots from them.
                mBannerList.clear();
                mBannerList.addAll(gameIndex.getHuanDeng());
                initData();
                // The three game lists are appended to without clearing, so a second successful
                // call adds the same games again.
                mRecommendGame.addAll(gameIndex.getCommend());
                mRecommendAdapter.notifyDataSetChanged();
                mRecommendListView.onLoadComplete(true);
                // Hot games are filled and shown only if the recommend list reports finished, and
                // news only if the hot list does as well. A false result leaves every later
                // section empty and hidden.
                if(mRecommendListView.onLoadfinish(true)){
                    mHotLinearLayout.setVisibility(View.VISIBLE);
                    mHotGame.addAll(gameIndex.getHotGames());
                    mHotAdapter.notifyDataSetChanged();
                    mHotListView.onLoadComplete(true);
                    if (mHotListView.onLoadfinish(true)){
                        mNewsLinearLayout.setVisibility(View.VISIBLE);
                        mNewsGame.addAll(gameIndex.getLastUpdate());
                        mNewsAdapter.notifyDataSetChanged();
                        mNewsListView.onLoadComplete(true);
                        if (mNewsListView.onLoadfinish(true)){
                            // The outer data container becomes visible only after all three lists
                            // are filled.
                            mDataLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure nothing is cleared or hidden; only the message is shown.
                mActivity.showToast(errorMsg);
            }
        });
    }

    private void initData(){
        // Pages and dots are rebuilt from scratch, so both are cleared first. With 3 banner
        // entries the loop makes 3 pages and 3 dots, and the title shows entry 0's name.
        int size = mBannerList.size();
        mViewList.clear();
        mIndexLinearLayout.removeAllViews();
        for (int i = 0 ; i < size ; i ++){
            game bannerGame = mBannerList.get(i);
            mViewList.add(createImageView(bannerGame));
            mImageAdaprer.notifyDataSetChanged();
            if (i == 0){
                mTitleTextView.setText(bannerGame.getName());
            }
            mIndexLinearLayout.addView(createIndexImageView(i));
        }
    }
    private ImageView createImageView(final game bannerGame){
        // Each page starts with a placeholder image and a click handler to the game's detail
        // screen. loadImg is then asked to put the entry's big icon into it.
        ImageView image = new ImageView(mActivity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(lp);
        image.setImageResource(R.drawable.default_icon);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转游戏详情页面
                mActivity.startgameDetail(bannerGame);
            }
        });
        mActivity.loadImg(bannerGame.getBigIconUrl(), image);
        return image;
    }

    private ImageView createIndexImageView(int i){
        // The selector drawable makes setSelected switch the dot between its two looks.
        ImageView image = new ImageView(mActivity);
        image.setPadding(5,0,5,0);
        image.setImageResource(R.drawable.selector_main_banner);
        // Only the first dot starts selected, matching the first page shown, and mIndex is reset
        // to 0 with it.
        if (i == 0){
            mIndex = i;
            image.setSelected(true);
        }else {
            image.setSelected(false);
        }
        return image;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position indexes mBannerList, which lines up with the pages initData built.
        mTitleTextView.setText(mBannerList.get(position).getName());
        // The new page's dot is selected, then the dot at mIndex, the previous page, is cleared;
        // the null checks cover positions with no matching dot.
        View view1 = mIndexLinearLayout.getChildAt(position);
        if (view1 !=null){
            view1.setSelected(true);
        }
        view1 = mIndexLinearLayout.getChildAt(mIndex);
        if (view1 !=null){
            view1.setSelected(false);
        }
        // Remembered so the next page change clears this dot.
        mIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onRefresh() {

    }

}
