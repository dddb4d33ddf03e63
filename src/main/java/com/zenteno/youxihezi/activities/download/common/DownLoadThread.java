/*
 * Downloads one file over HTTP on its own thread and appends it to a local file, resuming from the
 * existing file length with a Range request. While bytes flow, it shows progress in a
 * notification, either through a NotificationCompat.Builder or through the RemoteViews of a
 * prebuilt Notification, and saves progress to the download table through EnqueueManager. A
 * broadcast receiver, registered in the constructor and unregistered when run ends, records pause
 * and delete requests. The copy loop reads those requests under the same lock. When the file is
 * complete, it marks the row and sends a local install broadcast.
 */
package com.zenteno.youxihezi.activities.download.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadItem;
import com.zenteno.youxihezi.activities.download.db.DownLoad;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.activities.download.http.AndroidHttpClient;
import com.zenteno.youxihezi.util.Globals;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownLoadThread extends Thread {

	private String fileUrl;

	private String fileSavePath;

	private Context mContext;

	private String fileName;

	/**
	 * Whole-entity length from the first response, cast to int; -1 when the server sends no
	 * length, which the finish check in run treats as "unknown size".
	 */
	private int fileSize;

	private Notification notification;

	private NotificationCompat.Builder mBuilder;

	private NotificationManager nm;

	/**
	 * Starts true and is overwritten by downLoadFinish, so the done notification that follows it
	 * sees the real file type.
	 */
	private boolean isApk = true;

	private File mDownloadFile;

	/**
	 * Chooses the Builder path (true) or the RemoteViews path on the notification field (false)
	 * for every notification.
	 */
	private boolean isHighVersion;

	/**
	 * Size in megabytes to two decimals, e.g. 10485760 bytes gives "10.00"; stays null until run
	 * reads the response.
	 */
	private String fileSizeM;

	/**
	 * Bytes in the file so far, including bytes already on disk before a resumed request.
	 */
	private int mProgress;

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Milliseconds that must pass between progress reports and database writes in transferData.
	 */
	private static final long UPDATE_INTERVAL = 2000;

	public static final String RECEIVER_ACTION = "RECEIVER_THREAD";

	public static final String PARAMS_RECEIVER_STATUS = "receiver_status";
	public static final String PARAMS_RECEIVER_DOWNLOADID = "receiver_downloadid";

	/**
	 * Flags that select the notification text and layout; they are separate from the
	 * DownLoad.Status values the receiver carries.
	 */
	public static final int NOTIFICATION_STATUS_FLAG_NORMAL = 1;
	public static final int NOTIFICATION_STATUS_FLAG_DONE = 2;
	public static final int NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR = 3;
	public static final int NOTIFICATION_STATUS_FLAG_ERROR = -1;
	public static final int NOTIFICATION_STATUS_FLAG_PAUSE = -2;
	public static final int NOTIFICATION_STATUS_FLAG_DELETE = -3;

	public static final String NOTIFICATION_DOWNLOADING = "正在下载  ";
	public static final String NOTIFICATION_DOWENLOAD_SPEED_UNITS = " KB/S";
	public static final String NOTIFICATION_DOWENLOAD_FILESIZE_UNITS = " MB";
	public static final String NOTIFICATION_DOWNLOAD_DONE = "下载完成";
	public static final String NOTIFICATION_DOWNLOAD_ERROR = "下载出错,网络异常";
	public static final String NOTIFICATION_UNKOWN_ERROR = "下载出错,网络异常";
	public static final String NOTIFICATION_DOWNLOAD_PAUSE = "下载已被暂停";
	public static final String NOTIFICATION_DOWNLOAD_DELETE = "下载已被删除";

	/**
	 * Last id and status received by broadcast. They are written in the receiver and read in
	 * transferData while holding this object's monitor.
	 */
	private int mReceiverDownLoadID;
	private int mReceiverStatus;
	private int mDownLoadID;

	private EnqueueManager mEnqueueManager;
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Locks the outer thread object, the same monitor transferData holds, so the loop
			// never sees an id from one broadcast paired with the status of another.
			synchronized (DownLoadThread.this) {
				String action = intent.getAction();
				if (RECEIVER_ACTION.equals(action)) {
					// Defaults of -1 and 0 leave an unrelated or incomplete broadcast unable to
					// match this download's id and a pause or delete status.
					mReceiverDownLoadID = intent.getIntExtra(
							PARAMS_RECEIVER_DOWNLOADID, -1);
					mReceiverStatus = intent.getIntExtra(PARAMS_RECEIVER_STATUS,
							0);
					Globals.log("status:" + mReceiverStatus + ", downloadid:"
							+ mReceiverDownLoadID);
				}
			}
		}
	};

	public DownLoadThread(Context context, String fileUrl,
			String fileSavePath, String fileName, boolean isHighVersion,
			NotificationManager nm, NotificationCompat.Builder mBuilder,
			int downloadID) {
		mContext = context;
		this.fileUrl = fileUrl;
		this.fileSavePath = fileSavePath;
		// Trimmed because the name is passed as an install-broadcast extra for APK files.
		this.fileName = fileName.trim();
		this.nm = nm;
		this.mBuilder = mBuilder;
		mDownLoadID = downloadID;
		this.isHighVersion = isHighVersion;
		mDownloadFile = new File(fileSavePath);

		mEnqueueManager = new EnqueueManager(mContext.getContentResolver());

		IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
		// Unregistered only in the finally block of run, so each instance is expected to be
		// started exactly once.
		mContext.registerReceiver(mReceiver, filter);

		if (isHighVersion) {
			notifyNotification(mDownLoadID,
					NOTIFICATION_STATUS_FLAG_NORMAL);
		}
	}

	public DownLoadThread(Context context, String fileUrl,
			String fileSavePath, String fileName, boolean isGreatVersion,
			NotificationManager nm, int downLoadID, Notification notification) {
		this(context, fileUrl, fileSavePath, fileName, isGreatVersion, nm, null,
				downLoadID);
		// Assigned after the delegated constructor runs, so the low-version notification exists
		// before the initial notifyNotification below reads it.
		this.notification = notification;

		notifyNotification(downLoadID, NOTIFICATION_STATUS_FLAG_NORMAL);
	}

	@Override
	public void run() {

		RandomAccessFile mBreakAccess = null;
		AndroidHttpClient httpClient = null;

		HttpResponse mHttpResponse = null;
		InputStream in = null;

		try {

			httpClient = AndroidHttpClient.newInstance("Linux; Android");

			HttpGet httpGet = new HttpGet(fileUrl);

			mHttpResponse = httpClient.execute(httpGet);
			// The first request has no Range header, so this is the full file length, and later
			// comparisons with the local file length rely on it.
			fileSize = (int) mHttpResponse.getEntity().getContentLength();

			fileSizeM = String.format(Locale.CHINA, "%.2f", fileSize / 1024f
					/ 1024);
			// 文件大小>0时更新数据库，设置total大小
			if (fileSize > 0) {
				ContentValues values = new ContentValues();
				values.put("TOTAL_BYTE", fileSize);
				values.put("URI", StringUtil.getDownLoadUri(fileUrl));
				values.put("PATH", fileSavePath);
				mEnqueueManager.update(values, mDownLoadID);
			}

			// DownLoad continue !!!
			if (mDownloadFile.exists() && mDownloadFile.length() != fileSize) {
				// 取得本地文件大小
				// 设置继续下载标签
				httpGet.addHeader("RANGE",
						"bytes=" + mDownloadFile.length() + "-");
				// 继续下载进度显示
				mProgress = (int) mDownloadFile.length();
				// The unread first response is dropped by closing its client, and a fresh client
				// sends the ranged request.
				httpClient.close();

				httpClient = AndroidHttpClient.newInstance("Linux; Android");
				mHttpResponse = httpClient.execute(httpGet);
			}

			// Mode "rw" creates the file when it does not exist, so a fresh download starts at
			// length 0.
			mBreakAccess = new RandomAccessFile(mDownloadFile, "rw");

			in = mHttpResponse.getEntity().getContent();

			// 文件已下载完整时不再追加
			if (mBreakAccess.length() != fileSize) {
				transferData(in, mBreakAccess);
			}

			// Finishes when the file reaches the full size. It also finishes when the size is
			// unknown (-1) and the loop did not stop because of a pause or delete for this id.
			if (mBreakAccess.length() == fileSize
					|| (fileSize < 0 && !(mReceiverDownLoadID == mDownLoadID
							&& (mReceiverStatus == DownLoad.Status.STATUS_DELETEED
							|| mReceiverStatus == DownLoad.Status.STATUS_PAUSED)))) {

				downLoadFinish();

				notifyNotification(fileSize, NOTIFICATION_STATUS_FLAG_DONE);
			}

		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			notifyNotification(0, NOTIFICATION_STATUS_FLAG_ERROR);
		} catch (IOException ex) {
			ex.printStackTrace();
			notifyNotification(0, NOTIFICATION_STATUS_FLAG_ERROR);
		} catch (Exception ex) {
			ex.printStackTrace();
			notifyNotification(0, NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR);
		} finally {
			// Runs on success and on every caught failure, pairing with the registration in the
			// constructor.
			mContext.unregisterReceiver(mReceiver);
			httpClient.close();
			if (mBreakAccess != null) {
				try {
					mBreakAccess.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void transferData(InputStream in, RandomAccessFile out)
			throws IOException {

		BufferedInputStream bin = null;

		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int size = 0;
			long updateDelta = 0;
			long updateStart = System.currentTimeMillis();

			bin = new BufferedInputStream(in, BUFFER_SIZE);

			// Appends after any existing bytes, matching the Range offset requested in run.
			out.seek(out.length());

			while (true) {

				// Checked before each read, so a pause or delete takes effect within one buffer of
				// at most 8192 bytes, after any blocking read returns.
				synchronized (this) {
					if (mDownLoadID == mReceiverDownLoadID) {
						if (mReceiverStatus == DownLoad.Status.STATUS_DELETEED) {
							notifyNotification(fileSize,
									NOTIFICATION_STATUS_FLAG_DELETE);
							break;
						} else if (mReceiverStatus == DownLoad.Status.STATUS_PAUSED) {
							notifyNotification(fileSize,
									NOTIFICATION_STATUS_FLAG_PAUSE);
							break;
						}
					}
				}

				int len = bin.read(buffer, 0, BUFFER_SIZE);
				if (len == -1) {
					break;
				}

				out.write(buffer, 0, len);

				mProgress += len;
				size += len;

				// updateDelta is recomputed only after this check, so the first report comes after
				// the first read that ends more than 2000 ms after start.
				if (updateDelta > UPDATE_INTERVAL) {
					int progressValue = StringUtil.getProgressValue(fileSize,
							mProgress);

					// bytes per millisecond, shown as KB/S
					long mCurrentSpeed = size / updateDelta;
					if (isHighVersion) {
						updateProgress(mProgress, progressValue,
								mCurrentSpeed);
					} else {
						notifyLowVersionNotification((int) mCurrentSpeed,
								progressValue, fileSize,
								NOTIFICATION_STATUS_FLAG_NORMAL);
					}
					// Resetting both the start time and the byte count makes each speed cover only
					// the last interval.
					updateStart = System.currentTimeMillis();
					size = 0;

					updateDataBaseProgress(mProgress);
				}

				updateDelta = System.currentTimeMillis() - updateStart;
			}

			// Stores the final byte count whether the loop ended by pause, delete or end of
			// stream.
			updateDataBaseProgress(mProgress);
		} catch (Exception e) {
			e.printStackTrace();
			updateDataBaseProgress(mProgress);
			// The progress is saved first, then the exception is rethrown wrapped, so run's
			// IOException handler shows the error notification.
			throw new IOException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (bin != null) {
					bin.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 设置下载完成动作就是发送广播
	private void downLoadFinish() {

		ContentValues values = new ContentValues();
		// Only the STATUS column changes. The row's type then decides what the install broadcast
		// carries.
		values.put("STATUS", 3);

		int status = mEnqueueManager.update(values, mDownLoadID);

		if (status >= 0) {

			// Update data
			Globals.log("update status STATUS_PENDING......");
			DownLoadItem item = mEnqueueManager.getDownLoadItem(mDownLoadID);

			Intent mInstallIntent = new Intent(
					"com.zenteno.youxihezi.activities.download.common.Install");

			// Type 1 sends name, path and id for installation. Any other type sends the save path
			// under "filename" with type 2.
			if (item.getType() == 1) {

				isApk = true;
				mInstallIntent.putExtra("filename", fileName);
				mInstallIntent.putExtra("filesavepath", fileSavePath);
				mInstallIntent.putExtra("downloadid", mDownLoadID);
				mInstallIntent.putExtra("type", 1);
			} else {
				isApk = false;
				mInstallIntent.putExtra("filename", fileSavePath);
				mInstallIntent.putExtra("type", 2);
			}

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(mInstallIntent);
		}
		return;
	}

	// 更新下载进度数据库
	private void updateDataBaseProgress(int currBute) {

		ContentValues values = new ContentValues();
		// Written after every progress report and once when the copy ends, so the stored count can
		// lag the file by up to one interval.
		values.put("CURRENT_BUTE", currBute);
		int status = mEnqueueManager.update(values, mDownLoadID);
		// Update data
		if (status >= 0) {
			Globals.log("update data......");
		}

	}

	private void updateProgress(int progress, int progressVal, long mCurrentSpeed) {

		mBuilder.setContentText(getBuildNotificationContent(mCurrentSpeed,
				progressVal, fileSizeM, NOTIFICATION_STATUS_FLAG_NORMAL));
		// The bar's maximum is fileSize in bytes, and mProgress is in the same unit.
		mBuilder.setProgress(fileSize, progress, false);
		nm.notify(mDownLoadID, mBuilder.build());

	}

	public String getBuildNotificationContent(long currentSpeed,
			int currentProgress, String fileSizeM, int type) {

		StringBuilder content = new StringBuilder();
		// Any flag outside these cases yields an empty string.
		switch (type) {
		case NOTIFICATION_STATUS_FLAG_NORMAL:
			content.append(NOTIFICATION_DOWNLOADING).append(currentSpeed)
					.append(" KB/S");
			content.append("   ").append(currentProgress).append("%")
					.append("  ").append(fileSizeM).append(" MB");
			break;
		case NOTIFICATION_STATUS_FLAG_DONE:
			content.append(NOTIFICATION_DOWNLOAD_DONE);
			break;

		case NOTIFICATION_STATUS_FLAG_ERROR:
			content.append(NOTIFICATION_DOWNLOAD_ERROR);
			// Besides building text, this writes the paused status to the database whenever an
			// error message is built.
			stopDonwLoad();
			break;

		case NOTIFICATION_STATUS_FLAG_PAUSE:
			content.append(NOTIFICATION_DOWNLOAD_PAUSE);
			break;
		case NOTIFICATION_STATUS_FLAG_DELETE:
			content.append(NOTIFICATION_DOWNLOAD_DELETE);
			break;
		case NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR:
			content.append(NOTIFICATION_UNKOWN_ERROR);
			break;
		default:
			break;
		}
		return content.toString();
	}

	private void stopDonwLoad() {
		ContentValues values = new ContentValues();
		values.put("STATUS", DownLoad.Status.STATUS_PAUSED);

		int status = mEnqueueManager.update(values, mDownLoadID);
		if (status > 0) {
			Globals.log("Status.STATUS_PAUSED：：："
					+ mDownLoadID);
		}
	}

	private void notifyHighVersionNotification(Serializable currentSpeed,
			Serializable progress, int fileSize, int type) {
		// Speed and percentage are passed as 0 here, so only the status messages are meaningful on
		// this path.
		mBuilder.setContentText(getBuildNotificationContent(0, 0,
				TextUtils.isEmpty(fileSizeM) ? "0" : fileSizeM, type));
		if (isApk) {
			// For a finished APK, the bar is removed and the text replaced. Tapping opens the
			// intent Globals.installApk builds for the downloaded file.
			if (type == NOTIFICATION_STATUS_FLAG_DONE) {
				mBuilder.setProgress(0, 0, false);
				mBuilder.setAutoCancel(true);
				mBuilder.setContentText("下载完成,点击安装");
				PendingIntent pi = PendingIntent.getActivity(mContext, 0,
						Globals.installApk(mContext, mDownloadFile), 0);
				mBuilder.setContentIntent(pi);
			} else if (type == NOTIFICATION_STATUS_FLAG_ERROR
					|| type == NOTIFICATION_STATUS_FLAG_PAUSE
					|| type == NOTIFICATION_STATUS_FLAG_DELETE) {
				mBuilder.setProgress(0, 0, false);
				mBuilder.setAutoCancel(true);
			} else {
				mBuilder.setProgress(fileSize, mProgress, false);
			}
		} else {
			// For non-APK files, every type keeps a byte-based bar, including done, error, pause
			// and delete.
			mBuilder.setProgress(fileSize, mProgress, false);
		}
		nm.notify(mDownLoadID, mBuilder.build());

	}

	private void notifyLowVersionNotification(Serializable currentSpeed,
			Serializable progress, int fileSize, int type) {

		switch (type) {

		case NOTIFICATION_STATUS_FLAG_NORMAL:
			StringBuilder content = new StringBuilder();

			content.append(NOTIFICATION_DOWNLOADING).append(currentSpeed)
					.append(" KB/S");
			// The RemoteViews layout splits the text: speed on the first line, then percentage and
			// size on the second.
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content,
					content.toString());

			content.delete(0, content.length());

			content.append(progress)
					.append("%  ")
					.append(TextUtils.isEmpty(fileSizeM) ? "0" : fileSizeM)
					.append(" MB");
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content2,
					content.toString());

			// Fixed maximum of 100, so progress must be a boxed Integer percentage;
			// notifyNotification and transferData both pass ints that autobox.
			notification.contentView.setProgressBar(
					R.id.notification_progress_layout_pb, 100,
					(Integer) progress, false);
			break;

		case NOTIFICATION_STATUS_FLAG_DONE:
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content,
					NOTIFICATION_DOWNLOAD_DONE);
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content2, "");
			notification.contentView.setProgressBar(
					R.id.notification_progress_layout_pb, fileSize,
					(Integer) progress, false);
			break;

		case NOTIFICATION_STATUS_FLAG_ERROR:
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content,
					NOTIFICATION_DOWNLOAD_ERROR);
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content2, "");
			notification.contentView.setProgressBar(
					R.id.notification_progress_layout_pb, 0, 0, false);
			// Writes the paused status to the database, as the Builder path does through
			// getBuildNotificationContent.
			stopDonwLoad();
			break;

		case NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR:
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content,
					NOTIFICATION_UNKOWN_ERROR);
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content2, "");
			notification.contentView.setProgressBar(
					R.id.notification_progress_layout_pb, 0, 0, false);
			break;

		case NOTIFICATION_STATUS_FLAG_PAUSE:

			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content,
					NOTIFICATION_DOWNLOAD_PAUSE);
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content2, "");
			notification.contentView.setProgressBar(
					R.id.notification_progress_layout_pb, fileSize,
					(Integer) progress, false);

			break;

		case NOTIFICATION_STATUS_FLAG_DELETE:

			// Only this path removes the partial file when a delete request arrives.
			if (mDownloadFile.exists()) {
				if (mDownloadFile.delete()) {
					Globals.log("delete...");
				}
			}

			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content,
					NOTIFICATION_DOWNLOAD_DELETE);
			notification.contentView.setTextViewText(
					R.id.notification_progress_layout_tv_content2, "");
			notification.contentView.setProgressBar(
					R.id.notification_progress_layout_pb, fileSize,
					(Integer) progress, false);

			break;
		default:
			break;

		}

		// Reuses the download id as the notification id, so each call replaces the same entry.
		nm.notify(mDownLoadID, notification);

	}

	private void notifyNotification(int fileSize, int status) {
		// The percentage comes from StringUtil.getProgressValue applied to the given size and the
		// current mProgress, and is passed to both paths.
		int progressVal = StringUtil.getProgressValue(fileSize, mProgress);
		if (isHighVersion) {
			notifyHighVersionNotification(0, progressVal, fileSize, status);
		} else {
			notifyLowVersionNotification(0, progressVal, fileSize, status);
		}
	}
}
