package com.zenteno.youxihezi.activities.download.common;

import android.os.Build;

/**
 * Returns true on API level 14 (ICE_CREAM_SANDWICH) and above.
 */
public class Utils {

	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
