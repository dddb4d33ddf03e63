/*
 * Robolectric tests drive the game center's tabs by clicking and pulling their views and checking
 * the lists against the stub server's JSON and the Store data. Failures are staged by swapping an
 * entry in StubServer.ACTIONS for a failing reply, and the old entry is put back in a finally
 * block. The map is shared between tests, so a test that does not restore its entry would break
 * the tests after it. Each test reads the expected counts and names from the same data the screens
 * load, and Host.device() runs before every test.
 */
package com.zenteno.youxihezi.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.FenleiActivity;
import com.zenteno.youxihezi.activities.gamecenter.GamecenterActivity;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.views.HeaderRefreshView;
import com.zenteno.youxihezi.views.LoadMoreView;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The game center's pages: recommend, hot, online, offline and the category screen. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterPagesTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void recommendPageShowsIndexRefreshesAndOpensDetail() throws Exception {
		// A first start whose index request fails: the failure toast, and the tab stays usable.
		StubServer.Action indexAction = StubServer.ACTIONS.put("getyouxiheziindex", r -> null);
		// The failing index action is already in place when the tab opens, so the first index
		// request of the start fails.
		GamecenterActivity gc = Host.tab(R.id.radio_button0);
		try {
			Gc.until("the failure toast", () -> gc.getString(R.string.hqsjsb).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restores the kept action so the pull below, and later tests, get the real index.
			StubServer.ACTIONS.put("getyouxiheziindex", indexAction);
		}
		View screen = Gc.screen(gc);
		// After a failed first load, the load-more footer must be hidden rather than left
		// spinning.
		assertEquals(View.GONE, screen.findViewById(R.id.loading_more).getVisibility());
		// Pulling the list down then loads the index.
		HeaderRefreshView refresh = (HeaderRefreshView) screen.findViewById(R.id.main_pull_refresh_view);
		pullDown(refresh);
		JsonObject index = Host.getJson(Gc.INDEX);
		LoadMoreView list = (LoadMoreView) screen.findViewById(R.id.tuijian_list);
		// The recommend list shows both the Commend and TodayCommend arrays; for example, 4 + 3
		// entries give 7 rows.
		int rows = index.getAsJsonArray("Commend").size() + index.getAsJsonArray("TodayCommend").size();
		Gc.until("the index", () -> list.getChildCount() == rows);
		// A successful index load must also write the cache file youxihezi.sm in the app's cache
		// directory.
		assertTrue("index cached", new File(RuntimeEnvironment.getApplication().getCacheDir(), "youxihezi.sm").exists());

		screen.findViewById(R.id.tuijian_imageview_one).performClick();
		// The first banner image maps to the first entry of TOP3, and the detail opened must carry
		// its ID.
		assertEquals(index.getAsJsonArray("TOP3").get(0).getAsJsonObject().get("ID").getAsInt(), Gc.detailId(gc));
		list.getChildAt(1).performClick();
		assertEquals(((com.zenteno.youxihezi.activities.gamecenter.RecommendAdapter) list.getAdapter()).getItem(1).getID(),
				Gc.detailId(gc));

		// The editors commend one more game; pulling the list down fetches the index again.
		Store.find("games", "ID", 1008).addProperty("IsCommend", true);
		pullDown(refresh);
		Gc.until("the refreshed index", () -> Host.shows(Gc.screen(gc), "小鸟飞飞"));
		assertEquals(rows + 1, list.getChildCount());
		Host.screenshot(gc, "gamecenter-recommend");
	}

	/**
	 * Simulates a finger drag on the refresh header: down at y=10, a move to y=400 after 50 ms,
	 * and up after 100 ms. That is a 390 px pull, and all three events share the same down time t.
	 */
	static void pullDown(HeaderRefreshView refresh) {
		long t = SystemClock.uptimeMillis();
		refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		refresh.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void hotPageShowsThreeChartsPagedByLoadMore() throws Exception {
		GamecenterActivity gc = Gc.open();
		View screen = Gc.screen(gc);
		screen.findViewById(R.id.button3).performClick();
		PullAndLoadListView online = (PullAndLoadListView) Gc.screen(gc).findViewById(R.id.remen_wangyou);
		// The online chart of the stub data has 5 games, each with XingZhi 1, which the loop below
		// checks row by row.
		Gc.until("online chart", () -> online.getCount() == 5);
		Game first = (Game) online.getAdapter().getItem(0);
		assertEquals("魔域仙侠", first.getName()); // the most downloaded online game
		for (int i = 0; i < online.getCount(); i++) {
			assertEquals(1, ((Game) online.getAdapter().getItem(i)).getXingZhi());
		}
		Gc.screen(gc).findViewById(R.id.phradio_button1).performClick();
		PullAndLoadListView offline = (PullAndLoadListView) Gc.screen(gc).findViewById(R.id.remen_danji);
		Gc.until("offline chart", () -> offline.getCount() == 7);
		assertEquals("水果连连看", ((Game) offline.getAdapter().getItem(0)).getName());

		Gc.screen(gc).findViewById(R.id.phradio_button2).performClick();
		PullAndLoadListView total = (PullAndLoadListView) Gc.screen(gc).findViewById(R.id.remen_total);
		// getCount includes footer views, so the footer count is subtracted to count only the 10
		// games of the first page.
		Gc.until("first page", () -> total.getCount() - total.getFooterViewsCount() == 10);
		// Scrolling to the end loads the next page until every game is there; then the footer goes.
		int all = Host.getJson("http://data.gamehub.example/YouXi.ashx?action=getmobilegametop&type=3&page=1&size=10")
				.get("TotalCount").getAsInt();
		// The next page's request fails once (the server is busy); scrolling on loads it, no page skipped.
		StubServer.Action top = StubServer.ACTIONS.get("getmobilegametop");
		int[] calls = { 0 };
		// The counter in a one-element array lets the lambda change it. Call 0 returns the busy
		// text, and every later call goes to the real action, so only the first next-page request
		// fails.
		StubServer.ACTIONS.put("getmobilegametop", r -> calls[0]++ == 0 ? "Server Too Busy" : top.reply(r));
		try {
			Gc.until("all games", () -> {
				// Selecting the last row, footer included, and laying the list out makes it reach
				// the end and ask for the next page. This runs again for each check, so the retry
				// after the failure is also triggered.
				total.setSelection(total.getCount() - 1);
				Gc.layout(total);
				// The list is complete only when it holds TotalCount games and the footer has been
				// removed; a skipped page could not reach this count.
				return total.getCount() == all && total.getFooterViewsCount() == 0;
			});
		} finally {
			StubServer.ACTIONS.put("getmobilegametop", top);
		}
		Host.screenshot(gc, "gamecenter-hot");
	}

	@Test
	public void startWithoutNetworkThenRefreshWhenTheIndexFails() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the real network info so it can be handed back after the offline start.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app start as if offline; the bt_fresh button is read
		// from that offline screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		GamecenterActivity gc = Host.tab(R.id.radio_button0);
		View refresh = Gc.screen(gc).findViewById(R.id.bt_fresh);
		// The network comes back but the index request fails: the failure toast, and the app goes on.
		shadowOf(cm).setActiveNetworkInfo(network);
		StubServer.Action indexAction = StubServer.ACTIONS.put("getyouxiheziindex", r -> null);
		try {
			refresh.performClick();
			Gc.until("the failure toast", () -> gc.getString(R.string.hqsjsb).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.ACTIONS.put("getyouxiheziindex", indexAction);
		}
		// Pulling the list down then loads the index.
		pullDown((HeaderRefreshView) Gc.screen(gc).findViewById(R.id.main_pull_refresh_view));
		// The first Commend name in the index is the text that must appear once the pull-down load
		// succeeds.
		String first = Host.getJson(Gc.INDEX).getAsJsonArray("Commend").get(0).getAsJsonObject().get("Name").getAsString();
		Gc.until("the index", () -> Host.shows(Gc.screen(gc), first));
	}

	@Test
	public void onlineAndOfflinePagesListGamesAndCategories() throws Exception {
		GamecenterActivity gc = Gc.open();
		Gc.screen(gc).findViewById(R.id.button1).performClick();
		// The online page is found through the parent of its picks list, so later lookups stay
		// inside that page.
		View page = (View) Gc.screen(gc).findViewById(R.id.wangyou_tj).getParent();
		ListView tj = (ListView) page.findViewById(R.id.wangyou_tj);
		Gc.until("online picks", () -> tj.getCount() == 4);
		assertEquals("魔域仙侠", ((Game) tj.getItemAtPosition(0)).getName());

		page.findViewById(R.id.radio1).performClick();
		ListView newest = (ListView) page.findViewById(R.id.wangyou_new);
		Gc.until("online newest", () -> newest.getCount() == 5);
		assertEquals("魔域仙侠", ((Game) newest.getItemAtPosition(0)).getName());
		page.findViewById(R.id.radio2).performClick();
		ListView top = (ListView) page.findViewById(R.id.wangyou_top20);
		Gc.until("online top", () -> top.getCount() == 5);
		assertEquals("魔域仙侠", ((Game) top.getItemAtPosition(0)).getName());
		page.findViewById(R.id.radio3).performClick();
		ListView cats = (ListView) page.findViewById(R.id.wangyou_category);
		// Category lists have no wait before their count is checked: 6 online categories here and
		// 15 offline ones below.
		assertEquals(6, cats.getCount());
		// A category opens its own screen: newest games of the category, then its top.
		cats.performItemClick(Gc.row(cats, 0), 0, 0);
		FenleiActivity fenlei = Host.next(gc);
		assertEquals("角色扮演", ((android.widget.TextView) fenlei.findViewById(R.id.common_title)).getText().toString());
		Gc.until("category newest", () -> Host.shows(Gc.screen(fenlei), "三国名将传") && Host.shows(Gc.screen(fenlei), "魔域仙侠"));
		Host.screenshot(fenlei, "gamecenter-fenlei");

		Gc.screen(gc).findViewById(R.id.button2).performClick();
		View dj = (View) Gc.screen(gc).findViewById(R.id.danji_tj).getParent();
		ListView djTj = (ListView) dj.findViewById(R.id.danji_tj);
		Gc.until("offline picks", () -> djTj.getCount() == 5);
		dj.findViewById(R.id.dj1).performClick();
		ListView djNew = (ListView) dj.findViewById(R.id.danji_new);
		Gc.until("offline newest", () -> djNew.getCount() == 7);
		assertEquals("水果连连看", ((Game) djNew.getItemAtPosition(0)).getName());
		dj.findViewById(R.id.dj2).performClick();
		ListView djTop = (ListView) dj.findViewById(R.id.danji_top20);
		Gc.until("offline top", () -> djTop.getCount() == 7);
		dj.findViewById(R.id.dj3).performClick();
		ListView djCats = (ListView) dj.findViewById(R.id.danji_category);
		assertEquals(15, djCats.getCount());
		// Row 3 of the offline categories must start an activity whose intent extras carry that
		// category's id, 24, and its name.
		djCats.performItemClick(Gc.row(djCats, 3), 3, 3);
		Intent intent = shadowOf(gc).getNextStartedActivity();
		assertEquals(24, intent.getIntExtra("id", 0));
		assertEquals("策略塔防", intent.getStringExtra("name"));
	}
}
