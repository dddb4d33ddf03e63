/*
 * Installs a downloaded APK on a worker thread and shows status toasts through the supplied
 * Handler. The constructor reads the download record to get its package name and reads the
 * "isslientinstall" preference. With that preference on and a passing signature check, run feeds
 * "pm install -r" to an su shell and waits for it; with it off, FileUtil.installApk does the work.
 * A missing file or a signature mismatch only shows a toast.
 */
package com.zenteno.youxihezi.threads;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.zenteno.youxihezi.activities.download.DownLoadItem;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 支持升级
 *
 */
public class InstallApkThread extends Thread {

	private Context mContext;
	private String mPath;
	private String mName;
	private Handler mHandler;
	private boolean isSlientInstall;
	private String mPkgName;

	public InstallApkThread(Context aContext, String name, String path,
			Integer downLoadID, Handler handler) {
		mContext = aContext;
		mName = name;
		mPath = path;
		mHandler = handler;
		EnqueueManager mDbEnqueueManager = new EnqueueManager(
				mContext.getContentResolver());
		// downLoadID is unboxed, so a null id throws here.
		DownLoadItem mItem = mDbEnqueueManager.getDownLoadItem(downLoadID.intValue());
		mPkgName = mItem.getPkgName();
		isSlientInstall = new AppPeizhiMyPref(aContext)
				.getBooleanFalse("isslientinstall");
	}

	@Override
	public void run() {
		File file = new File(mPath);
		if (file.exists()) {
			if (this.isSlientInstall) {
				boolean isFailed = false;
				// Toasts are posted to the Handler so they are shown on its thread rather than on
				// this worker thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, mName + "开始安装", Toast.LENGTH_SHORT).show();
					}
				});

				// The root install runs only when FileUtil.isSignCommon accepts the package name
				// and file; otherwise the user is told to uninstall the current app first.
				if (FileUtil.isSignCommon(mContext, mPkgName, file.getPath())) {

					OutputStream oStream = null;
					InputStream es = null;

					DownloadImpl.getInstance().notifyDownloadAdapterChanged(
							mContext);
					try {
						Process process = Runtime.getRuntime().exec("su");
						oStream = process.getOutputStream();
						// 路径加引号，避免被 shell 解析
						String command = "pm install -r '"
								+ file.getPath().replace("'", "'\\''")
								+ "'\n";
						// The quoting turns each ' into '\'' so, for example, a/it's.apk becomes
						// 'a/it'\''s.apk' as one shell word.
						oStream.write(command.getBytes());
						oStream.flush();
						// Closing the shell's input ends its command stream so the process can
						// exit after running the install.
						oStream.close();
						es = process.getInputStream();
						byte[] buf = new byte[1024 * 100];
						// Output is drained until end of stream before waitFor; the exit status is
						// not examined, so only an exception sets isFailed.
						while (-1 != es.read(buf)) {
							// 读取输出直到结束
						}
						process.waitFor();

					} catch (IOException e) {
						isFailed = true;
					} catch (Exception e) {
						isFailed = true;
					} finally {
						if (isFailed) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, mName + "安装失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
							DownloadImpl.getInstance()
									.notifyDownloadAdapterChanged(mContext);
						}
						// On the normal path oStream was already closed; this close covers an
						// exception thrown before that point.
						try {
							if (oStream != null) {
								oStream.flush();
								oStream.close();
							}
							if (es != null) {
								es.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									mName + "与已安装应用签名不一致，安装失败，请先卸载当前应用", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			} else {
				FileUtil.installApk(mPath, mContext);
			}
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
