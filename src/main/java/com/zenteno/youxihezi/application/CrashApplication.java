/*
 * Sets up process-wide state when the app starts. onCreate creates the three static download
 * containers, installs the crash handler, starts the Cocos Play runtime and configures the shared
 * ImageLoader. Code anywhere in the app then reaches these containers through the static getters.
 * They stay null until onCreate has run.
 */
package com.zenteno.youxihezi.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.baidu.frontia.FrontiaApplication;
import com.chukong.cocosplay.tiny.CocosPlayTiny;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenteno.youxihezi.activities.download.DownLoadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CrashApplication extends FrontiaApplication {
	/**
	 * Download items keyed by an integer id; getDownLoadList(int) filters the values of this map.
	 */
	public static Map<Integer, DownLoadItem> downLoadMap;
	public static List<DownLoadItem> downLoadList;
	public static Map<Integer, String> downLoadPkgName;

	@Override
	public void onCreate() {
		super.onCreate();
		downLoadMap = new HashMap<Integer, DownLoadItem>();// 下载队列
		downLoadList = new ArrayList<DownLoadItem>();
		downLoadPkgName = new HashMap<Integer, String>();
		// 异常管理
		DefaultExceptionHandler crashHandler = DefaultExceptionHandler
				.getInstance();
		// The handler is registered before the other setup steps, so a failure in those steps is
		// already caught by it.
		crashHandler.init(this);

		cocosApplication();
		initImageLoader(this);
	}

	private void cocosApplication() {
		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The channel id and the root folder name come from the default preferences, with built-in
		// fallbacks. The root becomes a folder directly under external storage.
		String channel_id = mSettings.getString("channel_id", "100210");
		CocosPlayTiny.init(
				this,
				channel_id,
				Environment.getExternalStorageDirectory()
						+ File.separator
						+ mSettings.getString("rootpath",
								"weigame"));
		if (CocosPlayTiny.isCocosPlayProcess(this)) {
		}
	}

	public static void initImageLoader(Context context) {
		// Images decode two steps below normal thread priority, and disk cache files are named by
		// the MD5 of the URI. LIFO order means the most recently queued image loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public static Map<Integer, DownLoadItem> getDownLoadMap() {
		return downLoadMap;
	}

	/**
	 * Each value whose type equals the argument is appended to the shared downLoadList, and the
	 * list is not cleared first. The same list object is returned, so it also holds whatever
	 * earlier calls added unless clearDownLoadList ran in between.
	 */
	public static List<DownLoadItem> getDownLoadList(int type) {
		if (downLoadMap != null) {
			Iterator<Integer> iterator = downLoadMap.keySet().iterator();
			while (iterator.hasNext()) {
				DownLoadItem di = downLoadMap.get(iterator.next());
				if (di.getType() == type)
					downLoadList.add(di);
			}
		}
		return downLoadList;
	}

	public static List<DownLoadItem> getDownLoadList() {
		return downLoadList;
	}

	public static void clearDownLoadList() {
		if (downLoadList != null)
			downLoadList.clear();
	}

	public static Map<Integer, String> getDownLoadPkgName() {
		return downLoadPkgName;
	}
}
