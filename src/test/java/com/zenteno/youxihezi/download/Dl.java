package com.zenteno.youxihezi.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.activities.download.db.DownLoadProvider;
import com.zenteno.youxihezi.application.CrashApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** What the download tests share: the app's rows, files, notifications and started components. */
final class Dl {
	private Dl() {
	}

	/**
	 * An empty download queue. The app keeps its download database and maps in statics, which outlive
	 * one test in the shared sandbox.
	 */
	static void clean() {
		app().getContentResolver().delete(DownLoadProvider.CONTENT_URI, null, null);
		CrashApplication.getDownLoadMap().clear();
		CrashApplication.getDownLoadPkgName().clear();
		CrashApplication.clearDownLoadList();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The download_info row with this id as column values; null when there is none. */
	static ContentValues row(int id) {
		Cursor c = app().getContentResolver().query(DownLoadProvider.CONTENT_URI, null, "_id=?", new String[] { "" + id }, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ContentValues v = new ContentValues();
			for (int i = 0; i < c.getColumnCount(); i++) {
				v.put(c.getColumnName(i), c.getString(i));
			}
			return v;
		} finally {
			c.close();
		}
	}

	static int status(int id) {
		ContentValues v = row(id);
		return v == null ? -9 : v.getAsInteger("STATUS");
	}

	/** The bytes the server serves at the URL. */
	static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The next service the app started of this class (others started before it are skipped). */
	static Intent nextService(Class<?> service) {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				return i;
			}
		}
		throw new AssertionError("no " + service.getSimpleName() + " started");
	}

	/** Waits for the next activity the app starts from any context (service, receiver, activity). */
	static Intent nextActivity(String what) {
		final Intent[] started = new Intent[1];
		Host.waitFor(what, () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return started[0];
	}

	static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	static String text(Notification n) {
		CharSequence s = n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
		return s == null ? null : s.toString();
	}

	/** Lays the window out at 480x800, so lists build their rows. */
	static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	/** The first shown view with this id under the view. */
	static View find(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The nearest ancestor of the view (or itself) that has a view with this id. */
	static View rowOf(View v, int id) {
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v;
	}
}
