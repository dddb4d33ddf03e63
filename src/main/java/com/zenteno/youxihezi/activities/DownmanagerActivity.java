/*
 * Shows downloads on two swipeable pages, games first and data packages second, switched by a
 * radio group, and updates list rows in place as progress arrives. Download code posts to the
 * static handler: what 0, 2 and 4 carry a Bundle with an item and its progress, and 1 and 3 carry
 * a finished item. Progress is dropped unless the activity is resumed and the matching page is
 * showing. A row is found by turning the item's index in the static list into a visible child
 * position, and each widget changes only when its tag equals the item's product ID. Finishing one
 * item starts the next waiting one in the same list, broadcasts refresh a whole adapter, and the
 * delete callbacks remove files, database rows and list entries.
 */
package com.zenteno.youxihezi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.adapter.DataPkgDownloadAdapter;
import com.zenteno.youxihezi.adapter.DownloadAdapter;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.impl.DatapkgDownloadImpl;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.interfaces.DownloadDeleted;
import com.zenteno.youxihezi.interfaces.PkgDownloadDeleted;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class DownmanagerActivity extends BaseActivity implements
		PkgDownloadDeleted, DownloadDeleted {

	private ViewPager viewPager;// viewpager控件
	private ImageView iv_cursor;// 移动的遮罩层
	private RadioGroup rg_down;// viewpager的切换RadioG
	/**
	 * Static and shared: the game adapter shows this list directly, and the handler finds rows
	 * with indexOf, so row lookup depends on Game equality.
	 */
	public static ArrayList<Game> downloadList = new ArrayList<Game>();

	/**
	 * Same role for data packages, backing the second page and its adapter.
	 */
	public static ArrayList<DataPackage> downloaPkgdList = new ArrayList<DataPackage>();
	/**
	 * Redraws every visible game row from the adapter when the "downadapterchanged" broadcast
	 * arrives; it is registered in findViews and unregistered in onDestroy.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			downloadAdapter.notifyDataSetChanged();
		}
	};

	BroadcastReceiver dataBroadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			dataAdapter.notifyDataSetChanged();
		}
	};

	private DownloadAdapter downloadAdapter;
	private DataPkgDownloadAdapter dataAdapter;
	private AsyncGameImageLoader loader;
	private List<View> listViews; // viewpager的数据视图
	/**
	 * Static so the static handler and update methods can reach the list; it stays null until
	 * findViews runs, and each update method returns early in that case.
	 */
	private static ListView lv_download;
	private static ListView lv_pkgdownload;
	private int offset;// 移动条的长度
	private int px40;
	/**
	 * Page index, 0 for games and 1 for data packages; the handler reads it to drop progress for
	 * the hidden page, and the page listener uses it as the cursor animation's starting slot.
	 */
	private static int currentItem;// viewpager滑动到当前页

	private static Context mContext;
	/**
	 * Starts true and is true again after onPause, so progress messages are ignored until the
	 * first onResume and while the screen is in the background; completion messages (what 1 and 3)
	 * do not check it.
	 */
	private static boolean isLeave = true;

	public static Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle b;
			switch (msg.what) {
			case 0:// 0为游戏的下载进度
				if (isLeave || currentItem != 0)
					return;// 当前已经跳转的不是第一页或者第一页处于暂停状态就直接返回
				b = (Bundle) msg.obj;
				Game game = (Game) b.getSerializable("game");
				updateApkView(game, b.getInt("progress"), b.getString("percent"));
				b.clear();
				break;
			case 1:// 1为游戏下载结束进行回调
				Game game1 = (Game) msg.obj;
				// Not filtered by isLeave or currentItem, so the completion path and its
				// autoContinue still run while the page is hidden, provided findViews has set
				// lv_download.
				updateApkCompleteView(game1);
				break;
			case 2:// 2为资料片的下载进度
				if (isLeave || currentItem != 1)
					return;// 当前已经跳转的不是第二页或者第二页处于暂停状态就直接返回
				b = (Bundle) msg.obj;
				DataPackage ds = (DataPackage) b.getSerializable("datapkg");
				updateView(ds, b.getInt("progress"), b.getString("percent"));
				b.clear();
				break;
			case 3:// 3为资料片下载结束进行回调
				DataPackage mDataPackage = (DataPackage) msg.obj;
				updateCompleteView(mDataPackage);
				break;
			case 4:// 4为资料片下载完成安装的进度
				if (isLeave || currentItem != 1)
					return;// 当前已经跳转的不是第二页或者第二页处于暂停状态就直接返回
				b = (Bundle) msg.obj;
				DataPackage ds1 = (DataPackage) b.getSerializable("datapkg");
				updateReleaseView(ds1, b.getInt("progress"));
				b.clear();
				break;
			}
		}
	};

	/**
	 * 更新Apk排行列表中下载项的进度
	 * 
	 * @param game
	 * @param progress
	 * @param percent
	 */
	public static void updateApkView(Game game, int progress, String percent) {
		if (null == lv_download)
			return;
		int index = downloadList.indexOf(game);
		if (index == -1) {
			return;
		}
		// Example: an item at list index 12 with first visible position 9 is child 3; index 5
		// gives -4 and is skipped because its row is scrolled above the screen, and rows below the
		// screen give a null child.
		int start = lv_download.getFirstVisiblePosition();
		if (index - start < 0)
			return;
		View view = lv_download.getChildAt(index - start);
		if (view != null) {
			String downloadUrl = game.getProductID();
			ProgressBar pb_download = (ProgressBar) view
					.findViewById(R.id.pb_download);// 根据position获取控件

			String progressTag = (String) pb_download.getTag();
			if (progressTag.equals(downloadUrl)) {
				pb_download.setProgress(progress);
			}
			// 如果tag不相等，说明view已经被回收，进行重新显示，那么也不会出问题，因为进度值已经有缓存了
			TextView tv_percent = (TextView) view.findViewById(R.id.tv_percent);// 根据position获取控件
			String percentTag = (String) tv_percent.getTag();
			if (percentTag.equals(downloadUrl)) {
				// The bar gets the raw value, but the label is capped, so a progress of 103 shows
				// "100%".
				if (progress >= 100) {
					tv_percent.setText("100%");
				} else {
					tv_percent.setText(progress + "%");
				}
			}

			TextView tv_downsize = (TextView) view
					.findViewById(R.id.tv_downsize);// 根据position获取控件
			String downsizeTag = (String) tv_downsize.getTag();
			if (downsizeTag.equals(downloadUrl)) {
				// The percent argument is shown unchanged in the size field, not in tv_percent.
				tv_downsize.setText(percent);
			}
		}
	}

	/**
	 * 更新Pkg排行列表中下载项的进度
	 * 
	 * @param game
	 * @param progress
	 * @param percent
	 */
	public static void updateView(DataPackage game, int progress, String percent) {
		// Mirrors updateApkView for the data package list, with the same index-to-child mapping
		// and tag checks.
		if (null == lv_pkgdownload)
			return;
		int index = downloaPkgdList.indexOf(game);
		if (index == -1) {
			return;
		}
		int start = lv_pkgdownload.getFirstVisiblePosition();
		if (index - start < 0)
			return;
		View view = lv_pkgdownload.getChildAt(index - start);
		if (view != null) {
			String downloadUrl = game.getProductID();
			ProgressBar pb_download = (ProgressBar) view
					.findViewById(R.id.pb_download);// 根据position获取控件
			String progressTag = (String) pb_download.getTag();
			if (progressTag.equals(downloadUrl)) {
				pb_download.setProgress(progress);
			}
			// 如果tag不相等，说明view已经被回收，进行重新显示，那么也不会出问题，因为进度值已经有缓存了
			TextView tv_percent = (TextView) view.findViewById(R.id.tv_percent);// 根据position获取控件
			String percentTag = (String) tv_percent.getTag();
			if (percentTag.equals(downloadUrl)) {
				if (progress >= 100) {
					tv_percent.setText("100%");
				} else {
					tv_percent.setText(progress + "%");
				}
			}

			TextView tv_downsize = (TextView) view
					.findViewById(R.id.tv_downsize);// 根据position获取控件
			String downsizeTag = (String) tv_downsize.getTag();
			if (downsizeTag.equals(downloadUrl)) {
				tv_downsize.setText(percent);
			}
		}
	}

	/**
	 * 下载完成后，更改item中的组件状态
	 * 
	 * @param game
	 */
	public static void updateApkCompleteView(Game game) {
		if (null == lv_download)
			return;
		// Runs before the index lookup, so the queue advances even when the finished game is
		// missing from the list or its row is off screen.
		autoContinue(game);// 继续下载
		int index = downloadList.indexOf(game);
		if (index == -1) {
			return;
		}
		int start = lv_download.getFirstVisiblePosition();
		if (index - start < 0)
			return;
		View view = lv_download.getChildAt(index - start);
		if (view != null) {
			String downloadUrl = game.getProductID();
			LinearLayout ll_download = (LinearLayout) view
					.findViewById(R.id.ll_download);// 根据id获取控件
			String download = (String) ll_download.getTag();
			// Replaces the download controls with the install controls, each only while that
			// layout is still tagged with this game's ID.
			if (download.equals(downloadUrl)) {
				ll_download.setVisibility(View.GONE);
			}

			LinearLayout ll_install = (LinearLayout) view
					.findViewById(R.id.ll_install);// 根据id获取控件
			String install = (String) ll_install.getTag();
			if (install.equals(downloadUrl)) {
				ll_install.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 下载完成后，更改item中的组件状态
	 * 
	 * @param game
	 */
	public static void updateCompleteView(DataPackage game) {
		if (null == lv_pkgdownload)
			return;
		autoContinue(game);// 继续下载
		int index = downloaPkgdList.indexOf(game);
		if (index == -1) {
			return;
		}
		int start = lv_pkgdownload.getFirstVisiblePosition();
		if (index - start < 0)
			return;
		View view = lv_pkgdownload.getChildAt(index - start);
		if (view != null) {
			String downloadUrl = game.getProductID();
			LinearLayout ll_download = (LinearLayout) view
					.findViewById(R.id.ll_download);// 根据id获取控件
			String download = (String) ll_download.getTag();
			if (download.equals(downloadUrl)) {
				ll_download.setVisibility(View.GONE);
			}

			LinearLayout ll_install = (LinearLayout) view
					.findViewById(R.id.ll_install);// 根据id获取控件
			String install = (String) ll_install.getTag();
			if (install.equals(downloadUrl)) {
				ll_install.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 当前文件下载完成时，自动下载未开始的文件
	 */
	private static void autoContinue(Game tuijian) {
		// Starts at most one item: the first game in list order that is not the finished one, not
		// complete, not downloading and marked waiting; the loop breaks after it.
		for (Game mGame : downloadList) {
			if (!mGame.equals(tuijian) && !mGame.isComplete()) {
				if (!mGame.isDownload() && mGame.isWait()) {
					DownloadImpl.getInstance().restartDownload(mContext,
							mGame, false);
					break;
				}
			}
		}
	}

	/**
	 * Same rule for data packages, restarted through DatapkgDownloadImpl.
	 */
	private static void autoContinue(DataPackage tuijian) {
		for (DataPackage mGame : downloaPkgdList) {
			if (!mGame.equals(tuijian) && !mGame.isComplete()) {
				if (!mGame.isDownload() && mGame.isWait()) {
					DatapkgDownloadImpl.getInstance().restartDownload(mContext,
							mGame);
					break;
				}
			}
		}
	}

	/**
	 * 资料片安装完成的进度
	 * 
	 * @param game
	 * @param progress
	 */
	public static void updateReleaseView(DataPackage game, int progress) {
		// Install progress goes to tv_install with the same 100% cap and tag check as download
		// progress.
		if (null == lv_pkgdownload)
			return;
		int index = downloaPkgdList.indexOf(game);
		if (index == -1) {
			return;
		}
		int start = lv_pkgdownload.getFirstVisiblePosition();
		if (index - start < 0)
			return;
		View view = lv_pkgdownload.getChildAt(index - start);
		if (view != null) {
			String downloadUrl = game.getProductID();

			TextView tv_install = (TextView) view
					.findViewById(R.id.tv_install);// 根据position获取控件
			String installTag = (String) tv_install.getTag();
			if (installTag.equals(downloadUrl)) {
				if (progress >= 100) {
					tv_install.setText("100%");
				} else {
					tv_install.setText(progress + "%");
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		// Kept static for autoContinue and the delete callbacks, which use it to reach the
		// download and database helpers.
		mContext = this;
		// Reset because the static field may still hold the page from an earlier instance of this
		// activity.
		currentItem = 0;
		loader = new AsyncGameImageLoader();
		findViews();// 开始填充控件
		InitImageView();// 初始化进度条
	}

	private void InitImageView() {
		// The cursor spans half the screen, one slot per page, so page 1's slot starts at offset.
		offset = screenWidth / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		// 控制Cursor布局的宽度
		iv_cursor.getLayoutParams().width = offset;
		iv_cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_down);
		iv_cursor = (ImageView) findViewById(R.id.iv_scale);
		rg_down = (RadioGroup) findViewById(R.id.rg_down);
		// view1 is the data package page and view2 the game page; listViews adds view2 first so
		// page 0 holds games, matching currentItem and the handler's checks.
		View view1 = inflatView(R.layout.pkgdownload_empty_view);
		View view2 = inflatView(R.layout.download_empty_view);

		ImageView iv = (ImageView) view2.findViewById(R.id.apkdownempty);
		ImageView iv2 = (ImageView) view1.findViewById(R.id.pkgdownempty);
		// Both empty-state images are decoded at 190 by 260 dp converted to pixels; each list
		// shows its image only while its adapter is empty.
		int px190 = Constant.dip2px(mContext, 190);
		int px260 = Constant.dip2px(mContext, 260);
		Bitmap bp = DefaultGameImageLoader.loadDrawable(mContext,
				R.drawable.down_empty, px190, px260);
		iv.setImageBitmap(bp);
		iv2.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext,
				R.drawable.down_empty, px190, px260));

		lv_download = (ListView) view2.findViewById(R.id.lv_apk);
		lv_download.setCacheColorHint(0);// 将listview的默认背景取消
		lv_download.setEmptyView(iv);
		lv_pkgdownload = (ListView) view1.findViewById(R.id.lv_pkg);
		lv_pkgdownload.setCacheColorHint(0);// 将listview的默认背景取消
		lv_pkgdownload.setEmptyView(iv2);

		listViews = new ArrayList<View>();
		listViews.add(view2);
		listViews.add(view1);
		rg_down.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_down1) {
					viewPager.setCurrentItem(0);
				} else if (checkedId == R.id.rb_down2) {
					viewPager.setCurrentItem(1);
				}
			}
		});

		PagerAdapter adapet = new PagerAdapter() {

			@Override
			public int getCount() {
				return listViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the view itself, since instantiateItem returns the
				// view it adds.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(listViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(listViews.get(position));
				return listViews.get(position);
			}

		};
		viewPager.setAdapter(adapet);// 加载adapter
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Example: on a 1080-pixel screen offset is 540, so moving from page 0 to 1
				// animates the cursor from x 0 to 540; fill-after keeps it there so the next
				// animation starts from the right place.
				Animation animation = new TranslateAnimation(offset
						* currentItem, offset * arg0, 0, 0);
				// Updated only after the animation is built, so the start position uses the old
				// page.
				currentItem = arg0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(100);
				iv_cursor.startAnimation(animation);
				// Keeps the radio buttons in step with swipes; the radio listener then asks for
				// the page that is already current.
				if (arg0 == 0) {
					rg_down.check(R.id.rb_down1);
				} else if (arg0 == 1) {
					rg_down.check(R.id.rb_down2);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		px40 = Constant.dip2px(mContext, 40);
		downloadAdapter = new DownloadAdapter(loader, downloadList,
				DownmanagerActivity.this, this, px40, px40);
		lv_download.setAdapter(downloadAdapter);

		dataAdapter = new DataPkgDownloadAdapter(loader, downloaPkgdList,
				DownmanagerActivity.this, this, px40, px40);
		lv_pkgdownload.setAdapter(dataAdapter);
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"com.zenteno.youxihezi.downadapterchanged"));
		registerReceiver(dataBroadcastReceiver, new IntentFilter(
				"com.zenteno.youxihezi.downpkgadapterchanged"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Makes the handler drop progress messages while the screen is in the background.
		isLeave = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLeave = false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(dataBroadcastReceiver);
	}

	@Override
	public void setDownloadDelete(Game mTuijian, Context aContext) {
		// Order matters: file and database record go first, the flags are reset and the item
		// removed from the list, and only then are listeners notified, so they see the list
		// without it.
		FileUtil.deleteFile(mTuijian, aContext);
		DBUtils.getInstance(mContext).deleteDownloadInfo(
				mTuijian.getProductID());
		// Resetting the flags makes any other holder of this Game object see it as not downloaded
		// and paused.
		mTuijian.setComplete(false);
		mTuijian.setDownload(false);
		mTuijian.setError(false);
		mTuijian.setPause(true);
		downloadList.remove(mTuijian);
		DownloadImpl.getInstance().notifyDownloadAdapterChanged(mContext);
		DownloadImpl.getInstance().notifyDownloadNumChanged(mContext);
		DownloadImpl.getInstance().notifyGamecenterAdapterChanged(mContext,
				mTuijian.getID());
	}

	@Override
	public void setDownloadDelete(DataPackage mTuijian, Context context) {
		// Both the temporary and the final package file are removed; unlike the game path, no game
		// center notification is sent, but the download count is still refreshed.
		FileUtil.deleteTempPkgFile(mTuijian, context);
		FileUtil.deletePkgFile(mTuijian, context);
		DBUtils.getInstance(mContext).deletePkgDownloadInfo(
				mTuijian.getProductID());
		mTuijian.setComplete(false);
		mTuijian.setDownload(false);
		mTuijian.setError(false);
		mTuijian.setPause(true);
		downloaPkgdList.remove(mTuijian);
		DatapkgDownloadImpl.getInstance().notifyPkgAdapterChanged(mContext);
		DownloadImpl.getInstance().notifyDownloadNumChanged(mContext);
	}
}
