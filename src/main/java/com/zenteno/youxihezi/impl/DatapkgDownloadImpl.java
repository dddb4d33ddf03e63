/*
 * Singleton that drives data package downloads and their unzipping, and also serves as the
 * callback for both. Starting a package stores it in the DB, puts it at the front of
 * DownmanagerActivity.downloaPkgdList, and launches a DataPackageThread. That launch happens only
 * when fewer than Constant.MAXDOWNLOADS other packages are downloading; the thread is then
 * recorded in a static map keyed by download URL. Progress and completion go to
 * DownmanagerActivity.handler as messages 2, 3 and 4, and list changes are broadcast. On
 * completion the file is renamed and an UnzipFileThread is started. That thread's callbacks record
 * unzip status 0 at start and 1 at completion in the DB.
 */
package com.zenteno.youxihezi.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenteno.youxihezi.activities.DownmanagerActivity;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.interfaces.PkgDownloadCallback;
import com.zenteno.youxihezi.interfaces.PkgReleaseCallback;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.threads.DataPackageThread;
import com.zenteno.youxihezi.threads.UnzipFileThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class DatapkgDownloadImpl implements PkgDownloadCallback,
		PkgReleaseCallback {

	/**
	 * Created on first getInstance. Worker threads are handed this static field as their callback,
	 * not the object the method runs on.
	 */
	private static DatapkgDownloadImpl instance;
	/**
	 * At most one thread per download URL. The map is static, so it is shared by all callers.
	 */
	private static Map<String, DataPackageThread> threadsMap = new HashMap<String, DataPackageThread>();

	public static DatapkgDownloadImpl getInstance() {
		if (instance == null) {
			instance = new DatapkgDownloadImpl();
		}
		return instance;
	}

	// 开始下载
	public void startDownload(Context mContext, DataPackage mDataPackage) {
		// The download dir comes from the "downdir" preference, falling back to FileUtil's
		// default. The package is listed before restartDownload runs; downloadingNum skips it by
		// ID, so it does not count against the limit.
		mDataPackage.setDowndir(new AppPeizhiMyPref(mContext).getString(
				"downdir", FileUtil.getDefaultDownDir()));
		DBUtils.getInstance(mContext).addPkgDownloadInfo(mDataPackage);
		DownmanagerActivity.downloaPkgdList.add(0, mDataPackage);
		DownloadImpl.getInstance().notifyDownloadNumChanged(mContext);
		restartDownload(mContext, mDataPackage);
	}

	/**
	 * 检测除指定数据包外当前正在下载的项目数
	 */
	public int downloadingNum(DataPackage dataPackage) {
		int num = 0;
		for (DataPackage mDataPackage : DownmanagerActivity.downloaPkgdList) {
			// Matching by ID excludes the package itself even if it is already flagged as
			// downloading, so a restart is not blocked by its own stale flag.
			if (mDataPackage.getID() == dataPackage.getID()) {
				continue;
			}
			if (mDataPackage.isDownload()) {
				num++;
			}
		}
		return num;
	}

	private void saveThread(DataPackage romInfo, DataPackageThread thread) {
		// Any older thread for the same URL is interrupted and stopped first, so a restart never
		// leaves two threads on one URL.
		removeThread(romInfo);
		threadsMap.put(romInfo.getDownloadUrl(), thread);
	}

	private void removeThread(DataPackage romInfo) {
		String key = romInfo.getDownloadUrl();
		if (threadsMap.containsKey(key)) {
			DataPackageThread thread = threadsMap.get(key);
			if (thread != null && !thread.isInterrupted()) {
				thread.interrupt();
				thread.stopThread();
			}
			threadsMap.remove(key);
		}
	}

	// 重新开始下载
	public void restartDownload(Context mContext, DataPackage mDataPackage) {
		// Completed packages are never restarted.
		if (mDataPackage.isComplete()) {
			return;
		}
		// At the limit nothing happens: no flags change, no thread is made and no broadcast is
		// sent. For instance, with a limit of 3 and 3 other packages downloading, 3 < 3 fails.
		if (downloadingNum(mDataPackage) < Constant.MAXDOWNLOADS) {
			// The flag is set before the thread starts, so a concurrent count already includes
			// this package.
			setStartStatus(mDataPackage);
			DataPackageThread thread = new DataPackageThread(mContext,
					mDataPackage, instance);
			thread.start();
			saveThread(mDataPackage, thread);
			notifyPkgAdapterChanged(mContext);
		}
	}

	// 暂停下载
	public void pauseDownload(DataPackage mDataPackage, Context mContext) {
		// Flags are changed before the thread is stopped, so the list reflects the pause even
		// while the thread winds down.
		setPauseStatus(mDataPackage);
		removeThread(mDataPackage);
		notifyPkgAdapterChanged(mContext);
	}

	// 广播数据包列表变化
	public void notifyPkgAdapterChanged(Context mContext) {
		Intent intent = new Intent(
				"com.zenteno.youxihezi.downpkgadapterchanged");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Each status setter leaves exactly one of complete, download, pause or error true and always
	 * clears wait.
	 */
	private void setStartStatus(DataPackage mDataPackage) {
		mDataPackage.setComplete(false);
		mDataPackage.setDownload(true);
		mDataPackage.setError(false);
		mDataPackage.setWait(false);
		mDataPackage.setPause(false);
	}

	private void setCompleteStatus(DataPackage mDataPackage) {
		mDataPackage.setComplete(true);
		mDataPackage.setDownload(false);
		mDataPackage.setError(false);
		mDataPackage.setWait(false);
		mDataPackage.setPause(false);
	}

	private void setPauseStatus(DataPackage mDataPackage) {
		mDataPackage.setComplete(false);
		mDataPackage.setDownload(false);
		mDataPackage.setError(false);
		mDataPackage.setWait(false);
		mDataPackage.setPause(true);
	}

	private void setErrorStatus(DataPackage mDataPackage) {
		mDataPackage.setComplete(false);
		mDataPackage.setDownload(false);
		mDataPackage.setError(true);
		mDataPackage.setWait(false);
		mDataPackage.setPause(false);
	}

	@Override
	public void OnChanged(DataPackage mDataPackage, int progress, String downsize) {
		// Message 2 carries the size text under "percent", the progress number and the package.
		// DownmanagerActivity.handler must already exist when a thread reports.
		Bundle bundle = new Bundle();
		bundle.putString("percent", downsize);
		bundle.putInt("progress", progress);
		bundle.putSerializable("datapkg", mDataPackage);
		DownmanagerActivity.handler.sendMessage(DownmanagerActivity.handler
				.obtainMessage(2, bundle));
	}

	@Override
	public void OnPaused(DataPackage mDataPackage, Context context) {
		// Only the flags change; no broadcast is sent here.
		setPauseStatus(mDataPackage);
	}

	@Override
	public void OnCompleted(DataPackage mDataPackage, Context context) {
		// Order: mark complete, tell the manager (message 3), broadcast the count change, rename
		// the file, then unzip the renamed file.
		setCompleteStatus(mDataPackage);
		DownmanagerActivity.handler.sendMessage(DownmanagerActivity.handler
				.obtainMessage(3, mDataPackage));
		DownloadImpl.getInstance().notifyDownloadNumChanged(context);
		FileUtil.reName(mDataPackage, context);
		startUnzip(mDataPackage, context);
	}

	// 开始解压
	public void startUnzip(DataPackage mDataPackage, Context context) {
		// The unzip thread is not put in threadsMap, so pauseDownload does not stop it.
		Thread thread = new UnzipFileThread(mDataPackage, context,
				instance);
		thread.start();
	}

	@Override
	public void OnErrorCaused(DataPackage mDataPackage, Context context) {
		// Unlike OnPaused, an error also triggers a list broadcast so the row can show it.
		setErrorStatus(mDataPackage);
		notifyPkgAdapterChanged(context);
	}

	@Override
	public void OnStarted(DataPackage mDataPackage, Context context) {
		setStartStatus(mDataPackage);
	}

	/**
	 * 解压进度
	 */
	@Override
	public void OnReleaseChanged(DataPackage mDataPackage, int num) {
		// Message 4 carries the unzip progress number and the package.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", num);
		bundle.putSerializable("datapkg", mDataPackage);
		DownmanagerActivity.handler.sendMessage(DownmanagerActivity.handler
				.obtainMessage(4, bundle));
	}

	/**
	 * 解压完成
	 */
	@Override
	public void OnReleaseCompleted(final DataPackage mDataPackage,
			final Context context) {
		// The context must be an Activity because of the cast. The toast is posted to its UI
		// thread since this callback may run on the unzip thread.
		mDataPackage.setReslease(false);
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, mDataPackage.getName() + "解压完成",
						Toast.LENGTH_SHORT).show();
			}
		});
		DBUtils.getInstance(context).updatePkgStatus(
				mDataPackage.getProductID(), 1);
		notifyPkgAdapterChanged(context);
	}

	/**
	 * 解压错误
	 */
	@Override
	public void OnReleaseErrorCaused(final DataPackage mDataPackage,
			final Context mContext) {
		// No DB update here, so the status stays at the 0 written when unzipping started.
		mDataPackage.setReslease(false);
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, mDataPackage.getName() + "解压失败",
						Toast.LENGTH_SHORT).show();
			}
		});
		notifyPkgAdapterChanged(mContext);
	}

	/**
	 * 开始解压
	 */
	@Override
	public void OnReleaseStarted(final DataPackage mDataPackage,
			final Context context) {
		// Marks the package as unzipping, and DB status 0 records the unzip as started but not
		// finished.
		mDataPackage.setReslease(true);
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, mDataPackage.getName() + "开始解压",
						Toast.LENGTH_SHORT).show();
			}
		});
		DBUtils.getInstance(context).updatePkgStatus(
				mDataPackage.getProductID(), 0);
		notifyPkgAdapterChanged(context);
	}
}
