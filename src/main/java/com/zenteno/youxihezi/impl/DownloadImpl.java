/*
 * Singleton that drives game downloads and serves as their callback, mirroring the data package
 * flow. startDownl stores the game in the DB, puts it at the front of
 * DownmanagerActivity.downloadList and starts a YouxiThread if fewer than Constant.MAXDOWNLOADS
 * other games are downloading. The thread is kept in a static map keyed by download URL. Progress
 * goes to DownmanagerActivity.handler as message 0 and completion as message 1, with broadcasts
 * for count and list changes. On completion, if the device reports root and the silent install
 * preference is false, a dialog offers to enable it. The remaining public methods each broadcast a
 * fixed action string for other screens to react to.
 */
package com.zenteno.youxihezi.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenteno.youxihezi.activities.DownmanagerActivity;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.interfaces.DownloadCallback;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.threads.YouxiThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class DownloadImpl implements DownloadCallback {

	private static DownloadImpl instance;
	/**
	 * At most one thread per download URL. The map is static, so it is shared by all callers.
	 */
	private static Map<String, YouxiThread> threadsMap = new HashMap<String, YouxiThread>();

	public static DownloadImpl getInstance() {
		if (instance == null) {
			instance = new DownloadImpl();
		}
		return instance;
	}

	@Override
	public void OnChanged(Game mTuijian, int progress, String downsize) {
		// Message 0 carries the size text under "percent", the progress number and the game under
		// "game".
		Bundle bundle = new Bundle();
		bundle.putString("percent", downsize);
		bundle.putInt("progress", progress);
		bundle.putSerializable("game", mTuijian);
		DownmanagerActivity.handler.sendMessage(DownmanagerActivity.handler
				.obtainMessage(0, bundle));
	}

	@Override
	public void OnPaused(Game mTuijian, Context context) {

	}

	@Override
	public void OnCompleted(final Game userAppInfo, final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, userAppInfo.getName() + "下载完成",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Order: mark complete, send message 1 to the manager, then broadcast the count and list
		// changes.
		setCompleteStatus(userAppInfo);
		// 通知下载管理界面该任务已完成
		DownmanagerActivity.handler.sendMessage(DownmanagerActivity.handler
				.obtainMessage(1, userAppInfo));
		// 广播下载数量和列表变化
		notifyDownloadNumChanged(context);
		notifyDownloadAdapterChanged(context);

		// 未开启静默安装且设备已root时，提示开启授权
		if (!new AppPeizhiMyPref(context).getBooleanFalse("isslientinstall")
				&& FileUtil.isHaveRoot()) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.setMessage("检测到系统已root过，是否开启授权？")
							.setPositiveButton("开启",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// FileUtil.haveRoot runs on a new thread, off the UI
											// thread. Its result is stored as true or false in
											// "isslientinstall", so a refused check turns the
											// prompt back on.
											Thread thread = new Thread(
													new Runnable() {
														@Override
														public void run() {
															if (FileUtil
																	.haveRoot()) {
																new AppPeizhiMyPref(
																		context)
																		.putBooleanTrue("isslientinstall");
															} else {
																new AppPeizhiMyPref(
																		context)
																		.putBooleanFalse("isslientinstall");
															}
														}
													});
											thread.start();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									}).create();
					// Any exception from show() is swallowed, leaving the preference unchanged.
					try {
						alertDialog.show();
					} catch (Exception e) {
					}

				}
			});

		}
	}

	@Override
	public void OnErrorCaused(final Game mTuijian, final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, mTuijian.getName() + "下载失败",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Unlike completion, an error sends only the list broadcast, not the count broadcast.
		setErrorStatus(mTuijian);
		notifyDownloadAdapterChanged(context);
	}

	@Override
	public void OnStarted(Game mTuijian, Context context) {

	}

	// 开始下载
	public void startDownl(Context mContext, Game mTuijian, boolean isAll) {
		// With isAll true, both the count broadcast here and the list broadcast in restartDownload
		// are skipped.
		mTuijian.setDowndir(new AppPeizhiMyPref(mContext).getString("downdir",
				FileUtil.getDefaultDownDir()));
		DBUtils.getInstance(mContext).addDownloadInfo(mTuijian);
		DownmanagerActivity.downloadList.add(0, mTuijian);
		if (!isAll) {
			notifyDownloadNumChanged(mContext);
		}
		restartDownload(mContext, mTuijian, isAll);
	}

	/**
	 * 检测除指定游戏外当前正在下载的项目数
	 */
	public int downloadingNum(Game mTuijian) {
		int num = 0;
		for (Game mGame : DownmanagerActivity.downloadList) {
			// Uses Game.equals, so the excluded item is whatever Game's equality matches.
			if (mTuijian.equals(mGame)) {
				continue;
			}
			if (mGame.isDownload()) {
				num++;
			}
		}
		return num;
	}

	// 重新开始下载
	public void restartDownload(Context mContext, Game mTuijian, boolean isAll) {
		// Completed games are never restarted. A game at the download limit keeps its previous
		// flags.
		if (mTuijian.isComplete()) {
			return;
		}
		if (downloadingNum(mTuijian) < Constant.MAXDOWNLOADS) {
			setStartStatus(mTuijian);
			YouxiThread thread = new YouxiThread(mContext, mTuijian,
					instance);
			thread.start();
			saveThread(mTuijian, thread);
			if (!isAll) {
				notifyDownloadAdapterChanged(mContext);
			}
		}
	}

	// 暂停下载
	public void pauseDownload(Game mTuijian, Context mContext) {
		setPauseStatus(mTuijian);
		removeThread(mTuijian);
		notifyDownloadAdapterChanged(mContext);
	}

	private void saveThread(Game romInfo, YouxiThread thread) {
		// Any older thread for the same URL is interrupted and stopped before the new one is
		// recorded.
		removeThread(romInfo);
		threadsMap.put(romInfo.getDownloadUrl(), thread);
	}

	private void removeThread(Game romInfo) {
		String key = romInfo.getDownloadUrl();
		if (threadsMap.containsKey(key)) {
			YouxiThread thread = threadsMap.get(key);
			if (thread != null && !thread.isInterrupted()) {
				thread.interrupt();
				thread.stopThread();
			}
			threadsMap.remove(key);
		}
	}

	/**
	 * Each status setter leaves exactly one of complete, download, pause or error true and always
	 * clears wait.
	 */
	private void setStartStatus(Game mTuijian) {
		mTuijian.setComplete(false);
		mTuijian.setDownload(true);
		mTuijian.setError(false);
		mTuijian.setWait(false);
		mTuijian.setPause(false);
	}

	private void setCompleteStatus(Game mTuijian) {
		mTuijian.setComplete(true);
		mTuijian.setDownload(false);
		mTuijian.setError(false);
		mTuijian.setWait(false);
		mTuijian.setPause(false);
	}

	private void setPauseStatus(Game mTuijian) {
		mTuijian.setComplete(false);
		mTuijian.setDownload(false);
		mTuijian.setError(false);
		mTuijian.setWait(false);
		mTuijian.setPause(true);
	}

	private void setErrorStatus(Game mTuijian) {
		mTuijian.setComplete(false);
		mTuijian.setDownload(false);
		mTuijian.setError(true);
		mTuijian.setWait(false);
		mTuijian.setPause(false);
	}

	// 广播下载列表变化
	public void notifyDownloadAdapterChanged(Context mContext) {
		// Receivers match on these action strings, so each one must stay identical to its
		// registration elsewhere.
		Intent intent = new Intent(
				"com.zenteno.youxihezi.downadapterchanged");
		mContext.sendBroadcast(intent);
	}

	// 广播下载任务数变化
	public void notifyDownloadNumChanged(Context mContext) {
		Intent intent = new Intent("com.zenteno.youxihezi.downnumchanged");
		mContext.sendBroadcast(intent);
	}

	public void notifyZhuangjibiebiAdapterChanged(Context mContext) {
		Intent intent = new Intent("com.zenteno.youxihezi.zhuangjibibeiadapterchanged");
		mContext.sendBroadcast(intent);
	}

	public void notifySetupdatenumChanged(Context mContext) {
		Intent intent = new Intent("com.zenteno.youxihezi.setupdatenumnumchanged");
		mContext.sendBroadcast(intent);
	}

	// 通知游戏中心
	public void notifyGamecenterAdapterChanged(Context mContext, int id) {
		Intent intent = new Intent("com.zenteno.youxihezi.gamecenteradapters");
		// The "id" extra tells receivers which item changed.
		intent.putExtra("id", id);
		mContext.sendBroadcast(intent);
	}

	// 我的游戏变化
	public void notifyMygameAdapterChanged(Context mContext) {
		Intent intent = new Intent("com.zenteno.youxihezi.mygamesadapterchanged");
		mContext.sendBroadcast(intent);
	}

	// 通知游戏更新数量变化
	public void notifyAppupdatenumChanged(Context mContext) {
		Intent intent = new Intent("com.zenteno.youxihezi.appupdatenumnumchanged");
		mContext.sendBroadcast(intent);
	}

	public void notifyWenzhangpinlun(Context mContext) {
		Intent intent = new Intent("com.zenteno.youxihezi.showwenzhangpinlun");
		mContext.sendBroadcast(intent);
	}

}
