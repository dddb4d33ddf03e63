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
import com.zenteno.youxihezi.activities.MainTabActivity;
import com.google.gson.JsonParser;
import com.zenteno.youxihezi.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: starts the stand-in server, waits for replies on the main looper,
 * starts the activity a tab holds (Robolectric's TabHost records tab intents but starts none) and
 * saves screenshots.
 */
public final class Host {
	private Host() {
	}

	/** The stand-in server, and a device with its SD card mounted (the app keeps its files there) and an id. */
	public static void device() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "host-device");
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

	/** Starts the current tab's activity, as the tab host would, and shows it in the tab content. */
	public static Activity openCurrentTab(TabActivity tabs) {
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		Intent intent = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
		Activity child = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
		ViewGroup tabContent = (ViewGroup) tabs.findViewById(android.R.id.tabcontent);
		ViewGroup childContent = (ViewGroup) child.findViewById(android.R.id.content);
		View screen = childContent.getChildAt(0);
		childContent.removeView(screen);
		tabContent.removeAllViews();
		tabContent.addView(screen);
		return child;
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
