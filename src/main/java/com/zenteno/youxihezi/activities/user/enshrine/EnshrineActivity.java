/*
 * Hosts the user's favourites screen: three fragment tabs for games, topics and articles in a
 * ViewPager, with radio buttons and a sliding indicator kept in step. The activity does all
 * network fetching: requestEnshrine sends a page request and passes the parsed result or the
 * failure to the fragment that asked, and each fragment keeps its own page count and loaded flag.
 * Selecting a tab requests its page only while that tab has not loaded yet. Detail screens opened
 * from the tabs report removed favourites back through onActivityResult, which forwards the id to
 * the matching fragment.
 */
package com.zenteno.youxihezi.activities.user.enshrine;

import android.content.Intent;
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
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.json.EnshrineArticleList;
import com.zenteno.youxihezi.model.json.EnshrineList;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class EnshrineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Argument key under which each fragment receives its type.
     */
    public static final String PARAMS_TYPE = "param_type";
    /**
     * Type values sent to the server; initData gives them to pager positions 0, 1 and 2 in this
     * order.
     */
    public static final String TYPE_GAME = "1";
    public static final String TYPE_TOPIC = "2";
    public static final String TYPE_ARTICLE = "3";
    /**
     * Intent extra key that carries the removed item's id back from detail screens.
     */
    public static final String TOID = "id";
    public static final int REQUESTCODE_TOPIC = 12;
    public static final int REQUESTCODE_ARTICLE = 13;
    private RadioButton mGameRadioButton;
    private RadioButton mTopicRadioButton;
    private RadioButton mArticleRadioButton;
    private String mUserID;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private GameFragment mGameFragment;
    private TopicFragment mTopicFragment;
    private ArticleFragment mArticleFragment;
    /**
     * Width of one tab, a third of the screen; the indicator moves in multiples of it.
     */
    private int mOffset;
    private ImageView mAnimImageView;
    /**
     * Page index of the indicator's current position, read as the start of the next animation.
     */
    private int mCurrentIndex;
    public static final int REQUEST_CODE_GAME = 14;
    
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Going from page 0 to 2 with a 1080-pixel screen moves the indicator from 0 to 720
            // pixels; mCurrentIndex is updated only after the start value is read.
            Animation animation = new TranslateAnimation(mOffset * mCurrentIndex, mOffset * position, 0, 0);
            mCurrentIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);

            mAnimImageView.startAnimation(animation);

            // Every page added in initData extends EnshrineFragment, so this cast holds.
            EnshrineFragment ef = (EnshrineFragment) mFragmentList.get(position);
            if (position == 0) {
                if (!ef.isLoad()) {
                    // An unloaded tab fetches the page it holds; game and topic use EnshrineList
                    // and article uses EnshrineArticleList, matching what each requestList casts
                    // to.
                    requestEnshrine(ef, EnshrineList.class, ef.getType(), ef.getPage());
                } else {
                    ((GameFragment)ef).removeFootView();
                }
                // Checks the matching radio button; its onClick then sets the current item to this
                // same page.
                mGameRadioButton.performClick();
            } else if (position == 1) {
                if (!ef.isLoad()) {
                    requestEnshrine(ef, EnshrineList.class, ef.getType(), ef.getPage());
                } 
                // A topic tab that has already loaded gets no footer reset here, unlike the other
                // two tabs.
                mTopicRadioButton.performClick();
            } else if (position == 2) {
                if (!ef.isLoad()) {
                    requestEnshrine(ef, EnshrineArticleList.class, ef.getType(), ef.getPage());
                }else{
                    ((ArticleFragment)ef).removeFootView();
                }
                mArticleRadioButton.performClick();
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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.enshrine_layout);

        // User id sent with every favourites request; it is read only once, here.
        mUserID = getIntent().getStringExtra("user_id");

        setupView();
        initData();
    }

    private void setupView() {

        ((TextView) findViewById(R.id.common_title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.common_title)).setText("我的收藏");
        mGameRadioButton = (RadioButton) findViewById(R.id.enshrine_game);
        mGameRadioButton.setOnClickListener(this);
        mTopicRadioButton = (RadioButton) findViewById(R.id.enshrine_topic);
        mTopicRadioButton.setOnClickListener(this);
        mArticleRadioButton = (RadioButton) findViewById(R.id.enshrine_title);
        mArticleRadioButton.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.enshrine_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mAnimImageView = (ImageView) findViewById(R.id.enshrine_iv);
        // screenWidth comes from the base activity; the indicator is sized to one tab.
        mOffset = screenWidth / 3;
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        mAnimImageView.getLayoutParams().width = mOffset;
        mAnimImageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initData() {

        mFragmentList = new ArrayList<Fragment>();
        mGameFragment = new GameFragment();
        Bundle game_bundle = new Bundle();
        game_bundle.putString(PARAMS_TYPE, TYPE_GAME);
        mGameFragment.setArguments(game_bundle);
        mFragmentList.add(mGameFragment);
        mTopicFragment = new TopicFragment();
        Bundle topic_bundle = new Bundle();
        topic_bundle.putString(PARAMS_TYPE, TYPE_TOPIC);
        mTopicFragment.setArguments(topic_bundle);
        mFragmentList.add(mTopicFragment);
        mArticleFragment = new ArticleFragment();
        Bundle article_bundle = new Bundle();
        article_bundle.putString(PARAMS_TYPE, TYPE_ARTICLE);
        mArticleFragment.setArguments(article_bundle);
        mFragmentList.add(mArticleFragment);
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // Page 0 is shown first and does not trigger onPageSelected, so its data is requested
        // here, once the pager has added its fragments at its first layout. The other tabs load
        // when first selected.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                requestEnshrine(mGameFragment, EnshrineList.class, TYPE_GAME, mGameFragment.getPage());
            }
        });
    }

    /**
     * Fetches one page of 10 favourites and parses it into cla. cla must match what the fragment's
     * requestList casts to. On failure a toast is shown and the fragment is told (onLoadFailed).
     */
    public void requestEnshrine(final EnshrineFragment fragment, Class<?> cla, String type, int page) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("action", "getmyfavs"));
        params.add(new BasicNameValuePair("UserID", mUserID));
        // Page size is fixed at 10 rows.
        params.add(new BasicNameValuePair("size", "10"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("type", type));
        // The response is parsed into cla before it reaches this listener.
        new RequestTask("http://data.appserver.example/YouXi.ashx", params, cla, 1, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                fragment.requestList(result);
            }

            @Override
            public void onFailure(String errorMsg) {
                EnshrineActivity.this.showToast(errorMsg);
                // The failure message is shown first, then the fragment rolls back its page
                // counter.
                fragment.onLoadFailed();
            }
        });
    }

    public LoginInfo getLoginUser() {

        return DataUtils.getLoginUser(mActivity);
    }

    @Override
    public void onClick(View v) {

        // Buttons map to pages: game 0, topic 1, article 2; the article button has the id
        // enshrine_title.
        switch (v.getId()) {
        case R.id.enshrine_title:
            mViewPager.setCurrentItem(2);
            break;
        case R.id.enshrine_game:
            mViewPager.setCurrentItem(0);
            break;
        case R.id.enshrine_topic:
            mViewPager.setCurrentItem(1);
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A missing extra gives -1, and only positive ids are acted on.
            int toID = data.getIntExtra(TOID, -1);
            if (toID > 0) {
                // The fragment is chosen by resultCode alone: 14 for games, RESULT_OK for topics,
                // 13 for articles; requestCode is not examined.
                if (resultCode == REQUEST_CODE_GAME) {
                    mGameFragment.removeItem(toID);
                } else if (resultCode == RESULT_OK) {// 来自话题的删除
                    mTopicFragment.removeItem(toID);
                } else if (resultCode == REQUESTCODE_ARTICLE) {// 来自资讯的删除
                    mArticleFragment.removeItem(toID);
                }
            }
        }
    }

}
