/*
 * Shows short toasts from either a string or a string resource id.
 */
package com.zenteno.youxihezi.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * msg is a string resource id resolved through the context's resources.
	 */
	public static void show(Context context, int msg) {
		Resources res = context.getResources();
		Toast.makeText(context, res.getString(msg), Toast.LENGTH_SHORT).show();
	}
}
