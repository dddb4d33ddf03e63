/*
 * Shows download tasks from the download content provider in two swipeable tabs: apps (type 1) and
 * packages (type 2). Each tab has a fragment backed by its own adapter over a list of items.
 * onCreate loads every row once, filling the tab lists and the application-wide list and map.
 * Later refreshes only update items already in that map. Refreshes come from the provider
 * observer, a connectivity-change broadcast (both registered in onStart and removed in onStop),
 * and every onResume. Page changes and radio checks keep each other in step and slide an indicator
 * image between the two halves of the screen.
 */
package com.zenteno.youxihezi.activities.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.common.StringUtil;
import com.zenteno.youxihezi.activities.download.db.DownLoadProvider;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面
 */

public class DownLoadActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private RadioGroup mRadioGroup;
	private ImageView mAnimImageView;
	private ViewPager mViewPager;
	private DownLoadFragment mApkFragment, mPkgFragment;
	private List<DownLoadFragment> mFragmentList;
	
	/**
	 * Backing lists for the two tabs; each adapter holds one of them, so the adapters must be
	 * notified after these lists change.
	 */
	private List<DownLoadItem> mDownLoadAppList, mDownLoadPkgList;
	private DownLoadAppAdapter mAppAdapter, mPkgAdapter;
	private EnqueueManager mDownLoadEnqueue;
	/**
	 * Created while the activity is constructed, so its Handler is tied to that thread's looper
	 * and its onChange calls arrive there, where the adapters can be notified.
	 */
	private DownLoadContentObserver mContentObserver = new DownLoadContentObserver();
	/**
	 * 40dp converted to pixels; it is passed to both adapters as their two size arguments.
	 */
	private int px40;
	/**
	 * Half the screen width, one slot per tab; the indicator moves by this many pixels per page.
	 */
	private int mOffset;//动画图片偏移量
	private int mCurrentItem;//当前图片的索引号

	private static final String RECEIVER_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rb_down1) {
				mViewPager.setCurrentItem(0);
			} else if (checkedId == R.id.rb_down2) {
				mViewPager.setCurrentItem(1);
			}
		}
	};

	@Override
	protected void onStart() {
		// The observer also covers descendant URIs of the provider. It is paired with the
		// unregister calls in onStop, so registration lasts only while the activity is visible.
		getContentResolver().registerContentObserver(
				DownLoadProvider.CONTENT_URI, true, mContentObserver);
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_ACTION);
		registerReceiver(mReceiver, filter);
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		mDownLoadEnqueue = new EnqueueManager(getContentResolver());
		px40 = Constant.dip2px(mActivity, 40.0F);
		mDownLoadAppList = new ArrayList<DownLoadItem>();
		mDownLoadPkgList = new ArrayList<DownLoadItem>();
		mAppAdapter = new DownLoadAppAdapter(this, mDownLoadAppList,
				mDownLoadEnqueue, px40, px40);
		mPkgAdapter = new DownLoadAppAdapter(this, mDownLoadPkgList,
				mDownLoadEnqueue, px40, px40);
		mFragmentList = new ArrayList<DownLoadFragment>();
		setupView();
		initData();
	}

	private void setupView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_down);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mViewPager = (ViewPager) findViewById(R.id.vp_down);
		mViewPager.setOnPageChangeListener(this);
		mAnimImageView = (ImageView) findViewById(R.id.iv_scale);

		// 设置动画图片的宽度
		mOffset = screenWidth / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		mAnimImageView.getLayoutParams().width = mOffset;
		mAnimImageView.setImageMatrix(matrix);
	}

	private void initData() {
		// 构建fragment
		mApkFragment = new DownLoadFragment();
		mApkFragment.setAdapter(mAppAdapter);
		mFragmentList.add(mApkFragment);
		mPkgFragment = new DownLoadFragment();
		mPkgFragment.setAdapter(mPkgAdapter);
		mFragmentList.add(mPkgFragment);
		mViewPager.setAdapter(new DownLoadViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		// The pager adapter must be set before the query, since the query notifies the adapters
		// that the fragments use.
		queryDownLoadData();
	}

	// 查询数据库数据
	private void queryDownLoadData() {
		Cursor cursor = mDownLoadEnqueue.query();
		// A null cursor is skipped; an empty one is closed without changing any list.
		if (cursor != null && cursor.getCount() > 0) {
			int columnID = cursor.getColumnIndexOrThrow("_id");
			int columnName = cursor.getColumnIndexOrThrow("NAME");
			int columnGameID = cursor.getColumnIndexOrThrow("GAME_ID");
			int columnPkg = cursor.getColumnIndexOrThrow("PKG_NAME");
			int columnIconUrl = cursor.getColumnIndexOrThrow("ICONURL");
			int columnSize = cursor.getColumnIndexOrThrow("SIZE");
			int columnVersion = cursor.getColumnIndexOrThrow("VERSION");
			int columnPath = cursor.getColumnIndexOrThrow("PATH");
			int columnUri = cursor.getColumnIndexOrThrow("URI");
			int columnStatus = cursor.getColumnIndexOrThrow("STATUS");
			int columnType = cursor.getColumnIndexOrThrow("TYPE");
			int columnCurrentByte = cursor.getColumnIndexOrThrow("CURRENT_BUTE");
			int columnTotalByte = cursor.getColumnIndexOrThrow("TOTAL_BYTE");
			while (cursor.moveToNext()) {
				DownLoadItem item = new DownLoadItem();
				item.setID(cursor.getInt(columnID));
				item.setName(cursor.getString(columnName));
				item.setGameID(cursor.getInt(columnGameID));
				item.setPkgName(cursor.getString(columnPkg));
				item.setIconUrl(cursor.getString(columnIconUrl));
				item.setSize(cursor.getString(columnSize));
				item.setVersion(cursor.getString(columnVersion));
				item.setPath(cursor.getString(columnPath));
				item.setUri(cursor.getString(columnUri));
				item.setStatus(cursor.getInt(columnStatus));
				item.setType(cursor.getInt(columnType));
				item.setCurrentByte(cursor.getLong(columnCurrentByte));
				item.setTotalByte(cursor.getLong(columnTotalByte));
				item.setStatus(cursor.getInt(columnStatus));
				//设置下载进度
				int progress = StringUtil.getProgressValue(item.getTotalByte(), item.getCurrentByte());
				item.setProgress(progress);
				// 1: 应用, 2: 礼包
				if (item.getType() == 1) {
					mDownLoadAppList.add(item);
				} else if (item.getType() == 2) {
					mDownLoadPkgList.add(item);
				}
				CrashApplication.getDownLoadList().add(item);
				// The map key is the row's _id, which handleChangeData uses to find the item
				// again.
				CrashApplication.getDownLoadMap().put(item.getID(), item);
				
			}
			cursor.close();
			mAppAdapter.notifyDataSetChanged();
			mPkgAdapter.notifyDataSetChanged();
		} else if (cursor != null) {
			cursor.close();
		}
	}

	private class DownLoadContentObserver extends ContentObserver {
		public DownLoadContentObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			handleChangeData();
		}

		private void handleChangeData() {
			Cursor cursor = mDownLoadEnqueue.query();
			// Rows whose _id is not in the shared map are ignored. Name, icon, size and type are
			// never re-read; only path, URI, byte counts and status are.
			if (cursor != null && cursor.getCount() > 0) {
				int columnID = cursor.getColumnIndex("_id");
				int columnPath = cursor.getColumnIndexOrThrow("PATH");
				int columnUri = cursor.getColumnIndexOrThrow("URI");
				int columnCurrentByte = cursor.getColumnIndexOrThrow("CURRENT_BUTE");
				int columnTotalByte = cursor.getColumnIndexOrThrow("TOTAL_BYTE");
				int columnStatus = cursor.getColumnIndexOrThrow("STATUS");
				while (cursor.moveToNext()) {
					Integer downLoadID = cursor.getInt(columnID);
					// Rows in the shared map are updated; DownLoadHelper puts newly queued items
					// there, and they are added to their tab's list below.
					DownLoadItem di = CrashApplication.getDownLoadMap().get(downLoadID);
					if (di != null) {
						di.setPath(cursor.getString(columnPath));
						di.setUri(cursor.getString(columnUri));
						di.setCurrentByte(cursor.getLong(columnCurrentByte));
						di.setTotalByte(cursor.getLong(columnTotalByte));
						di.setStatus(cursor.getInt(columnStatus));
						//设置 数据库改变时，下载管理的进度改变
						int progress = StringUtil.getProgressValue(di.getTotalByte(), di.getCurrentByte());
						di.setProgress(progress);
						// 下载管理打开期间新加入队列的项
						List<DownLoadItem> list = di.getType() == 1 ? mDownLoadAppList : mDownLoadPkgList;
						if (!list.contains(di)) {
							list.add(di);
						}
					}
				}

				cursor.close();
				// Both adapters are refreshed because one query can change items in both tabs.
				mAppAdapter.notifyDataSetChanged();
				mPkgAdapter.notifyDataSetChanged();
			} else if (cursor != null) {
				cursor.close();
			}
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
		// The animation must be built before mCurrentItem is updated, so it starts from the old
		// slot. For example, going from page 0 to 1 with mOffset 540 moves the indicator from x=0
		// to x=540.
		Animation animation = new TranslateAnimation(mOffset * mCurrentItem, mOffset * position, 0, 0);
		mCurrentItem = position;
		// Fill-after keeps the indicator at its new position after the 100ms animation ends.
		animation.setFillAfter(true);
		animation.setDuration(100);
		mAnimImageView.startAnimation(animation);
		if (position == 0) {
			// check() fires mOnCheckedChangeListener, which asks the pager for the page it is
			// already showing, so swipes and radio taps stay in step.
			mRadioGroup.check(R.id.rb_down1);
			mAppAdapter.notifyDataSetChanged();
		} else if (position == 1) {
			mRadioGroup.check(R.id.rb_down2);
			mPkgAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 网络状态变化广播接收者
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Changes in network state may change download progress without a provider change
			// notification, so the same refresh as the observer's is run.
			if (RECEIVER_ACTION.equals(action)) {
				//网络状态发生变化，更新下载的数据
				mContentObserver.handleChangeData();
			}
		}
	};
	
	@Override
	protected void onStop() {
		// Changes made while stopped are not delivered; onResume re-queries to catch up.
		getContentResolver().unregisterContentObserver(mContentObserver);
		unregisterReceiver(mReceiver);
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		// 结果须在 finish 之前设置
		Intent intent = new Intent();
		// Only the app tab's adapter is asked for a deleted item; result code 1 carries it to the
		// caller.
		intent.putExtra("id", mAppAdapter.getDeletedItem());
		setResult(1, intent);
		super.onBackPressed();
	}
	
	
	@Override
	protected void onResume() {
		// Runs on each return to the foreground, including right after onCreate's full load, so
		// the first resume updates the items just loaded.
		mContentObserver.handleChangeData();
		super.onResume();
	}
}
