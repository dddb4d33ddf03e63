/*
 * Background service that checks installed games for updates after Wi-Fi connects, at most once
 * per period measured from a stored day string. A connectivity receiver registered in
 * onStartCommand compares "app_date" with today through Globals.isTimeUp and sends message 0 to
 * mHandler. That message starts a worker thread which, on network type 2 only, scans installed
 * packages and keeps those listed in "allgames". The matches fill Constant.MyGamesService, and
 * their names and versions are posted with request code 118, passing mHandler. Any other message
 * to mHandler shows one notification when Constant.APPUPDATENUMSERVICE is positive.
 */
package com.zenteno.youxihezi.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.net.PostThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class AppUpdateServie extends Service {

	/**
	 * Used only by the notification branch. The scan branch declares its own local builder with
	 * the same name.
	 */
	private StringBuilder sBuilder;
	private Context mContext;
	private static final String APP_DATE = "app_date";
	private AppPeizhiMyPref mPref;
	// 每周检测一次游戏更新
	private long circle = 1000*60*60*24*7;

	Timer timer = new Timer();
	/**
	 * 0：扫描已安装的游戏并提交检测更新；其他：显示游戏更新通知
	 * */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 只在wifi情况下检测升级
						if (Constant.whatNet(mContext) == 2) {
							// The counter is zeroed before each scan. The notification branch acts
							// only when it is above zero.
							Constant.APPUPDATENUMSERVICE = 0;
							// Shadows the field so the worker thread never touches the builder
							// used by the notification branch.
							StringBuilder sBuilder = new StringBuilder();
							StringBuilder versionBuilder = new StringBuilder();
							PackageManager pckMan = getPackageManager();
							List<PackageInfo> packs = pckMan
									.getInstalledPackages(0);
							Map<String, String> games = new HashMap<String, String>();
							String jsonStr = FileUtil.getmygameFromStream(
									mContext, "allgames", R.raw.allgames);
							try {
								JSONArray jsonArray = new JSONArray(jsonStr);
								int length = jsonArray.length();

								// 添加到map中
								for (int index = 0; index < length; index++) {
									games.put(jsonArray.get(index).toString(),
											"");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Cleared before refilling, so the list holds only games found in this
							// scan.
							Constant.MyGamesService.clear();
							for (PackageInfo packageInfo : packs) {
								Game appInfo = new Game();
								if (games.containsKey(packageInfo.packageName)) {
									appInfo.setLabel(packageInfo.applicationInfo
											.loadLabel(pckMan).toString());
									appInfo.setProductID(packageInfo.packageName);
									appInfo.setVersion(packageInfo.versionName);
									appInfo.setIcon(packageInfo.applicationInfo
											.loadIcon(pckMan));
									// 添加游戏
									Constant.MyGamesService.add(appInfo);
									// 获取包名数
									sBuilder.append(packageInfo.packageName)
											.append(",");
									// 获取版本名数
									versionBuilder
											.append(packageInfo.versionName)
											.append(",");
								}
							}

							String packagenames = sBuilder.toString();
							// The trailing comma exists only if at least one game matched, so an
							// empty scan sends nothing. Packages a (1.0) and b (2.1) give
							// productIDs "a,b" and versions "1.0,2.1". A null versionName is
							// appended as "null".
							if (packagenames.endsWith(",")) {
								String versionnames = versionBuilder
										.toString();
								versionnames = versionnames.substring(0,
										versionnames.lastIndexOf(","));
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("productIDs",
										packagenames.substring(0,
												packagenames.lastIndexOf(","))));
								params.add(new BasicNameValuePair("versions",
										versionnames));
								// mHandler is passed here, the same handler whose non-zero branch
								// shows the update notification.
								new PostThread(mContext,
										118,
										"http://data.gamebox.example/YouXi.ashx?action=getmygames",
										mHandler, params).start();
							}
						}
					}
				}).start();
				break;
			default:
				// The text is the name of the first game flagged for update. If none is flagged it
				// stays empty, but the count is still shown.
				if (Constant.APPUPDATENUMSERVICE > 0) {
					sBuilder = new StringBuilder();
					// 只获取有更新的游戏列表 中的第一个数据
					for (Game info : Constant.MyGamesService) {
						if (info.isUpdate()) {
							sBuilder.append(info.getName());
							break;
						}
					}
					Constant.deleteNotification(mContext);
					// 只在WIFI情况下显示下载通知
					if (Constant.whatNet(mContext) == 2) {
						Constant.showNotification(
								Constant.APPUPDATENUMSERVICE,
								sBuilder.toString(), mContext);
					}
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mPref = new AppPeizhiMyPref(mContext);
		// Seeds "app_date" with today only on first creation, so the first interval is counted
		// from that day.
		if (TextUtils.isEmpty(mPref.getString(APP_DATE))) {
			String currentTime = getCurrentDate();
			mPref.putString(APP_DATE, currentTime);
		}
	}

	private String getCurrentDate(){
		// Day precision only. The result is compared as a string by Globals.isTimeUp.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String time = format.format(new Date(System.currentTimeMillis()));
		return time;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mAppReceiver, intentFilter);
		// START_STICKY asks the system to restart the service after it is killed, and each start
		// registers mAppReceiver here.
		return START_STICKY;
	}
	
	
	private BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				//监听网络状态，主要是WiFi状态
				ConnectivityManager m = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// isConnectedOrConnecting also accepts Wi-Fi that is still connecting.
				boolean wifi = m.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.isConnectedOrConnecting();
				if(wifi){
					//如果wiFi已经连接，判断是否到达了升级时间
					String current = getCurrentDate();
					// The date is overwritten only when a check is triggered, so the next interval
					// starts from today.
					if(Globals.isTimeUp(mPref.getString(APP_DATE), current, 1)){
						mHandler.sendEmptyMessage(0);
						mPref.putString(APP_DATE,current);
					}
					
				}
			}
		}
	};

	
	@Override
	public void onDestroy() {
		// Matches the registration made in onStartCommand.
		unregisterReceiver(mAppReceiver);
		super.onDestroy();
	}
}
