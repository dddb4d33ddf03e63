/*
 * Keeps one string payload in a single file under the app's cache directory. saveCache overwrites
 * that file and then broadcasts the same string to receivers in this package, while readCache and
 * hasCache only look at the file. The three methods share nothing but the file name, so callers
 * may use them in any order, and readCache yields an empty string before the first save.
 */
package com.zenteno.youxihezi.activities.cache;

import android.content.Context;
import android.content.Intent;

import com.zenteno.youxihezi.util.Globals;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Stores the cached page data in the app's cache directory.
 */
public class CacheUtils {
	private static final String CACHE_NAME = "youxihezi.sm";

	/**
	 * Writes the data to the cache file and broadcasts it as "game_cache".
	 * 
	 * @param act
	 * @param str
	 */
	public static void saveCache(Context act, String str) {
		File file = act.getCacheDir();
		// Creating the directory first keeps the FileOutputStream below from failing when the
		// cache directory is absent.
		if (!file.exists())
			file.mkdirs();
		file = new File(file, CACHE_NAME);

		Globals.log("cache::::::" + file.getAbsolutePath());
		DataOutputStream dos = null;
		try {
			// Opening without an append flag truncates the file, so each save replaces the
			// previous contents entirely; getBytes uses the platform default charset, the same one
			// readCache decodes with.
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.write(str.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Globals.log("refresh data....");

		// The broadcast goes out even if the write above failed, and it carries the string itself,
		// so receivers need not read the file.
		Intent intent = new Intent("game_cache");
		intent.setPackage(act.getPackageName());
		intent.putExtra("json", str);
		act.sendBroadcast(intent);
	}

	/**
	 * Reads the cached data, or an empty string if there is none.
	 * 
	 * @param act
	 */
	public static String readCache(Context act) {
		StringBuffer sb = new StringBuffer();
		File file = new File(act.getCacheDir(), CACHE_NAME);
		if (file.exists()) {
			BufferedReader br = null;
			try {
				InputStream is = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line;
				while ((line = br.readLine()) != null) {
					// Each line gets a CRLF appended, the last one included, so text saved as
					// "a\nb" reads back as "a\r\nb\r\n".
					sb.append(line).append("\r\n");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		Globals.log("cache:::str:" + sb.toString());
		return sb.toString();
	}

	/**
	 * Whether a non-empty cache file exists.
	 */
	public static boolean hasCache(Context act) {
		File file = new File(act.getCacheDir(), CACHE_NAME);
		// A file that exists but has zero length counts as no cache.
		if (file.exists() && file.length() > 0)
			return true;
		return false;
	}
}
