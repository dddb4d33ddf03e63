package com.zenteno.youxihezi.activities.download.common;

import android.os.Environment;

/**
 * Reports whether external storage is mounted read-write; a read-only mount and every other state
 * give false.
 */
public class StorageUtil {

	/**
	 * SD卡是否挂载可写
	 */
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
