package com.zenteno.youxihezi.circle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.circle.GameCircleActivity;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.DataUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The circle tests' common steps: the circle tab, the server's key and a user logged in as the app keeps one. */
final class Circle {
	private Circle() {
	}

	static final String BASE = "http://data.gamebox.example/YouXi.ashx?action=";

	/** The game-circle tab's activity. */
	static GameCircleActivity circle;

	/** The launcher, then the game-circle tab; the app holds the server's RSA key as it does after its start. */
	static GameCircleActivity open() {
		new AppPeizhiMyPref(context()).saveRsapbk(StubServer.publicKey());
		circle = Host.tab(R.id.radio_button1);
		return circle;
	}

	/** A view of the circle tab. */
	static View tab(int id) {
		return circle.findViewById(id);
	}

	/** Logs a data.json user in as UserLoginActivity stores a login (DataUtils). */
	static LoginInfo login(int id) {
		JsonObject u = user(id);
		LoginInfo info = new LoginInfo();
		info.setId(id);
		info.setUserid(RsaHelper.encryptDataFromStr("" + id, StubServer.publicKey()));
		info.setUserName(Store.str(u, "Name"));
		info.setPassword("");
		info.setEmail(Store.str(u, "Email"));
		info.setLevel(Store.num(u, "LevelID"));
		info.setAvatarUrl(Store.str(u, "AvatarUrl"));
		info.setCheckInNums(Store.num(u, "CheckInNums"));
		info.setJiFen(Store.num(u, "JiFen"));
		info.setBBSTopicNums(Store.num(u, "BBSTopicNums"));
		info.setBBSReplyNums(Store.num(u, "BBSReplyNums"));
		info.setMedals(Store.str(u, "Medals"));
		DataUtils.saveLoginUser(context(), info);
		return info;
	}

	static JsonObject user(int id) {
		return Store.find("users", "ID", id);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(final String text) {
		try {
			Host.waitFor("toast " + text, () -> text.equals(toast()));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", the last was " + toast());
		}
	}

	static boolean shows(Activity a, String text) {
		return Host.shows(a.getWindow().getDecorView(), text);
	}

	static void waitShows(final Activity a, final String text) {
		Host.waitFor(text, () -> shows(a, text));
	}
}
