/*
 * Starts an HTML5 game described by intent extras. When NEEDENGINE is 0, the game URL is handed to
 * an external browser and this activity finishes at once; otherwise it shows a page for
 * downloading a companion app. That page fetches app details from a fixed URL, checkButton tags
 * the button with an action code based on install and update state, and the click listener
 * dispatches on that tag to install, update, open or download through the inherited download
 * queue. A TimerTask can post to a Handler to close the progress dialog on the main thread, and
 * onDestroy cancels the timer.
 */
package com.zenteno.youxihezi.activities.weigame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadItem;
import com.zenteno.youxihezi.activities.weigame.view.HTML5WebView;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.RequestListener;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class WeiWebviewActivity extends BaseActivity {

	private static String TAG = "WebViewActivity";
	public final static String GAME_URL = "GAME_URL";// 游戏地址
	public final static String YINQINGTYPE = "YINQINGTYPE";// 引擎类型
	/**
	 * Any non-zero value takes the download-page path in onCreate, not only 1.
	 */
	public final static String NEEDENGINE = "NEEDENGINE";// 1需要下载引擎，0直接启动游戏
	public final static String LANDSCAPE = "LANDSCAPE";// 1横屏，0竖屏
	public static final int DELAY_TIME = 2500;

	private Button downButton;
	private HTML5WebView mHTML5WebView;
	private WebView mWebView;
	private String mGameURL;
	private String Landscape;
	private int mEngineType;
	private int mNeedEngine;
	private int mLandscape;
	private Game mWeigame;
	private long mDelayTime;
	private int time = 1000;
	private Timer timer;
	/**
	 * Fixed request for one app's details; the game URL from the intent does not affect it.
	 */
	private String mWeiGameUrl="http://data.portal-b.example/YouXi.ashx?action=getgameforwebmobile&id=21683";

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismisProgressDialog();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only posts message 1 and leaves the UI work to the
	 * handler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNeedEngine = getIntent().getIntExtra(NEEDENGINE, 0);
		mEngineType = getIntent().getIntExtra(YINQINGTYPE, 0);
		mLandscape = getIntent().getIntExtra(LANDSCAPE, 0);
		mGameURL = getIntent().getStringExtra(GAME_URL);
		// Created before the branch so onDestroy can always cancel it, including after the browser
		// path finishes at once.
		timer = new Timer();
		if (mNeedEngine == 0) {
			//使用外置浏览器启动0
			creatBrowserGameEnter();
		} else {
			//需要引擎，显示下载页
			createNeedEngineGameEnter();
		}
	}

	private void createNeedEngineGameEnter() {
		setContentView(R.layout.update_weigameapp);
		downButton  =(Button)findViewById(R.id.down_btn);
		requestWeigameDetail();
	}
	
	private void requestWeigameDetail() {
		// Sent with no parameters because the URL already names the app.
		requestGet(mWeiGameUrl,null, Game.class,
				new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						mWeigame = (Game)result;
						// Sets the button's tag before the listener is attached, so the first
						// click reads a current action code.
						checkButton();
						downButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String pkgName = mWeigame.getProductID();
								String action = (String) v.getTag();
								// Looked up before the branch, but only the install action uses
								// it.
								DownLoadItem item = mDownLoadEnqueue.getDownLoadItem(pkgName, 1);
								if ("1".equals(action)) {// 安装
									FileUtil.installApk(item.getPath(),
											mActivity);
								} else if ("2".equals(action)) {// 更新
									// Update when a download already exists: the old record is
									// deleted only if checkDownLoadStatus passes for the game ID
									// with 3; otherwise a "downloading" message is shown and
									// nothing is deleted.
									if (mDownLoadEnqueue.isDownLoaded(
											mWeigame.getProductID(),
											1)) {
										DownLoadItem items = mDownLoadEnqueue.getDownLoadItem(
												mWeigame.getProductID(),
												1);
										if (items != null) {
											if (mDownLoadEnqueue
													.checkDownLoadStatus(
															mWeigame.getID(),
															3)) {
												int rows = mDownLoadEnqueue
														.deleteDownLoad(items
																.getID());
												// A row count of 0 means no record was deleted, so
												// the app-wide entries are left in place and no new
												// download starts.
												if (rows > 0) {
													// Drops the item's ID from both application-wide
													// download collections so the new download can
													// register cleanly.
													CrashApplication.getDownLoadPkgName()
															.remove(Integer.valueOf(items
																	.getID()));
													CrashApplication
															.getDownLoadMap()
															.remove(items
																	.getID());
													downLoadApk(mWeigame);
													v.setSelected(true);
													v.setEnabled(false);
												}
											} else {
												showToast(mWeigame.getName()
														+ " 正在下载中...");
											}
										}
									} else {
										downLoadApk(mWeigame);
										downButton.setSelected(true);
										enableView(downButton);
									}
								} else if ("3".equals(action)) {
									Intent intent = getPackageManager()
											.getLaunchIntentForPackage(
													pkgName);
									// Null when the package has no launchable activity, in which
									// case the click does nothing.
									if (intent != null) {
										startActivity(intent);
									}
								} else if ("4".equals(action)) {
									downLoadApk(mWeigame);
									downButton.setSelected(true);
									enableView(downButton);
								}
								
							}
						});
					}

					@Override
					public void onFailure(String errorMsg) {
						showToast("加载失败，请稍后重试");
					}
				});
	}

	private void checkButton() {
		if (mWeigame != null) {
			String pkgName = mWeigame.getProductID();
			// Installed with a newer version gives action 2, installed and current gives 3, and
			// not installed gives 4 with the layout's own label kept.
			if (FileUtil.isInstalled(mActivity, pkgName)) {
				if (FileUtil.isUpdate(mWeigame, mActivity)) {
					mWeigame.setUpdate(true);
					downButton.setTag("2");
					downButton.setText("更新");
				} else {
					downButton.setTag("3");
					downButton.setText("打开");
					downButton.setBackgroundResource(R.drawable.download_btn_green);
				}
			} else {
				downButton.setTag("4");
			}
		}
	}
	
	private void creatBrowserGameEnter() {
		// Opens the game URL in whatever app handles ACTION_VIEW, then finishes so this blank
		// activity does not stay on the back stack.
		Intent intent= new Intent("android.intent.action.VIEW",Uri.parse(mGameURL));
		startActivity(intent);
		finish();
	}

	/**
	 * 使用内置WebView打开H5游戏
	 */
	private void createGameEnter() {

		if (mLandscape == 1) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mWebView = new WebView(this);
		setContentView(mWebView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});

		mWebView.loadUrl(mGameURL);

		timer.schedule(task, 3000, time);
	}

	public void start() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dismisProgressDialog();
		// Stops any scheduled task so it cannot post dialog messages after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

}
