package com.zenteno.youxihezi.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.gamecenter.GamecenterActivity;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.stub.Store;

import org.robolectric.shadows.ShadowLooper;

/** The game-center tests' steps: open the tab, lay out what the user sees, find rows, read the server's data. */
final class Gc {
	static final String INDEX = "http://data.gamehub.example/YouXi.ashx?action=getyouxiheziindex";

	private Gc() {
	}

	/** The launcher, then the game-center tab, with the index shown. */
	static GamecenterActivity open() {
		GamecenterActivity gc = Host.tab(R.id.radio_button0);
		String first = Host.getJson(INDEX).getAsJsonArray("Commend").get(0).getAsJsonObject().get("Name").getAsString();
		Host.waitFor("the index", () -> Host.shows(screen(gc), first));
		return gc;
	}

	/** The screen the activity shows, laid out at 480x800. */
	static View screen(Activity a) {
		View root = a.getWindow().getDecorView();
		layout(root);
		return root;
	}

	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** Row i of a list as it is drawn (the list is laid out first). */
	static View row(AdapterView<?> list, int i) {
		layout(list);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** A device where the user "test" (password 123456) logged in before, as the login screen leaves it. */
	static void login() {
		android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
		String key = com.zenteno.youxihezi.stub.StubServer.publicKey();
		new com.zenteno.youxihezi.util.AppPeizhiMyPref(c).saveRsapbk(key);
		com.zenteno.youxihezi.model.LoginInfo info = new com.zenteno.youxihezi.model.LoginInfo();
		info.setId(1);
		info.setUserName("test");
		info.setUserid(com.zenteno.youxihezi.rsa.RsaHelper.encryptDataFromStr("1", key));
		info.setPassword(com.zenteno.youxihezi.rsa.RsaHelper.encryptDataFromStr(
				com.zenteno.youxihezi.rsa.MD5Helper.MD5Encode("123456").toUpperCase(), key));
		com.zenteno.youxihezi.util.DataUtils.saveLoginUser(c, info);
	}

	/** Lets replies arrive until the condition holds. */
	static void until(String what, java.util.function.BooleanSupplier done) {
		Host.waitFor(what, done);
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static String name(com.google.gson.JsonObject game) {
		return Store.str(game, "Name");
	}

	/** The id of the game whose detail the activity started last. */
	static int detailId(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !GameDetailActivity.class.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("no game detail started: " + i);
		}
		return i.getIntExtra(GameDetailActivity.PARAM_GAME_ID, 0);
	}
}
