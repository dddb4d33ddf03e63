package com.zenteno.youxihezi.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.MainTabActivity;
import com.zenteno.youxihezi.activities.user.UserCenterActivity;
import com.zenteno.youxihezi.activities.user.UserLoginActivity;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.views.MyPaihangView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/** The user tests' common steps: the user-center tab, typing, tapping, results and toasts. */
@SuppressWarnings("unchecked")
final class U {
	private U() {
	}

	/** The launcher holding the user-center tab (its radios switch to the other tabs). */
	static MainTabActivity main;
	static UserCenterActivity center;

	/** The launcher, then the user-center tab; the app holds the server's RSA key as it does after its start. */
	static UserCenterActivity center() {
		new AppPeizhiMyPref(context()).saveRsapbk(StubServer.publicKey());
		main = Host.launch();
		((RadioButton) main.findViewById(R.id.radio_button3)).setChecked(true);
		center = (UserCenterActivity) Host.openCurrentTab(main);
		return center;
	}

	/** The window root an activity's views show in. */
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static <T extends View> T v(Activity a, int id) {
		return (T) root(a).findViewById(id);
	}

	/** The user center after logging in through its account row and the login screen. */
	static UserCenterActivity loggedIn(String name, String password) {
		UserCenterActivity center = center();
		UserLoginActivity login = open(center, R.id.user_info);
		type(login, R.id.login_name, name);
		type(login, R.id.login_pwd, password);
		tap(login, R.id.user_login);
		Host.waitFor("login", login::isFinishing);
		back(center, login);
		return center;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void type(Activity a, int id, String text) {
		((EditText) v(a, id)).setText(text);
	}

	static void tap(Activity a, int id) {
		v(a, id).performClick();
	}

	/** Taps a view and follows the activity it starts. */
	static <T extends Activity> T open(Activity a, int id) {
		tap(a, id);
		return Host.next(a);
	}

	/** Hands a finished activity's result back to the one that started it. */
	static void back(Activity from, Activity child) {
		ShadowActivity s = shadowOf(child);
		shadowOf(from).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	/** The row (a direct child of a list or row container) that shows the text. */
	static View rowWith(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no row with " + text);
		}
		while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof MyPaihangView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void shot(Activity a, String name) throws Exception {
		Host.screenshot(a, "user-" + name);
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032X", new BigInteger(1, d));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) {
		Host.waitFor("toast " + text, () -> text.equals(toast()));
	}

	static boolean shows(Activity a, String text) {
		return Host.shows(root(a), text);
	}

	/** Waits until the text shows, letting frames (layout) run on the paused main looper. */
	static void waitShows(Activity a, String text) {
		Host.waitFor(text, () -> {
			idle();
			return shows(a, text);
		});
	}

	static void waitGone(Activity a, String text) {
		Host.waitFor("no " + text, () -> {
			idle();
			return !shows(a, text);
		});
	}

	/** Runs the main looper 50 ms on, so delayed work such as layout passes happens. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
