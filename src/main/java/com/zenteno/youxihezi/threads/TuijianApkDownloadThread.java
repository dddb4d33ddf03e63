/*
 * Downloads one Tuijian file on its own thread with an HTTP GET, writing into the entry's download
 * file and overwriting any earlier content. Progress, cancel, completion and error are reported
 * through the OnTuijianDownloadCallback given at construction. The entry's total size, downloaded
 * size and complete flag are updated as bytes arrive. Pausing is cooperative: setting the entry's
 * pause flag stops the copy loop after the current read.
 */
package com.zenteno.youxihezi.threads;

import com.zenteno.youxihezi.interfaces.OnTuijianDownloadCallback;
import com.zenteno.youxihezi.model.Tuijian;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class TuijianApkDownloadThread extends Thread {
	
	private Tuijian mTuijian;
	private File downloadFile;
	private OutputStream outputStream;
	private OnTuijianDownloadCallback mOnTuijianDownloadCallback;
	
	public TuijianApkDownloadThread(Tuijian tuijian, OnTuijianDownloadCallback aOnTuijianDownloadCallback) {
	    mOnTuijianDownloadCallback = aOnTuijianDownloadCallback;
		mTuijian = tuijian;
		downloadFile = mTuijian.getDownloadFile();
	}
	
	public void run() {
		URL url = null;
		try {
			// Spaces are percent-encoded before the URL is parsed; other characters pass through
			// unchanged.
			url = new URL(mTuijian.getDownloadUrl().replace(" ", "%20"));
		} catch (MalformedURLException e) {
			mOnTuijianDownloadCallback.onError(mTuijian);
			return;
		}
		
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5*60*1000);
		} catch (IOException e) {
			mOnTuijianDownloadCallback.onError(mTuijian);
			return;
		}
		
		try {
			outputStream = new FileOutputStream(downloadFile,false);
		} catch (FileNotFoundException e) {
			mOnTuijianDownloadCallback.onError(mTuijian);
			return;
		}

		// A content length of 0 or less, which includes the -1 returned when the length is
		// unknown, is treated as an error because progress is computed against it.
		int filesize = conn.getContentLength();
		if(filesize > 0) {
			mTuijian.setTotalsize(filesize);
			long totalsize = 0;
			InputStream is = null;
			try {
				// 创建流上读对象
				byte[] buf = new byte[100*1024];
				int len = -1;
				is = conn.getInputStream();
				while((len=is.read(buf))!=-1) {
					// The pause check comes after the read, so when paused, the chunk just read is
					// dropped instead of written.
					if (mTuijian.isPause()) break; 
					outputStream.write(buf, 0, len);
					totalsize += len;
					mTuijian.setDownloadsize(totalsize);
					// Example: filesize 2,000,000 and totalsize 500,000 give 100*500000/2000000 =
					// 25; the multiplication is done in long because totalsize is a long.
					int progess = (int) (100 * totalsize / filesize);
					mOnTuijianDownloadCallback.onDownload(progess);
				}
				if(mTuijian.isPause()) {
					mOnTuijianDownloadCallback.onCancel(mTuijian);
				}
				// Completion needs the byte count to match the reported length exactly, so a
				// paused or short transfer reports no completion.
				if(totalsize==filesize) {
					mTuijian.setComplete(true);
					mOnTuijianDownloadCallback.onComplete(mTuijian);
					// 下载完成
				}
				outputStream.close();
				is.close();
			} catch (MalformedURLException e) {
				conn.disconnect();
				e.printStackTrace();
				mOnTuijianDownloadCallback.onError(mTuijian);
			} catch (ProtocolException e) {
				conn.disconnect();
				e.printStackTrace();
				mOnTuijianDownloadCallback.onError(mTuijian);
			} catch (IOException e) {
				conn.disconnect();
				e.printStackTrace();
				mOnTuijianDownloadCallback.onError(mTuijian);
			} finally {
				FileUtil.closeQuietly(outputStream);
				FileUtil.closeQuietly(is);
			}
			conn.disconnect();
		} 
		else {
			FileUtil.closeQuietly(outputStream);
			mOnTuijianDownloadCallback.onError(mTuijian);
		}
	}
}
