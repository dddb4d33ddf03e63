/*
 * Robolectric tests of the web-game screens, run against the app's stub server data: they open the
 * light-games tab, wait for its home lists, then pick a game row by the name it shows. The static
 * helpers chain: home() gives the tab, list() a home list, row() a game row, and detail() opens
 * that row's detail page, which the first test checks against the server's JSON and against
 * records in Store after a favourite and a comment. The play tests follow the screens that open
 * one after another (Host.next) from a row or a detail page: the login, the WebView game page, or
 * the Cocos preparation screen, game hall and game screen. play() builds the play extras straight
 * from a game's JSON to check routing by engine type without the lists.
 */
package com.zenteno.youxihezi.weigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chukong.cocosplay.tiny.CocosGameActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.WeiGameActivity;
import com.zenteno.youxihezi.activities.weigame.activity.WeigameDetailActivity;
import com.zenteno.youxihezi.activities.weigame.cocos.GameHallActivity;
import com.zenteno.youxihezi.activities.weigame.fragment.ShouyeFragment;
import com.zenteno.youxihezi.activities.weigame.user.LoginActivity;
import com.zenteno.youxihezi.activities.weigame.view.HorizontalListView;
import com.zenteno.youxihezi.activities.weigame.user.UserCenterActivity;
import com.zenteno.youxihezi.stub.Store;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import egret.egretruntimelauncher.GamePlayActivity;
import egret.egretruntimelauncher.config.GameConfiguration;
import egret.egretruntimelauncher.webview.WebViewActivity;

/** A web game's detail page, playing a game by its engine, and the games' own login. */
@RunWith(RobolectricTestRunner.class)
public class WeigamePlayTest {
	/**
	 * Prefix that the tests complete with an action name and its query, e.g. CG +
	 * "getwebgamebyidforweb&ID=501".
	 */
	static final String CG = WeigameListsTest.CG;

	@Before
	public void device() throws Exception {
		Host.device();
	}

	/** The light-games tab with its home page loaded. */
	static WeiGameActivity home() {
		WeiGameActivity wg = WeigameListsTest.lightTab();
		// The rows load after the tab opens, so row() would throw without this wait; && makes
		// list() run only once the fragment list exists.
		Host.waitFor("the home page", () -> wg.getSupportFragmentManager().getFragments() != null
				&& list(wg, R.id.recommend_list).getChildCount() > 0);
		return wg;
	}

	static ViewGroup list(WeiGameActivity wg, int id) {
		// The id must name a ViewGroup in ShouyeFragment's view, or the cast fails.
		return (ViewGroup) WeigameListsTest.fragment(wg, ShouyeFragment.class).getView().findViewById(id);
	}

	/** The row of a game in a home list. */
	static View row(ViewGroup list, String name) {
		// Only rows currently added as children are searched; the first whose view shows the name
		// wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.shows(list.getChildAt(i), name)) {
				return list.getChildAt(i);
			}
		}
		// An AssertionError names the missing game instead of failing later with a
		// NullPointerException.
		throw new AssertionError("no row " + name);
	}

	/** Logs in on the games' login screen as test/123456 and returns the screen it opened. */
	static <T extends Activity> T logIn(LoginActivity login) {
		((EditText) login.findViewById(R.id.login_name)).setText("test");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.user_login).performClick();
		// Waiting for the login screen to finish means the next screen has been started; the
		// caller's variable type fixes T, e.g. UserCenterActivity after a favourite,
		// WebViewActivity after a play.
		Host.waitFor("the login", login::isFinishing);
		return Host.next(login);
	}

	static WeigameDetailActivity detail(WeiGameActivity wg, String name) {
		// Only the recommend list is searched, so the game must have a row there.
		row(list(wg, R.id.recommend_list), name).performClick();
		WeigameDetailActivity d = Host.next(wg);
		// The title is filled once the detail data arrives; checks before that would see an empty
		// page.
		Host.waitFor("the detail of " + name, () -> ((TextView) d.findViewById(R.id.title)).getText().toString().equals(name));
		return d;
	}

	static String lastUrl(Activity a) {
		// Works only where the content view's first child is the WebView itself, as in
		// WebViewActivity and CocosGameActivity; the shadow records the last URL given to loadUrl.
		return shadowOf((WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void detailShowsGameCommentsAndTakesFavouriteCommentShare() throws Exception {
		WeigameDetailActivity d = detail(home(), "消灭星星");
		// The game's JSON is fetched separately so the related games can be compared with what the
		// page shows.
		JsonObject g = Host.getJson(CG + "getwebgamebyidforweb&ID=501");
		Host.waitFor("the comments", () -> Host.shows(d.getWindow().getDecorView(), "2条评论"));
		assertTrue(Host.shows(d.findViewById(R.id.game_comment), "画面清爽，推荐"));
		// The description goes in through loadDataWithBaseURL, so its HTML is read from the
		// shadow's recorded data, not from a URL.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data.contains("无需下载，点开即玩"));
		assertEquals(3, ((HorizontalListView) d.findViewById(R.id.game_image)).getAdapter().getCount());
		JsonArray related = g.getAsJsonArray("XiangGuang");
		// Index 3 is the fourth related game, which fills xiangguan4_text.
		assertEquals(related.get(3).getAsJsonObject().get("Name").getAsString(), ((TextView) d.findViewById(R.id.xiangguan4_text)).getText().toString());
		Host.screenshot(d, "weigame-detail");

		// Favourite: first the games' login, then the server keeps it.
		d.findViewById(R.id.fav).performClick();
		// Without a login, the first favourite click opens the login screen, and logging in from
		// there leads to the user center.
		UserCenterActivity center = logIn(Host.next(d));
		assertNotNull(center);
		// The second click, now logged in, is the one that stores the favourite as a webfavs
		// record with ToID 501.
		d.findViewById(R.id.fav).performClick();
		Host.waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(Store.find("webfavs", "ToID", 501));

		((EditText) d.findViewById(R.id.comment)).setText("三分钟过了一关");
		d.findViewById(R.id.submit).performClick();
		Host.waitFor("the comment", () -> Host.shows(d.findViewById(R.id.game_comment), "三分钟过了一关"));
		// The comment is stored under the logged-in name, "test".
		assertEquals("test", Store.str(Store.find("webgamecomments", "Content", "三分钟过了一关"), "UserName"));

		d.findViewById(R.id.share).performClick();
		// The share goes through a chooser, so the actual share intent is the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://data.gamehub.example/h5/501.html"));
		d.findViewById(R.id.xiangguan1linearLayout).performClick();
		// A default of 0 makes a missing ID extra fail the comparison.
		assertEquals(related.get(0).getAsJsonObject().get("ID").getAsInt(),
				shadowOf(d).getNextStartedActivity().getIntExtra(WeigameDetailActivity.PARAMS_GAMES_ID, 0));
	}

	@Test
	public void playFromRowAsksLoginThenFromDetailRunsCocosGame() throws Exception {
		WeiGameActivity wg = home();
		row(list(wg, R.id.recommend_list), "消灭星星").findViewById(R.id.play).performClick();
		LoginActivity login = Host.next(wg);
		// FROM_ADAPTER 1 marks a login that a list row opened, not the detail page.
		assertEquals(1, login.getIntent().getIntExtra(LoginActivity.FROM_ADAPTER, 0));
		WebViewActivity web = logIn(login);
		// After this login the game page itself opens: game 501's page.
		Host.waitFor("the game page", () -> "http://data.gamehub.example/h5/501.html".equals(lastUrl(web)));

		WeigameDetailActivity d = detail(wg, "疯狂坦克");
		// The detail page names the engine; 疯狂坦克 is the Cocos game.
		assertTrue(Host.shows(d.getWindow().getDecorView(), "Cocos"));
		d.findViewById(R.id.play).performClick();
		WebViewActivity prepare = Host.next(d);
		assertNotNull(prepare.findViewById(R.id.loading_progress));
		// Moves the clock past the preparation screen's 1 s delay; the SDK's start, progress and
		// success callbacks are also posted to the main looper.
		later();
		Host.waitFor("the prepared SDK", prepare::isFinishing);
		// The stub SDK reports progress 100 of 100 before success, so the bar must end full.
		assertEquals(100, ((android.widget.ProgressBar) prepare.findViewById(R.id.loading_progress)).getProgress());
		GameHallActivity hall = Host.next(prepare);
		// The hall finishes as soon as it starts the game screen.
		assertTrue(hall.isFinishing());
		CocosGameActivity game = Host.next(hall);
		// Game 504's page is expected, though the detail opened was that of 疯狂坦克.
		assertEquals("http://data.gamehub.example/h5/504.html", lastUrl(game));
	}

	/** Which screen a play extra set opens: Egret (1) the runtime, Cocos (3) the SDK, any other the WebView; landscape kept. */
	@Test
	public void playRoutesByEngineTypeAndLandscape() throws Exception {
		Activity egret = play(Host.getJson(CG + "getwebgamebyidforweb&ID=503"));
		// The router fills the process-wide GameConfiguration before it leaves, so it can be read
		// here with any context.
		GameConfiguration conf = GameConfiguration.getInstance(egret);
		assertEquals("landscape", conf.getScreenOrientation());
		assertEquals("http://data.gamehub.example/h5/503.html", conf.getGameUrl());
		assertEquals("egret_1001", conf.getGameId());
		// A GamePlayActivity built afterwards must start from that same configuration.
		assertTrue(Robolectric.buildActivity(GamePlayActivity.class).setup().get() != null);

		Activity cocos = play(Host.getJson(CG + "getwebgamebyidforweb&ID=504"));
		Intent hall = shadowOf(cocos).getNextStartedActivity();
		assertEquals(GameHallActivity.class.getName(), hall.getComponent().getClassName());
		// Game 504's route to the game hall carries its orientation as the int extra "landscape" =
		// 1.
		assertEquals(1, hall.getIntExtra("landscape", 0));

		for (int id : new int[] { 505, 514 }) { // a plain web game and a Laya one
			JsonObject g = Host.getJson(CG + "getwebgamebyidforweb&ID=" + id);
			// Landscape is overwritten so both orientations are covered: 505 gets 0 and is
			// expected in portrait, 514 gets 1 and is expected in landscape.
			g.addProperty("Landscape", id == 514 ? 1 : 0);
			Activity web = play(g);
			assertEquals(g.get("GameUrl").getAsString(), lastUrl(web));
			assertEquals(id == 514 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
					web.getRequestedOrientation());
		}
	}

	/** Lets the main looper's clock run on by 2 s (the Cocos preparation screen stays up 1 s). */
	static void later() {
		// idleFor advances the main looper's clock and runs the tasks that fall due in those 2 s,
		// including Handler.post callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Starts the engine router with a game's play extras, as the list rows and the detail do. */
	static Activity play(JsonObject g) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.zenteno.youxihezi", WebViewActivity.class.getName());
		// Every field read here must exist in the game's JSON (and in its DevGame object), or
		// Gson's get returns null and the test fails with an exception.
		intent.putExtra("YINQINGTYPE", g.get("EngineType").getAsInt());
		intent.putExtra("LANDSCAPE", g.get("Landscape").getAsInt());
		intent.putExtra("NEEDENGINE", g.get("NeedEngine").getAsInt());
		JsonObject dev = g.getAsJsonObject("DevGame");
		intent.putExtra("BAILUGAMEID", dev.get("RuntimeGameID").getAsString());
		intent.putExtra("BAILUQUDAOID", dev.get("RuntimeQuDaoID").getAsString());
		intent.putExtra("BAILUGAMEURL", dev.get("RuntimeGameUri").getAsString());
		intent.putExtra("GAME_URL", g.get("GameUrl").getAsString());
		// setup() runs the activity through create, start and resume, so the router has already
		// chosen its route when later() runs.
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		later();
		// && binds tighter than ||: either the router finished (it handed the game to Egret or
		// Cocos) or it kept the game and shows a WebView as its first content child.
		Host.waitFor("the engine", () -> a.isFinishing() || a.findViewById(android.R.id.content) != null
				&& ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
		return a;
	}

	/** A category-1 game needs the games' login, except Cocos ones in the lists; other categories never do. */
	@Test
	public void onlyCategoryOneGamesAskForLogin() throws Exception {
		WeiGameActivity wg = home();
		row(list(wg, R.id.recommend_list), "疯狂坦克").findViewById(R.id.play).performClick();
		// 疯狂坦克, the Cocos game, plays from its row without a login.
		assertEquals(WebViewActivity.class.getName(), shadowOf(wg).getNextStartedActivity().getComponent().getClassName());
		row(list(wg, R.id.recommend_list), "仙剑奇缘").findViewById(R.id.play).performClick();
		// 仙剑奇缘 in the same list asks for the login.
		assertEquals(LoginActivity.class.getName(), shadowOf(wg).getNextStartedActivity().getComponent().getClassName());
		row(list(wg, R.id.news_list), "连连看").findViewById(R.id.play).performClick();
		// 连连看, found in the news list, also plays without a login.
		assertEquals(WebViewActivity.class.getName(), shadowOf(wg).getNextStartedActivity().getComponent().getClassName());

		WeigameDetailActivity d = detail(wg, "疯狂坦克");
		d.findViewById(R.id.play).performClick();
		// The Cocos game that skipped the login from its row asks for it when played from its
		// detail page.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
