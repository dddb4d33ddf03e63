/*
 * Shows the games of one category, whose id and title come from the launching Intent's "id" and
 * "name" extras, on two swipeable pages: a list that grows ten games per load-more, and a top list
 * fetched only the first time the second page is shown. A ViewPager, a two-button RadioGroup and a
 * sliding cursor image are kept in step: checking a button turns the pager, and each page change
 * animates the cursor by half the screen width and checks the matching button. The calls in
 * onCreate must keep their order, since each step uses fields set by the one before. Swiping right
 * past a threshold closes the screen.
 */
package com.zenteno.youxihezi.activities;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.gamecenter.GameAdapter;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.json.GameList;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenleiActivity extends BaseActivity {
	/**
	 * Category id sent as "categoryid" with both requests; it falls back to 1 when the Intent has
	 * no "id" extra.
	 */
	private int id;
	private String name;
	private ViewPager viewPager;
	private List<View> views;
	private ImageView imageView;
	/**
	 * Page the cursor now sits under, used as the start of the next cursor animation.
	 */
	private int currentItem;
	private int screenWidth;
	/**
	 * Half the screen width, set in InitImageView; it is both the cursor's width and the distance
	 * the cursor moves per page.
	 */
	private int offset = 0;
	private int px50;
	private PullAndLoadListView fenleiView;
	private RadioButton radio1;
	private RadioButton radio2;
	/**
	 * One-based page number of the first list; it is raised before each load-more and lowered
	 * again if that request fails.
	 */
	private int mrpage = 1;
	private PullAndLoadListView top20fenleiView;
	private GameAdapter mGameAdapter;
	private GameAdapter m20GameAdapter;
	private List<Game> mNewGameList;
	private boolean isTop;
	private List<Game> m20GameList;
	/**
	 * True while the top-list request is running, so selecting the second page again meanwhile
	 * does not start a second request.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei);
		mNewGameList = new ArrayList<Game>();
		m20GameList = new ArrayList<Game>();
		mGameAdapter = new GameAdapter(mActivity, mNewGameList);
		// initValues must come first because findViews adds pages to views and sends id;
		// InitImageView must come last because it sizes the imageView that findViews looks up.
		initValues();
		findViews();
		InitImageView();
	}

	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// On a 1080 px wide screen offset is 540, so the cursor covers one of the two tabs.
		offset = screenWidth / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		imageView.getLayoutParams().width = offset;
		imageView.setImageMatrix(matrix);
	}

	private void initValues() {
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 1);
		name = intent.getStringExtra("name");
		((TextView) findViewById(R.id.common_title)).setText(name);
		views = new ArrayList<View>();
	}

	private void findViews() {

		fenleiView = (PullAndLoadListView) inflatView(R.layout.fenlei_mypaihangview);
		fenleiView.setAdapter(mGameAdapter);
		fenleiView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is advanced before the request; getData's failure handler steps it back
				// so the next load-more asks for the same page again.
				mrpage++;
				getData();
			}
		});
		top20fenleiView = (PullAndLoadListView) inflatView(R.layout.fenlei_mypaihangview);
		imageView = (ImageView) findViewById(R.id.cursor);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		RadioGroup rGroup = (RadioGroup) findViewById(R.id.rg_fenlei);
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio1)
					viewPager.setCurrentItem(0);
				else if (checkedId == R.id.radio2)
					viewPager.setCurrentItem(1);
			}
		});
		px50 = Constant.dip2px(mActivity, 50);
		// The order of views fixes the page indexes: 0 is the paged list and 1 is the top list,
		// matching radio1 and radio2.
		views.add(fenleiView);
		views.add(top20fenleiView);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Only the first page is fetched now; the top list waits until page 1 is selected.
		getData();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Going from page 0 to 1 with offset 540 moves the cursor from x 0 to 540;
			// setFillAfter keeps it there, since the animation does not move the view itself.
			Animation animation = new TranslateAnimation(offset * currentItem, offset * position, 0, 0);
			currentItem = position;
			animation.setFillAfter(true);
			animation.setDuration(100);
			imageView.startAnimation(animation);
			if (position == 1) {
				// The second page loads lazily. Its adapter and request are created only while its
				// list is still empty and no request is running, so the request runs once per filled list.
				if (m20GameList.isEmpty() && !isLoading) {
					isLoading = true;
					m20GameAdapter = new GameAdapter(FenleiActivity.this, m20GameList);
					top20fenleiView.setAdapter(m20GameAdapter);
					getFlphData();
				} else {
					// This branch is reached only after the first branch has run once, so
					// m20GameAdapter is already set.
					m20GameAdapter.notifyDataSetChanged();
				}
				radio2.setChecked(true);
			} else {
				radio1.setChecked(true);
			}
		}

	}

	/**
	 * The page views themselves serve as the keys, so isViewFromObject compares by identity and
	 * instantiateItem re-adds the same instance, keeping its rows.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	};

	private void startGameDetailActivity(int gameID) {
		Intent intent = new Intent(mActivity, GameDetailActivity.class);
		intent.putExtra("game_id", gameID);
		intent.putExtra("which", 4);
		startActivityForResult(intent, 4);
	}

	/**
	 * Asks for page mrpage with ten games per page; on success the games are appended and
	 * onLoadMoreComplete gets true once the list size equals the total count, e.g. 25 after three
	 * pages.
	 */
	private void getData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("size", 10);
		paramsMap.put("categoryid", id);
		paramsMap.put("page", mrpage);
		requestGameList(getUrlWithParam("http://data.gamebox.example/YouXi.ashx?action=getgamecategories", paramsMap),
				new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				GameList gl = (GameList) result;
				mNewGameList.addAll(gl.getList());
				mGameAdapter.notifyDataSetChanged();
				fenleiView.onLoadMoreComplete(gl.getTotalCount() == mNewGameList.size());
			}

			@Override
			public void onFailure(String errorMsg) {
				// Undoes the increment from onLoadMore so a retry does not skip a page.
				mrpage--;
				fenleiView.onLoadMoreComplete(false);
			}

		});

	}

	private void getFlphData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("categoryid", id);
		// The TypeToken lets the response be parsed straight into a List of Game, which onSuccess
		// then casts.
		Type type = new TypeToken<List<Game>>() {
		}.getType();
		RequestTask.doPost(getUrlWithParam("http://data.gamebox.example/YouXi.ashx?action=getgamecategorytop",
				paramsMap), type, null, new RequestListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result) {
				List<Game> list = (List<Game>) result;
				// Clearing the flag lets a later visit to page 1 retry if this call returned no
				// games.
				isLoading = false;
				m20GameList.addAll(list);
				m20GameAdapter.notifyDataSetChanged();
				top20fenleiView.onLoadMoreComplete(true);
			}

			@Override
			public void onFailure(String errorMsg) {
				isLoading = false;
				showToast(errorMsg);
				top20fenleiView.onLoadMoreComplete(true);
			}

		});
	}

	// Swiping right across the screen closes the activity
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN stores the start x and ACTION_UP measures the rightward distance; returning
		// true keeps the gesture here so the up event arrives.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				float x_up = event.getX();

				if (x_up - x > finish_x) {
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
		}
		return true;
	}

	/**
	 * 销毁，回收资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to both list views held by the pager's page list.
		views.clear();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == 4) {
			if (data != null) {
				if (data.hasExtra("id")) {
					data.getIntExtra("id", 0);
				}
			}
		}
	}
}
