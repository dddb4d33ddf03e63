/*
 * Shows four ranking lists, one RankingFragment per tab in a ViewPager, plus a line with the
 * user's own rank for the tab shown. Tapping a radio button moves the pager. Selecting a page
 * slides the indicator, checks the matching button, and either requests that tab's ranking or
 * shows its cached rank. requestRanking sends the type and user ID, fills the fragment, and caches
 * the returned rank. It also updates the rank line if that tab is still current. Pager position p
 * holds type p + 1, and the code maps between the two on that rule.
 */
package com.zenteno.youxihezi.activities.ranking;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.adapter.FragmentViewPagerAdapter;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.json.RankingInfo;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 排行榜。
 * <p>
 * 显示主题、回复、积分、签到人数的排行。
 * </p>
 * 
 */
public class RankingActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_TYPE = "RANKing_TYPE";
    private ViewPager mRankingViewPager;
    private TextView mRankingTextView;
    private RadioButton RadioButton1;
    private RadioButton RadioButton2;
    private RadioButton RadioButton3;
    private RadioButton RadioButton4;
    private int mHegiht;
    private int mWidth;
    /**
     * Width of one tab in pixels, a quarter of the screen. It is both the indicator's width and
     * how far the indicator moves per tab.
     */
    private int mOffset;
    /**
     * Pager position of the tab shown, kept current by onPageSelected. requestRanking compares it
     * with type - 1.
     */
    private int mCurrentIndex;
    private ImageView mAnimImageView;
    private List<Fragment> mFragmentList;
    /**
     * Cached rank text for types 1 to 4. Each stays null until its first reply, and
     * setMyRankingText shows null as the fallback text.
     */
    public String mPosition1;
    public String mPosition2;
    public String mPosition3;
    public String mPosition4;
    private String mUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_layout);
        setupView();
        initData();
    }

    private void setupView() {

        ((TextView) findViewById(R.id.common_title)).setText("排行榜");
        this.mRankingTextView = (TextView) findViewById(R.id.ranking_my);
        mRankingTextView.setVisibility(View.VISIBLE);
        this.mRankingViewPager = (ViewPager) findViewById(R.id.ranking_pager);
        mRankingViewPager.setOnPageChangeListener(mOnPageChangeListener);
        this.RadioButton1 = (RadioButton) findViewById(R.id.ranking_topic);
        RadioButton1.setOnClickListener(this);
        this.RadioButton2 = (RadioButton) findViewById(R.id.ranking_reply);
        RadioButton2.setOnClickListener(this);
        this.RadioButton3 = (RadioButton) findViewById(R.id.ranking_integrel);
        RadioButton3.setOnClickListener(this);
        this.RadioButton4 = (RadioButton) findViewById(R.id.ranking_sign);
        RadioButton4.setOnClickListener(this);
        this.mRankingViewPager = (ViewPager) findViewById(R.id.ranking_pager);
        this.mAnimImageView = (ImageView) findViewById(R.id.ranking_anim_iv);
        LoginInfo info = DataUtils.getLoginUser(mActivity);
        if (info != null) {
            this.mUserID = info.getUserid();
        } else {
            // Without a logged-in user, the ID sent is the string "0" encrypted by RsaHelper with
            // the key read from AppPeizhiMyPref.
            this.mUserID = RsaHelper.encryptDataFromStr("0", new AppPeizhiMyPref(mActivity).getRsapbk());
        }
    }

    private void initData() {
        // mWidth, 50 dp in pixels, is returned by getWidth. RankingFragment passes it to its
        // adapter as the avatar width and height.
        mHegiht = mWidth = Constant.dip2px(mActivity, 50);
        mOffset = screenWidth / 4;
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        // For example, on a 1080 px wide screen mOffset is 270, so the indicator spans exactly one
        // of the four tabs.
        mAnimImageView.getLayoutParams().width = mOffset;
        mAnimImageView.setImageMatrix(matrix);

        setMyRankingText("加载中");
        this.mFragmentList = new ArrayList<Fragment>();
        // The fragments are added in type order 1 to 4, which is what makes pager position p hold
        // type p + 1.
        final RankingFragment topicListFragment = new RankingFragment();
        Bundle param = new Bundle();
        param.putInt(PARAM_TYPE, 1);
        topicListFragment.setArguments(param);
        mFragmentList.add(topicListFragment);

        RankingFragment replyFragment = new RankingFragment();
        Bundle activate = new Bundle();
        activate.putInt(PARAM_TYPE, 2);
        replyFragment.setArguments(activate);
        mFragmentList.add(replyFragment);

        RankingFragment integralFragment = new RankingFragment();
        Bundle newp = new Bundle();
        newp.putInt(PARAM_TYPE, 3);
        integralFragment.setArguments(newp);
        mFragmentList.add(integralFragment);

        RankingFragment signFragment = new RankingFragment();
        Bundle privilege = new Bundle();
        privilege.putInt(PARAM_TYPE, 4);
        signFragment.setArguments(privilege);
        mFragmentList.add(signFragment);

        mRankingViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // isLoadData is true while a fragment has no users. So only the first tab is requested
        // here, and the others load the first time they are selected. The pager adds its fragments
        // at its first layout, so the request waits for it: a quick reply then finds the list.
        mRankingViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (topicListFragment.isLoadData()) {
                    requestRanking(1, topicListFragment);
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The slide starts at the old tab's offset, so mCurrentIndex is read before it is
            // updated. Going from tab 0 to tab 2 with mOffset 270 moves the indicator from 0 to
            // 540 px, and setFillAfter keeps it there.
            Animation animation = new TranslateAnimation(mOffset * mCurrentIndex, mOffset * position, 0, 0);
            mCurrentIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(100);
            mAnimImageView.startAnimation(animation);
            RankingFragment rf = (RankingFragment) mFragmentList.get(position);
            if (position == 0) {
                // performClick checks the button to match a swipe. Its onClick asks the pager for
                // the page that is already shown.
                RadioButton1.performClick();
                // Tab 0 is only requested from initData, so selecting it just shows the cached
                // rank. Until that first reply arrives, this is the fallback text.
                setMyRankingText(mPosition1);
            } else if (position == 2) {
                RadioButton3.performClick();
                // An empty fragment means no reply yet or a failed request, so selecting the tab
                // requests it. Otherwise the cached rank is shown.
                if (rf.isLoadData()) {
                    requestRanking(3, rf);
                } else {
                    setMyRankingText(mPosition3);
                }
            } else if (position == 1) {
                RadioButton2.performClick();
                if (rf.isLoadData()) {
                    requestRanking(2, rf);
                } else {
                    setMyRankingText(mPosition2);
                }
            } else if (position == 3) {
                RadioButton4.performClick();
                if (rf.isLoadData()) {
                    requestRanking(4, rf);
                } else {
                    setMyRankingText(mPosition4);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onClick(View v) {
        // Each button maps to a fixed pager position. The page change then runs onPageSelected,
        // which does the loading.
        switch (v.getId()) {
            case R.id.ranking_topic:
                mRankingViewPager.setCurrentItem(0);
                break;
            case R.id.ranking_reply:
                mRankingViewPager.setCurrentItem(1);
                break;
            case R.id.ranking_integrel:
                mRankingViewPager.setCurrentItem(2);
                break;
            case R.id.ranking_sign:
                mRankingViewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    public void setMyRankingText(String ranking) {

        // A null, empty or "0" rank shows the fallback text instead of a number.
        String textStr = getString(R.string.ranking_my, TextUtils.isEmpty(ranking) || "0".equals(ranking) ? "请登录"
                : ranking);
        // Colours the text from just after the first full-width colon to the end. With no such
        // colon, indexOf gives -1, so start is 0 and the whole line turns red.
        int start = textStr.indexOf("：") + 1;
        int end = textStr.length();
        int color = getResources().getColor(R.color.red);
        mRankingTextView.setText(Globals.createSpannableText(textStr, start, end, color));

    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * On success the fragment gets its users and the rank for that type is cached. Any type other
     * than 1 to 3 is stored in mPosition4. The rank text is updated only if that type's tab is showing.
     */
    private void requestRanking(final int type, final RankingFragment fragment) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("action", "getbbsgametop"));
        params.add(new BasicNameValuePair("type", type + ""));
        params.add(new BasicNameValuePair("userid", mUserID));
        new RequestTask("http://api.example/YouXi.ashx", params, RankingInfo.class, 1, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                RankingInfo ranking = (RankingInfo) result;
                fragment.initValue(ranking);
                // type - 1 converts the type to its pager position. A late reply for a tab the
                // user has already left therefore does not overwrite the rank line.
                if (type - 1 == mCurrentIndex) {
                    setMyRankingText(ranking.getMyTop() + "");
                }
                if (type == 1) {
                    mPosition1 = ranking.getMyTop() + "";
                } else if (type == 2) {
                    mPosition2 = ranking.getMyTop() + "";
                } else if (type == 3) {
                    mPosition3 = ranking.getMyTop() + "";
                } else {
                    mPosition4 = ranking.getMyTop() + "";
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure only a toast is shown and the fragment stays empty. Selecting that
                // tab again retries, except tab 0, which is only requested from initData.
                showToast(errorMsg);
            }
        });
    }
}
