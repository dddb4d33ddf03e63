/*
 * Static helpers used across the app: logging, coloured spans, resource lookup by name,
 * download-button state, date parsing and formatting, a server-time request, sampled image
 * decoding, gallery import, device ids, hashing, connectivity and install intents. Every date
 * helper builds on one parser, getTime, which reads both the "/Date(ms)/" form that getCurrentDate
 * writes and plain yyyy-MM-dd text. Only requestServerTime works off the calling thread.
 */
package com.zenteno.youxihezi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;

import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.rsa.MD5Helper;
import com.zenteno.youxihezi.util.net.RequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用静态方法
 */
public class Globals {

	private static final String TAG = "youxihezi";

	public static void log(String msg) {
		// Prefixing "" turns a null msg into the text "null", so Log.d never receives a null
		// message.
		Log.d(TAG, "" + msg);
	}

	/**
	 * 给 text 的 [start,end) 着色
	 */
	public static SpannableString createSpannableText(String text, int start, int end, int color) {
		SpannableString ss = new SpannableString(text);
		// start and end are character offsets with end exclusive, so "abcd", 1, 3 colours "bc";
		// offsets outside the text make setSpan throw.
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static int createDrawableByIdentifier(Context context, String name) {
		// Both identifier lookups return 0 when no resource of that name and type exists; check
		// for 0 before passing the id on.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int createColorByIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	/**
	 * 设置下载按钮状态。tag "1"：已安装，点击打开；tag "4"：点击下载
	 */
	public static void setDownloadButtonStatus(Context context, int gameStatus, EnqueueManager em, String pid,
			String srcUrl, Button button) {
		// The installed check comes first, so an installed game shows the open label even if
		// gameStatus is -1 or srcUrl is empty.
		if (FileUtil.isInstalled(context, pid)) {
			button.setTag("1");
			button.setText("打开");
			button.setSelected(false);
			button.setEnabled(true);
		} else if (gameStatus == -1 || TextUtils.isEmpty(srcUrl)) {
			// 预告或无下载地址
			button.setTag("4");
			button.setText(gameStatus == -1 ? "预告" : "暂无");
			button.setSelected(false);
			button.setEnabled(false);
		} else {
			boolean downLoaded = em.isDownLoaded(pid, 1);
			button.setTag("4");
			button.setText("下载");
			button.setSelected(downLoaded);
			button.setEnabled(!downLoaded);
		}
	}

	/**
	 * 解析日期："/Date(ms)/" 或 yyyy-MM-dd[ HH:mm[:ss]]（- 或 /）；无法解析返回 0
	 */
	private static long getTime(String date) {
		if (TextUtils.isEmpty(date)) {
			return 0;
		}
		// Uses find, not matches, so the digits may sit inside "/Date(...)/": "/Date(1500+0800)/"
		// yields 1500, and anything after the digits is ignored.
		Matcher m = Pattern.compile("Date\\((-?\\d+)").matcher(date);
		if (m.find()) {
			return Long.parseLong(m.group(1));
		}
		String d = date.trim().replace('/', '-').replace('T', ' ');
		// Longest pattern first, because SimpleDateFormat.parse stops once its pattern is used up
		// and "yyyy-MM-dd" would accept a full timestamp and drop its time; text with hours and
		// minutes but no seconds fails the first pattern and matches the second.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p).parse(d).getTime();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	private static String format(String date, String pattern) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		// Empty input returns "" above, but non-empty text that getTime cannot read yields 0 and
		// formats as the epoch in the local time zone.
		return new SimpleDateFormat(pattern).format(new Date(getTime(date)));
	}

	public static String convertTime(String date) {
		return format(date, "yyyy.MM.dd");
	}

	public static String convertDate(String date) {
		return format(date, "yyyy-MM-dd");
	}

	public static String convertDateHHMM(String date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 当前时间，与服务器返回的日期格式相同
	 */
	public static String getCurrentDate() {
		return "/Date(" + System.currentTimeMillis() + ")/";
	}

	/**
	 * now 与 old 相差是否已达 days 天(按日历日计算)；old 为空时返回 true
	 */
	public static boolean isTimeUp(String old, String now, int days) {
		if (TextUtils.isEmpty(old)) {
			return true;
		}
		// Both times are cut to local midnight, so 23:00 one day and 01:00 the next differ by
		// exactly one day and meet days = 1.
		long diff = dayStart(getTime(now)) - dayStart(getTime(old));
		return diff >= days * 24L * 60 * 60 * 1000;
	}

	private static long dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 取服务器时间(响应头 Date)，格式 yyyy/MM/dd HH:mm:ss，在主线程回调
	 */
	public static void requestServerTime(final RequestListener listener) {
		// Bound to the main looper wherever this runs, so both listener callbacks happen on the
		// main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL("http://data.gamebox.example/YouXi.ashx")
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// HEAD fetches headers only; getResponseCode below sends the request before
					// the Date header is read.
					conn.setRequestMethod("HEAD");
					conn.getResponseCode();
					long date = conn.getDate();
					conn.disconnect();
					// getDate returns 0 when the response has no Date header, which leads to the
					// failure callback.
					if (date > 0) {
						result = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(date));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String time = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (time != null) {
							listener.onSuccess(time);
						} else {
							listener.onFailure("获取服务器时间失败");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 按目标宽高缩放读取本地图片
	 */
	public static Bitmap getImageByPath(String path, int width, int height) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubles the power-of-two sample while the halved image still covers the target in
			// both dimensions: a 1000x800 file for 200x200 goes 1, 2, 4 and stops at 4, decoding
			// to 250x200.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把相册选择的图片复制到缓存目录，返回文件路径
	 */
	public static String importImage(Activity activity, Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		// File URIs already name a readable path, so they are returned as they are, without
		// copying.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			// The timestamped name keeps successive imports apart; the .jpg suffix is fixed
			// whatever the source format.
			File file = new File(activity.getCacheDir(), "import_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * MD5 摘要，用作缓存 key
	 */
	public static String encode(String str) {
		return MD5Helper.MD5Encode(str);
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isConnectionNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 打开系统安装界面
	 */
	public static void autoInstall(Context context, String apkPath) {
		context.startActivity(installApk(context, new File(apkPath)));
	}

	public static Intent installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context, such as a service or application context, start
		// the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 通知安装监听(AppInstallAndUninstallRec)有新应用安装
	 */
	public static void sendBroadcast(Context context, String pkgName) {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED);
		// Receivers must read the package name from the "pkgname" extra, because the intent
		// carries no package data URI.
		intent.putExtra("pkgname", pkgName);
		context.sendBroadcast(intent);
	}
}
