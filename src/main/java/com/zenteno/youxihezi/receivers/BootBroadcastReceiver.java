/*
 * On any broadcast delivered to it, stores false under "ison" in AppPeizhiMyPref and then starts
 * AppUpdateServie.
 */
package com.zenteno.youxihezi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenteno.youxihezi.services.AppUpdateServie;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppPeizhiMyPref   appPeiZhi = new AppPeizhiMyPref(context);
		appPeiZhi.putBooleanFalse("ison");//开机启动 将设置标志位置为 false
		
		Intent i = new Intent(context, AppUpdateServie.class);
		// startService is used, so repeated broadcasts reach the running service's onStartCommand
		// rather than creating a second instance.
		context.startService(i);
	}
}
