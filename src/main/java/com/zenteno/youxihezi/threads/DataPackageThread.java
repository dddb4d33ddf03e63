/*
 * Downloads a data package over HTTP on a worker thread and resumes from the byte offset stored in
 * the database, writing into the package's temporary file. run first asks the server for the total
 * size when the package has none, then requests the remaining range, writes each chunk at the
 * current offset and saves the new offset after every write. Start, progress, pause, error and
 * completion are reported through the DatapkgDownloadImpl callbacks. stopThread, an interrupt or
 * the package's pause flag ends the read loop.
 */
package com.zenteno.youxihezi.threads;

import android.content.Context;

import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.impl.DatapkgDownloadImpl;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 后台下载线程
 */
public class DataPackageThread extends Thread {

	private DatapkgDownloadImpl mDownloadImpl;
	private DataPackage mTuijian;
	private String downloadUrl;
	private String pid;
	private Context mContext;

	/**
	 * Volatile so that a stopThread call from another thread is seen by the read loop; once set,
	 * caught exceptions are no longer reported as errors.
	 */
	private volatile boolean isStop = false;

	public DataPackageThread(Context aContext, DataPackage aTuijian,
			DatapkgDownloadImpl aDownloadImpl) {
		mContext = aContext;
		mTuijian = aTuijian;
		mDownloadImpl = aDownloadImpl;
		// Only spaces are percent-encoded here; every other character is passed to URL unchanged.
		downloadUrl = aTuijian.getDownloadUrl().replaceAll(" ", "%20");
		pid = aTuijian.getProductID();

	}

	public void stopThread() {
		isStop = true;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		RandomAccessFile threadFile = null;
		InputStream inputStream = null;
		try {

			mDownloadImpl.OnStarted(mTuijian, mContext);

			URL url = new URL(downloadUrl);
			// 表示文件没有下载过，连接服务器查询下载
			if (mTuijian.getAllSize() <= 0) {
				// Reached only when the total size is unknown (zero or less); a 200 response's
				// Content-Length becomes the total and is saved, while any other code leaves the
				// size unchanged.
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				if (code == 200) {
					int size = conn.getContentLength();
					mTuijian.setAllSize(size);
					DBUtils.getInstance(mContext).updatePkgDownloadAllsize(pid,
							size);
					DatapkgDownloadImpl.getInstance().notifyPkgAdapterChanged(
							mContext);
				}
				conn.disconnect();
			} else {
				DBUtils.getInstance(mContext).updatePkgDownloadAllsize(pid,
						mTuijian.getAllSize());
			}
			// 获取文件下载位置
			long startpos = DBUtils.getInstance(mContext).getPkgDownSize(pid);
			// A second request asks only for the missing bytes, e.g. saved offset 300000 of total
			// 1000000 sends "bytes=300000-1000000".
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Range", "bytes=" + startpos + "-"
					+ mTuijian.getAllSize());
			// "rwd" mode writes file content to storage on every update, so the file data is
			// written before the database offset that follows it.
			threadFile = new RandomAccessFile(FileUtil.getPkgTempFile(
					mTuijian, mContext), "rwd");
			threadFile.seek(startpos);
			inputStream = conn.getInputStream();
			byte[] buffer = new byte[1024 * 100];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				// 停止或暂停时结束读取
				if (isStop || Thread.currentThread().isInterrupted() || mTuijian.isPause()) {
					// The check runs after a read, so the chunk just read is dropped and the
					// offset not advanced; a later resume fetches it again.
					break;
				}
				startpos = startpos + len;
				// A running total beyond the known size reports an error and stops before that
				// chunk is written.
				if (startpos > mTuijian.getAllSize()) {
					mDownloadImpl.OnErrorCaused(mTuijian, mContext);
					break;
				}
				threadFile.write(buffer, 0, len); // 写缓冲区的数据到本地文件
				DBUtils.getInstance(mContext).updatePkgDownloadDownsize(pid,
						startpos);

				// Long arithmetic avoids overflow: 512000 of 1024000 bytes gives 50; the speed
				// text is just the downloaded size followed by "/".
				int result = (int) (100 * startpos / mTuijian.getAllSize());
				String speed = FileUtil.FormetSize(startpos) + "/";
				if (result <= 100) {
					mDownloadImpl.OnChanged(mTuijian, result, speed);
				}
			}
			if (mTuijian.isPause()) {
				// 修改为暂停
				mDownloadImpl.OnPaused(mTuijian, mContext);
			}
			// 文件下载完成
			if (startpos == mTuijian.getAllSize()) {
				// Completion is reported only when the offset equals the total exactly, so a
				// paused or cut-off transfer never reports it.
				mDownloadImpl.OnCompleted(mTuijian, mContext);
			}

		} catch (MalformedURLException e) {
			if (!isStop) {
				mDownloadImpl.OnErrorCaused(mTuijian, mContext);
			}
		} catch (ProtocolException e) {
			if (!isStop) {
				mDownloadImpl.OnErrorCaused(mTuijian, mContext);
			}
		} catch (FileNotFoundException e) {
			if (!isStop) {
				mDownloadImpl.OnErrorCaused(mTuijian, mContext);
			}
		} catch (IOException e) {
			if (!isStop) {
				mDownloadImpl.OnErrorCaused(mTuijian, mContext);
			}
		} finally {
			// Each close has its own try so that one failing close does not skip the others.
			try {
				if (threadFile != null) {
					threadFile.close();
				}
			} catch (IOException e) {
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {

			}

			if (conn != null)
				conn.disconnect();
		}
	}
}
