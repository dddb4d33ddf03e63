/*
 * Each start of this service opens WidgetDialog in a new task and then stops the service at once.
 * Binding returns null, and START_NOT_STICKY means the service is not restarted if it is killed.
 */
package com.zenteno.youxihezi.activities.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 桌面插件点击后打开WidgetDialog
 */
public class WidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent dialogIntent = new Intent(this, WidgetDialog.class);
		// Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dialogIntent);
		stopSelf();
		return START_NOT_STICKY;
	}
}
