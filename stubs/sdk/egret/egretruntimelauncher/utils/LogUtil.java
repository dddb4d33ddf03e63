// Stand-in for the Egret runtime launcher (not the real one): log output with a level switch.
package egret.egretruntimelauncher.utils;

import android.util.Log;

public class LogUtil {
	private static int LEVEL;

	public static void setLEVEL(int level) {
		LEVEL = level;
	}

	public static void d(String tag, String msg) {
		if (LEVEL > 0) {
			Log.d(tag, msg);
		}
	}
}
