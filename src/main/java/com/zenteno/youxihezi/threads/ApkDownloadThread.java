/*
 * Downloads a file over HTTP GET into the path FileUtil.getFile derives from the URL, and reports
 * through OnDownloadCallback. Setup failures, a missing Content-Length, and I/O errors call
 * onError. Progress goes to onDownload, a pause seen at the end calls onCancel, and onComplete is
 * called when the bytes read equal the content length. Pausing works by setting isPause on the
 * shared DownloadInfo, which is checked after every read.
 */
package com.zenteno.youxihezi.threads;

import com.zenteno.youxihezi.interfaces.OnDownloadCallback;
import com.zenteno.youxihezi.model.DownloadInfo;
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

public class ApkDownloadThread extends Thread{

	private DownloadInfo mDownloadInfo;
    private File downloadFile;
    private OutputStream outputStream;
    private OnDownloadCallback mOnDownloadCallback;

	public ApkDownloadThread(DownloadInfo mDownloadInfo,OnDownloadCallback aOnDownloadCallback) {
		super();
		mOnDownloadCallback = aOnDownloadCallback;
		this.mDownloadInfo = mDownloadInfo;
		// The target file is stored back on DownloadInfo so callback receivers can locate it.
		downloadFile = FileUtil.getFile(mDownloadInfo.getDownloadUrl());
		mDownloadInfo.setDownloadFile(downloadFile);
	}
	
	@Override
	public void run() {
		URL url = null;
		try {
			// Only spaces are escaped; every other character is passed through as given.
			url = new URL(mDownloadInfo.getDownloadUrl().replace(" ", "%20"));
		} catch (MalformedURLException e1) {
			mOnDownloadCallback.onError(mDownloadInfo);
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// The connect timeout is 5 minutes (300000 ms); no read timeout is set.
			conn.setConnectTimeout(5*60*1000);
		} catch (IOException e) {
			mOnDownloadCallback.onError(mDownloadInfo);
			return;
		}
        try {
			// false truncates any existing file, so each run restarts from byte zero.
			outputStream = new FileOutputStream(downloadFile, false);
		} catch (FileNotFoundException e) {
			mOnDownloadCallback.onError(mDownloadInfo);
			conn.disconnect();
			return;
		}
        int filesize = conn.getContentLength();// 获取到文件的大小
        // getContentLength returns -1 when the length is unknown, and that case ends in onError.
        if(filesize > 0){
        	mDownloadInfo.setTotalsize(filesize);
        	int progress = 0;
        	InputStream in = null;
	        try {
	        	// 设置读取缓冲区的大小
				byte buffer[] = new byte[1024 * 100];
				in = conn.getInputStream();
				int len = 0;
                int percent = 0;
				// read runs before the pause check, so a buffer read just as the pause is seen is
				// dropped, not written.
				while ((len = in.read(buffer)) != -1 && !mDownloadInfo.isPause()) {
				    outputStream.write(buffer, 0, len);
				    progress += len;
				    mDownloadInfo.setDownloadsize(progress);
                    // The 100L keeps the multiply in long. With int, 30000000 * 100 = 3e9 would
                    // overflow.
                    percent = (int) (progress * 100L / filesize);
                    // Reports only nonzero multiples of five. With 100 KB reads, the same percent
                    // can be reported more than once.
                    if(percent > 0 && percent % 5 == 0){
                        mOnDownloadCallback.onDownload(percent);
                    }
				}
				if(mDownloadInfo.isPause()){
					mOnDownloadCallback.onCancel(mDownloadInfo);
				} 
				// Completion depends only on the byte count matching Content-Length.
				if(progress == mDownloadInfo.getTotalsize()){
					mDownloadInfo.setComplete(true);
					mOnDownloadCallback.onComplete(mDownloadInfo);
				}
				//关闭输出流和输入流
	            outputStream.close();
		        in.close();
			} catch (MalformedURLException e) {
				conn.disconnect();
				e.printStackTrace();
				mOnDownloadCallback.onError(mDownloadInfo);
			} catch (ProtocolException e) {
				conn.disconnect();
				e.printStackTrace();
				mOnDownloadCallback.onError(mDownloadInfo);
			} catch (IOException e) {
				conn.disconnect();
				e.printStackTrace();
				mOnDownloadCallback.onError(mDownloadInfo);
			} finally {
				// Runs even after the explicit closes, which closeQuietly tolerates.
				FileUtil.closeQuietly(outputStream);
				FileUtil.closeQuietly(in);
			}
	        conn.disconnect();
        }else{
        	FileUtil.closeQuietly(outputStream);
        	mOnDownloadCallback.onError(mDownloadInfo);
        }
	}

}
