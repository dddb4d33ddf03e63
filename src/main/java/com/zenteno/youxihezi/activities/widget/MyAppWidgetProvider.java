/*
 * Home-screen widget that shows the icons of up to four installed games. onUpdate draws at once if
 * the shared Constant.MyGames list is filled; otherwise it keeps the context, manager and widget
 * ids in fields and starts GetInstallApp. That thread matches installed packages against a JSON
 * array of game package names and posts the result to mHandler, which refills Constant.MyGames and
 * calls updateWidget with the saved fields. A tap broadcasts APP_WIDGET, which onReceive turns
 * into starting WidgetService.
 */
package com.zenteno.youxihezi.activities.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAppWidgetProvider extends AppWidgetProvider {
	/**
	 * The same action string names the click broadcast and is matched in onReceive.
	 */
	private static final String APP_WIDGET = "com.zenteno.youxihezi.activities.widget";
	private Context mContext;
	private AppWidgetManager mAppWidgetManager;
	private int[] mAppWidgetIds;
	private List<Game> mGameList = new ArrayList<Game>();
	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the provider, so the
	 * list swap and redraw run there and not on GetInstallApp.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<Game> games = (List<Game>) msg.obj;
			Constant.MyGames.clear();
			Constant.MyGames.addAll(games);
			updateWidget(mContext, mAppWidgetManager, mAppWidgetIds);
		}
	};

	/**
	 * Resolves ids by name at run time so the loop can address image1 to image4; getIdentifier
	 * returns 0 when no such id exists.
	 */
	public int getViewID(Context context, String idName) {
		String pkgName = context.getPackageName();
		return context.getResources().getIdentifier(idName, "id", pkgName);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// mGameList refers to Constant.MyGames itself, so the handler's clear and addAll change
		// what updateWidget later reads.
		mGameList = Constant.MyGames;
		if (mGameList.isEmpty()) {
			// These fields are set only on this path, because the handler needs them to finish the
			// update after the thread returns.
			mContext = context;
			mAppWidgetManager = appWidgetManager;
			mAppWidgetIds = appWidgetIds;
			new GetInstallApp(context).start();
		} else {
			updateWidget(context, appWidgetManager, appWidgetIds);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	// 用已安装游戏的图标（最多4个）刷新小部件
	private void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.app_widget_layout);
		int size = mGameList.size();
		for (int i = 0; i < size; i++) {
			// Only indices 0 to 3 are drawn into image1 to image4; with six games, games five and
			// six are skipped.
			if (i <= 3) {
				Game g = mGameList.get(i);
				// 图标画到位图上(自适应图标不是 BitmapDrawable)
				Drawable icon = g.getIcon();
				// The bitmap takes the icon's intrinsic size and the icon is drawn to fill it.
				Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				icon.draw(canvas);
				remoteViews.setViewVisibility(getViewID(context,
						"image" + (i + 1)), View.VISIBLE);
				remoteViews.setImageViewBitmap(
						getViewID(context, "image" + (i + 1)), bitmap);

			}
		}
		// 点击事件
		Intent intent = new Intent(APP_WIDGET);
		// Request code 0 and flags 0 give one broadcast PendingIntent shared by every widget
		// instance.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.app_widget_layout,
				pendingIntent);
		// Every widget id receives the same views.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

	}

	// 点击事件处理
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (APP_WIDGET.equals(action)) {
			Intent widgetIntent = new Intent(context, WidgetService.class);
			context.startService(widgetIntent);
		}
		super.onReceive(context, intent);
	}

	class GetInstallApp extends Thread {
		private Context mContext;

		public GetInstallApp(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			// Collected apart and swapped into the shared list on the handler's thread.
			List<Game> games = new ArrayList<Game>();
			PackageManager pckMan = mContext.getPackageManager();

			// 获取手机内所有应用
			List<PackageInfo> packs = pckMan.getInstalledPackages(0);
			// 获取手机上游戏游戏包名数据
			Map<String, String> map = new HashMap<String, String>();

			// Reads the cached game list named "allgames", with the raw resource passed to the
			// same helper.
			String content = FileUtil.getmygameFromStream(mContext, "allgames",
					R.raw.allgames);

			try {

				JSONArray jsonArray = new JSONArray(content);

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// The map is used as a set of package names; its values stay empty.
					map.put(jsonArray.get(i).toString(), "");
				}

			} catch (JSONException e1) {
				// 缓存内容无法解析时改用内置资源文件
				content = FileUtil.getContentFromResourceFile(mContext,
						R.raw.allgames);
				map.clear();
				try {
					JSONArray jsonArray = new JSONArray(content);
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						map.put(jsonArray.get(i).toString(), "");
					}
				} catch (JSONException e) {

				}
				AppPeizhiMyPref preference = new AppPeizhiMyPref(mContext);
				preference.putString("PacketNameVersion", "");
			} finally {
				// The finally block runs after either branch, so a message is posted even when
				// nothing parsed and games is empty.
				for (PackageInfo pack : packs) {

					Game appInfo = new Game();

					// 只保留包名在游戏列表中的应用
					if (map.containsKey(pack.packageName)) {
						appInfo.setLabel(pack.applicationInfo.loadLabel(pckMan)
								.toString());
						appInfo.setProductID(pack.packageName);
						appInfo.setVersion(pack.versionName);
						appInfo.setIcon(pack.applicationInfo.loadIcon(pckMan));
						games.add(appInfo);
					}
				}
				// Message what 0 carries the list to mHandler, which does the shared-list update
				// and the widget redraw.
				mHandler.obtainMessage(0, games).sendToTarget();
			}
		}
	}
}
