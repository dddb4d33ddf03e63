/*
 * Process-wide static state and helpers: game and recommendation lists and counters that any
 * caller may read or replace, dp-to-px conversion, connectivity checks, URL builders, HTML-to-text
 * and notifications. Each download notification uses its DownloadInfo's own id and stays ongoing
 * until deleteNotification(int, Context) cancels it. The update notification reuses one fixed id,
 * so each new call replaces the last.
 */
package com.zenteno.youxihezi.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.MainTabActivity;
import com.zenteno.youxihezi.model.DownloadInfo;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.Tuijian;

import java.util.ArrayList;

/**
 * 全局共享的数据和常用方法
 */
public class Constant {

	/** 同时下载的最大数量 */
	public static int MAXDOWNLOADS = 3;
	/** 游戏更新通知的id */
	private static final int UPDATE_NOTIFY_ID = 1000;

	/** 我的游戏(已安装且在游戏库中) */
	public static ArrayList<Game> MyGames = new ArrayList<Game>();
	/** 后台服务扫描出的我的游戏 */
	public static ArrayList<Game> MyGamesService = new ArrayList<Game>();
	/** 推荐应用 */
	public static ArrayList<Tuijian> aTuijians = new ArrayList<Tuijian>();
	/** 装机必备 */
	public static ArrayList<Tuijian> aBibeis = new ArrayList<Tuijian>();

	/**
	 * Plain static ints with no synchronisation, held only in memory.
	 */
	public static int APPUPDATENUM = 0;
	public static int APPUPDATENUMSERVICE = 0;
	public static int UpdateTuijian = 0;
	public static int UpdateBibei = 0;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest value: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5, where plain truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isHaveNet(Context context) {
		return whatNet(context) != 0;
	}

	/**
	 * @return 0 无网络，1 移动网络，2 wifi
	 */
	public static int whatNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing active network and one that exists but is not connected both count as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, not only cellular, is reported as 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/**
	 * 最终下载地址(原地址另存在 SourceDownLoadUrl)
	 */
	public static String getDownUrl(int gameId, String srcUrl, Context context) {
		return srcUrl;
	}

	/**
	 * 断点续传时请求的地址
	 */
	public static String getNewDownUrl(String url) {
		return url;
	}

	public static String getTuijianImageUrl(int id) {
		// Appends the id and ".png" to a fixed prefix, so id 12 gives a URL ending in "/12.png".
		return "http://data.gamehub.example/images/tuijian/" + id + ".png";
	}

	public static String getTopicPage(int topicId) {
		return "http://www.site.example/bbs/" + topicId + ".html";
	}

	/**
	 * 不带 http://
	 */
	public static String getPackagePage(int packageId) {
		return "www.site.example/libao/" + packageId + ".html";
	}

	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		// trim removes the trailing newlines that Html.fromHtml adds after block tags, so
		// "<p>a</p>" becomes "a".
		return Html.fromHtml(html).toString().trim();
	}

	/**
	 * 下载进度通知
	 */
	public static void showNotification(DownloadInfo info, Context context, int percent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.notification_logo)
				.setContentTitle(info.getName())
				.setContentText("已下载" + percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reposting under the same id updates the entry in place, so repeated calls move one
		// progress bar.
		nm.notify(info.getNotifyId(), builder.build());
	}

	public static void deleteNotification(int notifyId, Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notifyId);
	}

	/**
	 * 游戏更新通知，点击进入我的游戏
	 */
	public static void showNotification(int count, String firstName, Context context) {
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.putExtra("service", 1);
		// NEW_TASK is required when context is not an Activity; CLEAR_TOP reuses an existing
		// MainTabActivity and closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Example: count 3 and firstName "A" give "A等3款游戏可以更新"; a count of 1 or less uses the
		// single-game form.
		String text = count > 1 ? firstName + "等" + count + "款游戏可以更新" : firstName + "可以更新";
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.notification_logo)
				.setContentTitle(count + "款游戏可以更新")
				.setContentText(text)
				.setTicker(text)
				.setAutoCancel(true)
				.setContentIntent(pi);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(UPDATE_NOTIFY_ID, builder.build());
	}

	public static void deleteNotification(Context context) {
		deleteNotification(UPDATE_NOTIFY_ID, context);
	}
}
