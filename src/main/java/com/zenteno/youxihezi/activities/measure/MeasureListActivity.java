/*
 * Hosts two ServiceFragment pages in a ViewPager, with page 0 for open servers and page 1 for test
 * servers, two radio buttons as tabs and an indicator image that slides under the selected tab. A
 * tab click moves the pager. A page change moves the indicator, checks the matching tab and, if
 * that page's fragment has not loaded yet, requests its current page. requestOpenGame is the
 * single network entry point for both the start-up load and each fragment's load-more, and it
 * hands each result or failure back to the fragment passed in.
 */
package com.zenteno.youxihezi.activities.measure;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.adapter.FragmentViewPagerAdapter;
import com.zenteno.youxihezi.model.json.OpenServerList;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MeasureListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the argument that each ServiceFragment reads in onAttach.
     */
    public static final String PARAM_ACTION = "action";
    /**
     * These values are sent as the request's type parameter, and each fragment keeps the one it
     * was built with to send again on load-more.
     */
    public static final String ACTION_OPEN_SERVICES = "2";
    public static final String ACTION_TEST_SERVICES = "1";

    private RadioButton mTestRadionButton, mServiceRadionButton;
    private ViewPager mViewPager;
    private ImageView mAnimImageView;
    /**
     * mCurrentIndex is the last selected page and starts at 0, matching the indicator's starting
     * position. mOffset is the indicator's step per page, in pixels.
     */
    private int mCurrentIndex, mOffset;
    private List<Fragment> mFragments;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Slides from the old tab to the new one: with mOffset at 360, going from page 0 to
            // page 1 moves x from 0 to 360. mCurrentIndex must change only after this line,
            // because the start point reads the old value.
            Animation animation = new TranslateAnimation(mOffset * mCurrentIndex, mOffset * position, 0, 0);
            mCurrentIndex = position;
            // An animation does not move the view itself, so fill-after keeps the indicator drawn
            // at its end point instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(100);
            mAnimImageView.startAnimation(animation);
            final ServiceFragment sf = (ServiceFragment) mFragments.get(position);
            if (position == 0) {
                // Keeps the checked tab in step when the page changes by swiping. The click goes
                // through onClick, which selects page 0, already the current page.
                mServiceRadionButton.performClick();
                // isLoad turns true only after a successful response, so a page whose requests
                // have failed is requested again each time it is selected.
                if (!sf.isLoad())
                    requestOpenGame(sf, ACTION_OPEN_SERVICES, sf.getPage());
            } else if (position == 1) {
                mTestRadionButton.performClick();
                if (!sf.isLoad())
                    requestOpenGame(sf, ACTION_TEST_SERVICES, sf.getPage());
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_list);
        setupView();
        initData();
    }

    private void setupView() {
        ((TextView) findViewById(R.id.common_title)).setText("开测服表");
        mServiceRadionButton = (RadioButton) findViewById(R.id.measure_open_services);
        mServiceRadionButton.setOnClickListener(this);
        mTestRadionButton = (RadioButton) findViewById(R.id.measure_test_services);
        mTestRadionButton.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.measure_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mAnimImageView = (ImageView) findViewById(R.id.game_circle_measure);
        // With two tabs, each takes half the screen width, and the indicator is sized to cover one
        // tab.
        mOffset = screenWidth / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        mAnimImageView.getLayoutParams().width = mOffset;
        mAnimImageView.setImageMatrix(matrix);
    }

    private void initData() {
        mFragments = new ArrayList<Fragment>();
        // This fragment sits at page 0, as the switch in onPageSelected expects.
        final ServiceFragment openServerFragment = new ServiceFragment();
        Bundle openArgs = new Bundle();
        openArgs.putString(PARAM_ACTION, ACTION_OPEN_SERVICES);
        openServerFragment.setArguments(openArgs);
        mFragments.add(openServerFragment);
        ServiceFragment testServerFragment = new ServiceFragment();
        Bundle testArgs = new Bundle();
        testArgs.putString(PARAM_ACTION, ACTION_TEST_SERVICES);
        testServerFragment.setArguments(testArgs);
        mFragments.add(testServerFragment);
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragments));
        // Only page 0 is fetched at start. Page 1 loads the first time it is selected. The pager
        // adds its fragments at its first layout, so the request waits for it.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                requestOpenGame(openServerFragment, ACTION_OPEN_SERVICES, openServerFragment.getPage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_open_services:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.measure_test_services:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    public void requestOpenGame(final ServiceFragment sf, String type, int page) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("action", "getopenservers"));
        params.add(new BasicNameValuePair("type", type));
        // Page numbers count from 1, as ServiceFragment keeps them, and size asks for 15 entries
        // per page.
        params.add(new BasicNameValuePair("page", "" + page));
        params.add(new BasicNameValuePair("size", "15"));
        // The callbacks only touch the fragment passed in, so one method serves both pages and
        // load-more without tracking which one asked.
        new RequestTask("http://data.example/YouXi.ashx", params, OpenServerList.class, 0, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                OpenServerList osl = (OpenServerList) result;
                sf.initValue(osl);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
                sf.onLoadFailed();
            }
        });
    }

}
