/*
 * Shows the stored member's name with back and log-out controls, and hosts three fragments in a
 * ViewPager that three radio buttons switch between, with a cursor image sliding under the
 * selected tab. onCreate calls init, which wires the views and listeners and then calls
 * buildcompenent to fill the pager. onClick moves the pager to a page, and onPageSelected animates
 * the cursor and checks the matching button. Logging out clears the cached login data and opens
 * LoginActivity before this screen closes.
 */
package com.zenteno.youxihezi.activities.weigame.user;

import android.content.Intent;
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
import com.zenteno.youxihezi.activities.weigame.model.Data;
import com.zenteno.youxihezi.adapter.FragmentViewPagerAdapter;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;

import java.util.ArrayList;
import java.util.List;

// 会员中间页面
public class UserCenterActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView mUsernameTextView;
	private TextView mCancelTextView;
	private ViewPager mViewPager;
	private RadioButton mYFavRadioButton;
	private RadioButton mYPlayRadioButton;
	private RadioButton mYGiftRadioButton;
	private ImageView mCursorImageView;
	/**
	 * Page index where the cursor currently rests; it starts at 0 and is the start point of the
	 * next cursor animation.
	 */
	private int mCurrentIndex;
	private int mPage;
	/**
	 * Width of one tab, a third of the screen width; it is both the cursor width and the step per
	 * page.
	 */
	private int mOffset;
	private List<Fragment> mFragmentList;
	private FragmentViewPagerAdapter mAdapter;
	private ImageView mBackImageView;
	private String LoginUrl;
	private int UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		init();
	}

	private void init() {
		mBackImageView = (ImageView) findViewById(R.id.back);
		mUsernameTextView = (TextView) findViewById(R.id.username);
		mCancelTextView = (TextView) findViewById(R.id.cancel);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The name shown comes from the login user stored through DataUtils.
		Data user = DataUtils.getWeigameLoginUser(mActivity);
		mUsernameTextView.setText(user.getName());
		mCancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cache is cleared and the login screen started before finish, so this screen
				// is not left behind it.
				clearWeigameLoginCache();
				finish();
			}
		});

		mYFavRadioButton = (RadioButton) findViewById(R.id.main_shouye);
		mYGiftRadioButton = (RadioButton) findViewById(R.id.main_wangyou);
		mYPlayRadioButton = (RadioButton) findViewById(R.id.main_danji);
		mCursorImageView = (ImageView) findViewById(R.id.main_cursor);
		mViewPager = (ViewPager) findViewById(R.id.main_pager);
		mYFavRadioButton.setOnClickListener(this);
		mYGiftRadioButton.setOnClickListener(this);
		mYPlayRadioButton.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		buildcompenent();

	}

	// 清除微游会员登录缓存
	private void clearWeigameLoginCache() {
		LoginUrl = LoginUrl();
		String CacheUrl = Globals.encode(LoginUrl);// 将url加密后作为清空微游登录用户缓存的key
		// 将微游账户登录表清空
		DataUtils.clearWeigameCache(mActivity);

		// 跳转到登录界面
		Intent intent = new Intent(mActivity, LoginActivity.class);
		// LoginActivity receives the encoded url under "clearLogin" together with the "fromclear"
		// flag.
		intent.putExtra("clearLogin", CacheUrl);
		intent.putExtra("fromclear", 1);// fromclear==1表示从清除微游会员登录界面进入登录界面
		startActivity(intent);
	}

	private void buildcompenent() {

		// List order is page order (0 favourites, 1 gifts, 2 recent); onClick and the casts in
		// onPageSelected depend on these indices.
		mFragmentList = new ArrayList<Fragment>();
		mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mFragmentList);

		MyFavFragment mf = new MyFavFragment();
		mFragmentList.add(mf);

		MyGiftFragment mg = new MyGiftFragment();
		mFragmentList.add(mg);

		RecentlyFragment rf = new RecentlyFragment();
		mFragmentList.add(rf);

		mViewPager.setAdapter(mAdapter);

		// For example, a 1080 px wide screen gives mOffset 360, so the cursor is 360 px wide and
		// page 2 sits at x = 720.
		mOffset = screenWidth / 3;
		ViewGroup.LayoutParams lp = mCursorImageView.getLayoutParams();
		lp.width = mOffset;
	}

	@Override
	public void onClick(View v) {
		// setCurrentItem leads to onPageSelected, which moves the cursor, so a tap and a swipe
		// take the same path.
		switch (v.getId()) {
		case R.id.main_shouye:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.main_wangyou:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.main_danji:
			mViewPager.setCurrentItem(2);
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// The cursor moves from the old tab to the new one: with mOffset 360, going from page 0 to
		// page 2 translates it from 0 to 720.
		Animation animation = new TranslateAnimation(mOffset * mCurrentIndex,
				mOffset * position, 0, 0);
		mCurrentIndex = position;
		// Fill-after keeps the cursor at its end point, which matches the mOffset * mCurrentIndex
		// start of the next animation.
		animation.setFillAfter(true);
		animation.setDuration(100);
		mCursorImageView.startAnimation(animation);
		if (position == 0) {
			MyFavFragment fragment = (MyFavFragment) mFragmentList.get(position);
			// performClick checks the button when the page was changed by a swipe; it also runs
			// onClick, which asks for the page already shown.
			mYFavRadioButton.performClick();
		} else if (position == 1) {
			MyGiftFragment mg = (MyGiftFragment) mFragmentList.get(position);
			// The gift page requests its data again each time it is selected.
			mg.requestMyGift(true);
			mYGiftRadioButton.performClick();
		} else if (position == 2) {
			RecentlyFragment fragment = (RecentlyFragment) mFragmentList
					.get(position);
			mYPlayRadioButton.performClick();
		}

	}
}
