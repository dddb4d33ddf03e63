/*
 * Extracts a zip archive on its own thread into the release directory stored in AppPeizhiMyPref
 * under "releaseDir", falling back to FileUtil's default path. The archive is either an explicit
 * file path or the package file resolved from a DataPackage, depending on which constructor is
 * used. run makes two passes over the entries: the first totals their sizes for progress, and the
 * second writes directories and files while skipping entries that resolve outside the release
 * directory. A listener set through setOnReleaseListener before start receives the start,
 * progress, completion and error events.
 */
package com.zenteno.youxihezi.threads;

import android.content.Context;

import com.zenteno.youxihezi.impl.DatapkgDownloadImpl;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipFileThread extends Thread {
	private String mFilePath;
	private File fileLocalFile;
	private String strTmpPath;
	private Context mContext;
	private OnReleaseListener mListener;
	private AppPeizhiMyPref myPref;
	
	public UnzipFileThread(DataPackage aDataPackage, Context aContext, DatapkgDownloadImpl aDownloadImpl) {
		myPref = new AppPeizhiMyPref(aContext);
		fileLocalFile = FileUtil.getPkgFile(aDataPackage, aContext);
		strTmpPath = myPref.getString("releaseDir", FileUtil.getDefaultPath() + File.separator);     //资源包文件解压目录(默认为应用在SD卡上的目录)
		myPref = null;
		mContext = aContext;
	}
	
	public UnzipFileThread(String fileName, Context aContext) {
		myPref = new AppPeizhiMyPref(aContext);
		strTmpPath = myPref.getString("releaseDir", FileUtil.getDefaultPath() + File.separator);
		mFilePath = fileName;
		mContext = aContext;
	}
	
	public void run() {
		try {
			long releaseLength = 0;
			int  progress = 0;
			if (mListener != null) mListener.onRelease();
			/**
			 * 带进度条解压文件
			 * */
			File sourceFile = mFilePath != null ? new File(mFilePath) : fileLocalFile;
			ZipFile zipFile = new ZipFile(sourceFile);
			try {

			Enumeration<? extends ZipEntry> e = zipFile.entries();
			ZipEntry zipEnt = null;

			/* 统计所有Entry的长度. */
			long allLength = 0;
			while (e.hasMoreElements()) {
				zipEnt = e.nextElement();
				InputStream eis = zipFile.getInputStream(zipEnt);
				// The total is summed from available() on each entry stream and becomes the
				// denominator for progress in the second pass; a total of 0 means no progress is
				// sent.
				allLength += eis.available();
				eis.close();
			}

			/* 解压Zip文件并计算进度. */
			e = zipFile.entries();
			String releaseBase = getReleaseBasePath();
			byte[] buf1 = new byte[1024];
			while (e.hasMoreElements()) {
				zipEnt = e.nextElement();
				// 跳过指向解压目录之外的条目
				if (zipEnt.getName().contains("../")) continue;
				// Entry names are appended to strTmpPath as given, and the canonical check
				// resolves symlinks and dot segments before comparing the result with the base
				// directory.
				if (!isInsideReleaseDir(new File(strTmpPath + zipEnt.getName()), releaseBase)) continue;
				if (zipEnt.isDirectory()) {
					File dir = new File(strTmpPath + zipEnt.getName());
					dir.mkdirs();
				} else {
					File dstFile = new File(strTmpPath + zipEnt.getName());
					File dstChilldFile = dstFile.getParentFile();
					if (!dstChilldFile.exists()) dstChilldFile.mkdirs();
					InputStream eis = zipFile.getInputStream(zipEnt);
					FileOutputStream a_out = null;
					try {
					a_out = new FileOutputStream(dstFile);
					int readLen = 0;
					while ((readLen = eis.read(buf1)) > 0) {
						a_out.write(buf1, 0, readLen);

						releaseLength += readLen;
						if (allLength != 0) {
							progress = (int) (100*releaseLength/allLength);
							// Only even percentages are reported, and the same value is sent again
							// on each read while it stays unchanged.
							if (progress>=0 && progress%2==0) {
								if (mListener != null) mListener.onReleasing(progress) ;
							}
						}
					}
					} finally {
						if (a_out != null) a_out.close();
						eis.close();
					}
				}
			}
			} finally {
				zipFile.close();
			}
			if (mListener != null) mListener.onReleaseComplete() ;
		} catch (IOException e) {
			e.printStackTrace();
			if (mListener != null) mListener.onReleaseError();
		}
	}
	
	private String getReleaseBasePath() throws IOException {
		// Appending a dummy name and taking the canonical parent gives the directory strTmpPath
		// points to: for "/data/out/" this is "/data/out", so the method returns "/data/out/".
		// Without a trailing separator, "/data/out" becomes "/data/out_", and the base is
		// "/data/".
		File base = new File(strTmpPath + "_").getCanonicalFile().getParentFile();
		if (base == null) base = new File(strTmpPath + "_").getCanonicalFile();
		String path = base.getPath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	private boolean isInsideReleaseDir(File file, String basePath) throws IOException {
		String target = file.getCanonicalPath();
		// The trailing separator on basePath stops a sibling such as "/data/out2/x" from passing
		// for base "/data/out/"; the second test accepts the base directory itself, whose
		// canonical path lacks the separator.
		return target.startsWith(basePath) || (target + File.separator).equals(basePath);
	}

	public void setOnReleaseListener(OnReleaseListener listener) {
		mListener = listener;
	}

	public interface OnReleaseListener {
		public void onRelease();     //压缩包解析开始
		public void onReleasing(int percent);  //解压中
		public void onReleaseComplete();   //解压完成
		public void onReleaseError();      //解压出错
	}

}
