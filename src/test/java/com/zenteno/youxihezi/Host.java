package com.zenteno.youxihezi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.zenteno.youxihezi.activities.MainTabActivity;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.db.DownLoadDataBase;
import com.zenteno.youxihezi.databses.DBEntry;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.databses.HistoryManager;
import com.zenteno.youxihezi.databses.YouXiDataBase;
import com.google.gson.JsonParser;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.util.net.SendRequest;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: starts the stand-in server, waits for replies on the main looper,
 * starts the activity a tab holds (Robolectric's TabHost records tab intents but starts none) and
 * saves screenshots.
 */
public final class Host {
	private Host() {
	}

	/**
	 * The stand-in server, and a device with its SD card mounted (the app keeps its files there) and an id.
	 * Robolectric gives each test a new application and data folder but keeps the app's static fields: the
	 * singletons holding an earlier test's context or database, and the shared game lists, start anew.
	 * Replies to an earlier test's requests are let in and dropped from the main looper, so they don't
	 * run in this test. The app's two async HTTP clients get a context per thread (see ThreadContext).
	 */
	public static void device() throws Exception {
		for (Class<?> owner : new Class<?>[] { RequestTask.class, SendRequest.class }) {
			AsyncHttpClient client = ReflectionHelpers.getStaticField(owner, "mAsyncHttpClient");
			awaitRequests(client);
			if (!(client.getHttpContext() instanceof ThreadContext)) {
				ReflectionHelpers.setField(client, "httpContext", new ThreadContext(client.getHttpContext()));
			}
		}
		((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "host-device");
		ReflectionHelpers.setStaticField(DownLoadDataBase.class, "mDatabase", null);
		ReflectionHelpers.setStaticField(DownLoadHelper.class, "mHelper", null);
		ReflectionHelpers.setStaticField(DownLoadHelper.class, "mEnqueueManager", null);
		ReflectionHelpers.setStaticField(DownLoadHelper.class, "mContext", null);
		ReflectionHelpers.setStaticField(YouXiDataBase.class, "mDatabase", null);
		ReflectionHelpers.setStaticField(EnshrineManager.class, "mDBHelper", null);
		ReflectionHelpers.setStaticField(HistoryManager.class, "mDBHelper", null);
		ReflectionHelpers.setStaticField(DBEntry.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DBUtils.class, "mInstance", null);
		Constant.MyGames.clear();
		Constant.MyGamesService.clear();
		Constant.aTuijians.clear();
		Constant.aBibeis.clear();
		Constant.APPUPDATENUM = Constant.APPUPDATENUMSERVICE = Constant.UpdateTuijian = Constant.UpdateBibei = 0;
	}

	/** Waits (up to 5 s) until the client has no request running. */
	private static void awaitRequests(AsyncHttpClient client) throws InterruptedException {
		ThreadPoolExecutor pool = ReflectionHelpers.getField(client, "threadPool");
		long end = System.currentTimeMillis() + 5000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	/**
	 * An async HTTP client hands its one HttpContext to all its threads, and the JVM's httpclient 4.5 (in place
	 * of Android's own) keeps each request's connection in it: a request could meet another thread's released
	 * connection ("Connection has been shut down"). Each thread gets its own, over the shared one.
	 */
	private static final class ThreadContext implements HttpContext {
		private final ThreadLocal<HttpContext> own;

		ThreadContext(HttpContext shared) {
			own = ThreadLocal.withInitial(() -> new DefaultedHttpContext(new BasicHttpContext(), shared));
		}

		@Override
		public Object getAttribute(String id) {
			return own.get().getAttribute(id);
		}

		@Override
		public void setAttribute(String id, Object obj) {
			own.get().setAttribute(id, obj);
		}

		@Override
		public Object removeAttribute(String id) {
			return own.get().removeAttribute(id);
		}
	}

	/** What the stand-in server answers to a GET, as the tests' own view of the data. */
	public static JsonObject getJson(String url) {
		try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The launcher's main screen (MainTabActivity through the manifest's launcher intent). */
	public static MainTabActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MainTabActivity.class, launch).setup().get();
	}

	/** Launches the app, checks a tab's radio button (R.id.radio_button0..3) and opens that tab. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(int radioId) {
		MainTabActivity main = launch();
		((RadioButton) main.findViewById(radioId)).setChecked(true);
		return (T) openCurrentTab(main);
	}

	/** Starts the activity that the given one asked for last (startActivity / startActivityForResult). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return (T) Robolectric.buildActivity(intentClass(intent), intent).setup().get();
	}

	/**
	 * Starts the current tab's activity, as the tab host would. It keeps its own window: the tab's views
	 * (and fragments it adds later) are found through the returned activity.
	 */
	public static Activity openCurrentTab(TabActivity tabs) {
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		Intent intent = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> intentClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws the activity's window into target/screenshots/NAME.png and returns the file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Whether any TextView under the view shows the text. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
