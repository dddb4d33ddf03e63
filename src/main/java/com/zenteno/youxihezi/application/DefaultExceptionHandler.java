/*
 * Records crashes. init stores the context, reads the app's version name and makes the singleton
 * the default handler for uncaught exceptions. When a thread dies, uncaughtException builds a text
 * report from device model, manufacturer, version, time and stack trace into the shared
 * exceptionStr. It writes that report to a timestamped file on external storage, posts it from a
 * background thread, waits, then finishes the tracked activities and exits the process. init must
 * run before any crash, or versionName is still null when the report is built.
 */
package com.zenteno.youxihezi.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.net.HttpLogical;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	// 获取Application的context
	Context mContext;
	/**
	 * Form fields sent with the upload. Each logThread run adds one "value" entry, and the list is
	 * kept between runs.
	 */
	List<NameValuePair> mnameValuePairs = new ArrayList<NameValuePair>();
	// 获取单例对象
	private static DefaultExceptionHandler INSTANCE = new DefaultExceptionHandler();
	// 程序异常错误日志的内容
	StringBuffer exceptionStr;
	// 当前程序版本号
	String versionName;

	/**
	 * 异常管理初始化
	 */
	public void init(Context context) {
		mContext = context;
		// 当前程序版本号
		try {
			// If the lookup fails, versionName stays null and the report shows "null" in its
			// place.
			this.versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This replaces any default handler set earlier; that earlier handler is not stored, so it
		// is not called on a crash.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static DefaultExceptionHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 处理异常
		sendCrashReport(ex);
		try {
			// Gives logThread about two seconds to send the report before handleException ends the
			// process. An interrupt only cuts the wait short.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		handleException();
	}

	private void sendCrashReport(Throwable ex) {
		exceptionStr = new StringBuffer();
		// 型号
		exceptionStr.append("MODEL:\t" + android.os.Build.MODEL + "\t");
		// 厂商
		exceptionStr.append("MANUFACTURER:\t" + android.os.Build.MANUFACTURER
				+ "\t");
		// 当前程序版本号
		exceptionStr.append("VERSOINNAME:\t" + versionName);
		exceptionStr.append("\n");
		// 出现异常的时间
		exceptionStr.append(FileUtil.getStandardDateTime());
		exceptionStr.append("\n");
		// 异常的详细信息
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Appends the trace of the exception's direct cause after the main trace.
		if (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		exceptionStr.append(result);
		exceptionStr.append("\n");
		System.out.println(exceptionStr.toString());
		// 保存到SD卡
		saveCrashInfo2File();
		// 把报告发送给开发商服务器
		new logThread().start();

	}

	private void saveCrashInfo2File() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		// The file name follows the pattern year_month_day_hour_minute_second.log, giving one file
		// per second. A second crash within the same second overwrites the earlier file, since
		// FileOutputStream truncates by default.
		String date = sDateFormat.format(new Date());
		String fileName = date + ".log";
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream crashOutputStream = null;
			try {
				// 创建文件夹
				File parentPath = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "youxicrash");
				if (!parentPath.exists())
					parentPath.mkdir();
				crashOutputStream = new FileOutputStream(new File(parentPath,
						fileName));
				crashOutputStream.write(exceptionStr.toString().getBytes());
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (crashOutputStream != null) {
					try {
						crashOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void handleException() {
		// Every non-null activity in BaseActivity.activities is finished before System.exit, so
		// none stays on screen.
		for (Activity ac : BaseActivity.activities) {
			if (ac != null)
				ac.finish();
		}
		System.exit(0);
	}

	class logThread extends Thread {
		@Override
		public void run() {
			HttpLogical httpLogical = new HttpLogical();
			// exceptionStr is read when the thread runs, so the post carries the report built just
			// before start() was called.
			mnameValuePairs.add(new BasicNameValuePair("value", exceptionStr
					.toString()));
			httpLogical.HttpPost(1, "http://www.crashreport.example/api/Bug?", mnameValuePairs,
					new HttpLogical.HttpResponseCallBack() {

						@Override
						public void OnHttpResponse(final int aSendId,
								final int aConfig, final String aData) {
						}
					});
		}
	}
}
