/*
 * Downloads one Game file on its own thread, resuming from the byte count stored in the database
 * through DBUtils. If the game has no known total size, a first GET reads it from the content
 * length and stores it. A ranged GET then writes from the stored offset into the local file,
 * saving the new offset after each chunk. Start, progress, pause, completion and error events go
 * to the DownloadImpl passed in. The loop stops on stopThread, on a thread interrupt, or when the
 * game's pause flag is set.
 */
package com.zenteno.youxihezi.threads;

import android.content.Context;

import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class YouxiThread extends Thread {
	private Context mContext;
	private Game mTuijian;
	private DownloadImpl mDownloadImpl;
	/**
	 * This field is volatile because stopThread is called from another thread while run polls it;
	 * once it is set, caught exceptions no longer report errors.
	 */
	private volatile boolean isStop = false;
	private String pid;
	private String downloadUrl;

	public YouxiThread(Context aContext, Game aTuijian,
			DownloadImpl aDownloadImpl) {
		mContext = aContext;
		mTuijian = aTuijian;
		mDownloadImpl = aDownloadImpl;
		pid = aTuijian.getProductID();
	}

	public void stopThread() {
		isStop = true;
	}

	public void run() {
		InputStream in = null;
		RandomAccessFile raf = null;
		HttpURLConnection conn = null;
		downloadUrl = mTuijian.getDownloadUrl().replaceAll(" ", "%20");
		try {
			mDownloadImpl.OnStarted(mTuijian, mContext);
			if (mTuijian.getAllSize() > 0) {
				DBUtils.getInstance(mContext).updateDownloadAllsize(pid,
						mTuijian.getAllSize());
			} else {
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					int filesize = conn.getContentLength();
					mTuijian.setAllSize(filesize);
					DBUtils.getInstance(mContext).updateDownloadAllsize(pid,
							filesize);
					DownloadImpl.getInstance().notifyDownloadAdapterChanged(
							mContext);
				}
				conn.disconnect();
			}
			long downsize = DBUtils.getInstance(mContext).getDownSize(pid);
			// No request is made when the stored offset has already reached the total; the finally
			// block still runs.
			if (downsize >= mTuijian.getAllSize()) return;
			String newUrl = Constant.getNewDownUrl(downloadUrl);
			URL url = new URL(newUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// Example: with a total of 1000 and a stored offset of 400, the header is
			// "bytes=400-1000", and the file pointer is moved to 400 so new bytes follow those
			// already saved.
			conn.setRequestProperty("Range", "bytes=" + downsize + "-"
					+ mTuijian.getAllSize());
			// Mode "rwd" writes file content to the storage device synchronously with each write,
			// before the new offset is saved to the database.
			raf = new RandomAccessFile(FileUtil.getDownlaodFile(mTuijian,mContext),"rwd");
			raf.seek(downsize);
			in = conn.getInputStream();
			byte[] buffer = new byte[1024 * 100];
			int len = -1;
			while ((len = in.read(buffer)) != -1) {
				if (isStop || Thread.currentThread().isInterrupted() || mTuijian.isPause()) {
					break;
				}
				downsize += len;
				// A chunk that would push the count past the total is not written and ends the
				// download with an error; downsize keeps the overshot value, so no completion is
				// reported.
				if (downsize>mTuijian.getAllSize()) {
					mDownloadImpl.OnErrorCaused(mTuijian, mContext);
					break;
				}
				raf.write(buffer, 0, len);
				DBUtils.getInstance(mContext).updateDownloadDownsize(pid,downsize);
				int progress = (int) (100 * downsize / mTuijian.getAllSize());
				String tempDownsize = FileUtil.FormetSize(downsize);
				if (progress <= 100)
					mDownloadImpl.OnChanged(mTuijian, progress, tempDownsize
							+ "" + "/");
			}
			if(mTuijian.isPause()) {
				mDownloadImpl.OnPaused(mTuijian, mContext);
			}
			if(downsize==mTuijian.getAllSize()) {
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
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null)
				conn.disconnect();
		}
	}
}
