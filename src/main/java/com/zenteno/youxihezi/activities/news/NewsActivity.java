/*
 * Hosts three article tabs in a ViewPager, one ArticleFragment each for categories 3, 2 and 1,
 * with three radio buttons and a sliding indicator image. Clicking a button moves the pager. A
 * page change moves the indicator, checks the matching button and, if that tab's fragment has no
 * items, requests its current page. requestArticle is the one network path for every fragment: it
 * sends the category and page and routes the result or the failure back to the fragment that
 * asked.
 */
package com.zenteno.youxihezi.activities.news;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.adapter.FragmentViewPagerAdapter;
import com.zenteno.youxihezi.model.json.NewsList;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NewsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mAnimImageView;
	private List<Fragment> mFragmentList;

	/* 当前页面 */
	private int mCurrentIndex = 0;
	/* 动画位移量 */
	private int mOffset;
	/* 游戏攻略 */
	private RadioButton mStrategyRadioButton;
	/* 游戏新闻 */
	private RadioButton mNewsRadioButton;
	/* 游戏评测 */
	private RadioButton mEvluationRadioButton;

	private ViewPager mViewPager;
	
	/**
	 * Thumbnail width (px140) and height (px60) in pixels, read by each ArticleFragment when it
	 * builds its adapter, so they must be set before the fragments attach.
	 */
	public int px60, px140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_news);

		// setupView must run before initData: initData uses mViewPager, and the fragments read
		// px60 and px140.
		setupView();

		initData();
	}

	private void setupView() {
		px60 = Constant.dip2px(mActivity, 60);
		px140 = Constant.dip2px(mActivity, 140);
		
		((TextView) findViewById(R.id.common_title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.common_title)).setText("游戏攻略");
		findViewById(R.id.bt_search).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_search).setOnClickListener(mListener);
		
		mStrategyRadioButton = (RadioButton) findViewById(R.id.news_strategy);
		mNewsRadioButton = (RadioButton) findViewById(R.id.news_);
		mEvluationRadioButton = (RadioButton) findViewById(R.id.news_evluation);
		

		mStrategyRadioButton.setOnClickListener(this);
		mNewsRadioButton.setOnClickListener(this);
		mEvluationRadioButton.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.news_pager);

		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		mAnimImageView = (ImageView) findViewById(R.id.game_circle_news);

		// Each of the three tabs gets a third of the screen width; on a 1080 px wide screen the
		// indicator is 360 px wide and moves 360 px per tab.
		mOffset = screenWidth / 3;

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);

		ViewGroup.LayoutParams params = mAnimImageView.getLayoutParams();
		params.width = mOffset;
		mAnimImageView.setImageMatrix(matrix);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_search) {
				startActivity(new Intent(mActivity, SearchActicleActivity.class));
			} 
		}
	};

	private void initData() {
		mFragmentList = new ArrayList<Fragment>();
		
		final ArticleFragment strategyFragment = new ArticleFragment();
		Bundle bundle = new Bundle();
		// Category ids are 3 for tab 0, 2 for tab 1 and 1 for tab 2; NewsAdapter.getFrom maps the
		// same ids to their labels.
		bundle.putInt("category_id", 3);
		strategyFragment.setArguments(bundle);
		mFragmentList.add(strategyFragment);
		
		ArticleFragment fragment = new ArticleFragment();
		Bundle b = new Bundle();
		b.putInt("category_id", 2);
		fragment.setArguments(b);
		mFragmentList.add(fragment);
		
		ArticleFragment evluationFragment = new ArticleFragment();
		Bundle evluationBundle = new Bundle();
		evluationBundle.putInt("category_id", 1);
		evluationFragment.setArguments(evluationBundle);
		mFragmentList.add(evluationFragment);

		mViewPager.setAdapter(new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		
		// The pager does not report selection of the first page, so tab 0 is loaded here, once the
		// pager has added its fragments at its first layout. The other tabs load when first selected.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				// A fresh fragment's getPage() is 1, so this asks for the first page.
				requestArticle(strategyFragment, 3, strategyFragment.getPage());
			}
		});
	}

	/**
	 * 页卡切换监听
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old tab's offset to the new one; going from tab 0 to tab 2 with a
			// 360 px offset moves from 0 to 720 px, and setFillAfter keeps the image there.
			Animation animation = new TranslateAnimation(mOffset * mCurrentIndex, mOffset * arg0, 0, 0);

			mCurrentIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(100);
			mAnimImageView.startAnimation(animation);
			
			ArticleFragment af = (ArticleFragment) mFragmentList.get(arg0);
			if (arg0 == 0) {
				// Checks the matching button so the buttons follow swipes; this also runs onClick,
				// which asks the pager for the page it is already on.
				mStrategyRadioButton.performClick();
				// Only an empty tab is requested, so returning to a loaded tab keeps its items and
				// its page number.
				if (!af.isLoad()) {
					requestArticle(af, af.getCategory(), af.getPage());
				}
			} else if (arg0 == 1) {
				mNewsRadioButton.performClick();
				if (!af.isLoad()) {
					requestArticle(af, af.getCategory(), af.getPage());
				}
			} else if (arg0 == 2) {
				mEvluationRadioButton.performClick();
				if (!af.isLoad()) {
					requestArticle(af, af.getCategory(), af.getPage());
				}
			} 
		}
	};

	@Override
	public void onClick(View v) {
		// Button ids map to pager positions 0 to 2, the order in which initData added the
		// fragments.
		switch (v.getId()) {
		case R.id.news_strategy:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.news_:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.news_evluation:
			mViewPager.setCurrentItem(2);
			break;
		}
	}
	
	/**
	 * Results go to the given fragment, which appends them; each page asks for 10 articles. A
	 * failure shows a toast, and a failed next page is stepped back.
	 */
	public void requestArticle(final ArticleFragment af, int categoryID, int wzPage) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getarticlesforzhanqun"));
		params.add(new BasicNameValuePair("categoryID", categoryID + ""));
		params.add(new BasicNameValuePair("page", wzPage + ""));
		params.add(new BasicNameValuePair("size", "10"));

		// NewsList.class is the result type that ArticleFragment.setData casts the result to.
		new RequestTask("http://data.example/YouXi.ashx", params, NewsList.class, 0, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				// The final af makes the result go to the fragment that asked, even if the user
				// has since moved to another tab.
				af.setData(result);
			}

			@Override
			public void onFailure(String errorMsg) {
				showToast(errorMsg);
				af.onLoadFailed();
			}
		});
	}
}
