/*
 * Checks the light-games tab against the stub server's own replies. Each test first fetches the
 * expected JSON with Host.getJson under the CG prefix, then waits until the fragments show
 * matching rows. The home page is checked for its banner, its recommended, hot and newest lists,
 * the banner's automatic page turn and the screens opened from rows. The game lists are checked
 * for paging ten at a time when scrolled to the bottom, for pull-to-refresh, for a failed page
 * being retried, and for the ranking. lightTab and fragment are also used by the other light-games
 * tests.
 */
package com.zenteno.youxihezi.weigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.WeiGameActivity;
import com.zenteno.youxihezi.activities.weigame.activity.WeigameDetailActivity;
import com.zenteno.youxihezi.activities.weigame.fragment.DanjiFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.PaihangFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.ShouyeFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.WangyouFragment;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.views.LoadMoreView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The light-games tab: the home page and the game lists. */
@RunWith(RobolectricTestRunner.class)
public class WeigameListsTest {
	/**
	 * The action name is appended directly, and any extra parameters follow, joined with '&'.
	 */
	static final String CG = "http://data.gamebox.example/CloudGame.ashx?action=";

	@Before
	public void device() throws Exception {
		Host.device();
	}

	/** The launcher, then the light-games tab. */
	static WeiGameActivity lightTab() {
		// radio_button2 is the launcher's light-games tab; the wait ensures the fragment manager
		// has a list before fragment() iterates it.
		WeiGameActivity wg = Host.tab(R.id.radio_button2);
		Host.waitFor("the tab", () -> wg.getSupportFragmentManager().getFragments() != null);
		return wg;
	}

	/**
	 * Returns the first fragment of the given class; it needs a non-null fragment list, which
	 * lightTab waits for.
	 */
	static <T extends Fragment> T fragment(WeiGameActivity wg, Class<T> type) {
		for (Fragment f : wg.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void homeShowsBannerAndListsAndOpensDetail() throws Exception {
		WeiGameActivity wg = lightTab();
		JsonObject index = Host.getJson(CG + "getwebgameindex");
		final String newest = index.getAsJsonArray("LastUpdate").get(0).getAsJsonObject().get("Name").getAsString();
		View home = fragment(wg, ShouyeFragment.class).getView();
		// Waits on the first LastUpdate name, since this list being filled shows the index reply
		// has been applied.
		Host.waitFor("the home page", () -> Host.shows(home.findViewById(R.id.news_list), newest));
		// The pager has one page per HuanDeng entry.
		assertEquals(index.getAsJsonArray("HuanDeng").size(), ((ViewPager) home.findViewById(R.id.shouye_img_pager)).getAdapter().getCount());
		assertTrue(Host.shows(home.findViewById(R.id.recommend_list), name(index.getAsJsonArray("Commend"), 0)));
		assertTrue(Host.shows(home.findViewById(R.id.hot_list), name(index.getAsJsonArray("HotGames"), 0)));
		assertTrue(home.findViewById(R.id.data).isShown());
		JsonArray hot = index.getAsJsonArray("HotGames");
		for (int i = 0; i < hot.size(); i++) { // each hot row: its game and how many play it
			View row = ((ViewGroup) home.findViewById(R.id.hot_list)).getChildAt(i);
			assertTrue(Host.shows(row, name(hot, i)) && Host.shows(row, hot.get(i).getAsJsonObject().get("IsHot").getAsString()));
		}
		TextView caption = (TextView) home.findViewById(R.id.shouye_img_text);
		ViewGroup marks = (ViewGroup) home.findViewById(R.id.shouye_img_index);
		assertEquals(name(index.getAsJsonArray("HuanDeng"), 0), caption.getText().toString());
		assertTrue(marks.getChildAt(0).isSelected());
		// The selected mark and an unselected one must be drawn in different colours.
		assertNotEquals(dot(marks, 0), dot(marks, 1));
		Host.screenshot(wg, "weigame-home");
		assertTrue(marks.getWidth() < caption.getWidth()); // small marks leave the caption its room
		// Advancing the main looper 2.5 s lets the banner turn to page 1, and the caption and
		// selected mark follow it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // the banner turns a page
		assertEquals(name(index.getAsJsonArray("HuanDeng"), 1), caption.getText().toString());
		assertTrue(marks.getChildAt(1).isSelected() && !marks.getChildAt(0).isSelected());
		assertNotEquals(dot(marks, 0), dot(marks, 1));

		((ViewGroup) home.findViewById(R.id.news_list)).getChildAt(0).performClick();
		WeigameDetailActivity detail = Host.next(wg);
		Host.waitFor("the detail", () -> newest.equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
		((ViewPager) home.findViewById(R.id.shouye_img_pager)).getChildAt(0).performClick();
		assertEquals(index.getAsJsonArray("HuanDeng").get(0).getAsJsonObject().get("ID").getAsInt(),
				shadowOf(wg).getNextStartedActivity().getIntExtra(WeigameDetailActivity.PARAMS_GAMES_ID, 0));
	}

	/** The colour at the middle of a page mark as it is drawn now. */
	static int dot(ViewGroup marks, int i) {
		// getCurrent() returns the drawable for the mark's present state; the cast assumes a
		// BitmapDrawable and throws ClassCastException otherwise.
		return ((BitmapDrawable) ((ImageView) marks.getChildAt(i)).getDrawable().getCurrent()).getBitmap().getPixel(4, 4);
	}

	static String name(JsonArray games, int i) {
		return games.get(i).getAsJsonObject().get("Name").getAsString();
	}

	static int count(Fragment f) {
		// Reads the adapter's count, which leaves out the loading footer: 10 rows show as 11
		// children.
		return ((LoadMoreView) f.getView().findViewById(R.id.wangyou_list)).getAdapter().getCount();
	}

	/** Scrolls a tab's list to its bottom (from the top, so that the bottom is reached anew). */
	static void scrollToBottom(Fragment f) {
		ScrollView sv = (ScrollView) f.getView().findViewById(R.id.wangyou_scrollview);
		// Idling first lets pending layout finish; 100000 is past any content height, so the
		// scroll lands at the bottom.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		sv.scrollTo(0, 0);
		sv.scrollTo(0, 100000);
	}

	static void pullToRefresh(Fragment f) throws Exception {
		// Calls the SwipeRefreshLayout's private mListener directly instead of simulating a swipe
		// gesture; if the support library renames the field, this throws NoSuchFieldException.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(f.getView().findViewById(R.id.wang_swipe_refresh))).onRefresh();
	}

	@Test
	public void onlineAndOfflineListsPageAndRefreshAndRankingShowsMostPlayed() throws Exception {
		WeiGameActivity wg = lightTab();
		JsonObject online = Host.getJson(CG + "GetAllWebGameForWeb&CategoryID=1&page=1&size=10");
		// The first load shows 10 rows, and one scroll to the bottom must bring the count up to
		// this total.
		int total = online.get("TotalCount").getAsInt();
		WangyouFragment wf = fragment(wg, WangyouFragment.class);
		wg.findViewById(R.id.main_wangyou).performClick();
		Host.waitFor("the online games", () -> count(wf) == 10);
		assertTrue(Host.shows(wf.getView(), name(online.getAsJsonArray("List"), 9)));
		// The "no more" view stays hidden while pages remain and shows once the count reaches the
		// total.
		assertFalse(wf.getView().findViewById(R.id.wangyou_data).isShown());
		scrollToBottom(wf);
		Host.waitFor("the next page", () -> count(wf) == total);
		assertTrue(wf.getView().findViewById(R.id.wangyou_data).isShown());
		Host.screenshot(wg, "weigame-online");
		pullToRefresh(wf);
		// A refresh drops back to the first page only, 10 rows.
		Host.waitFor("the first page again", () -> count(wf) == 10);

		wg.findViewById(R.id.main_danji).performClick();
		DanjiFragment df = fragment(wg, DanjiFragment.class);
		JsonObject offline = Host.getJson(CG + "GetAllWebGameForWeb&CategoryID=2&page=1&size=10");
		// The offline list must reach its whole total without any scrolling.
		Host.waitFor("the offline games", () -> count(df) == offline.get("TotalCount").getAsInt());
		assertTrue(Host.shows(df.getView(), name(offline.getAsJsonArray("List"), 0)));

		wg.findViewById(R.id.main_paihang).performClick();
		PaihangFragment pf = fragment(wg, PaihangFragment.class);
		// The ranking has one row per entry in the hub's Apps array, in the same order.
		JsonArray ranking = Host.getJson(CG + "GetWebGameHubByType&TypeStr=paihangbang").getAsJsonArray("Apps");
		Host.waitFor("the ranking", () -> count(pf) == ranking.size());
		assertTrue(Host.shows(((ViewGroup) pf.getView().findViewById(R.id.wangyou_list)).getChildAt(0), name(ranking, 0)));
		((ViewGroup) pf.getView().findViewById(R.id.wangyou_list)).getChildAt(1).performClick();
		assertEquals(ranking.get(1).getAsJsonObject().get("ID").getAsInt(),
				shadowOf(wg).getNextStartedActivity().getIntExtra(WeigameDetailActivity.PARAMS_GAMES_ID, 0));
	}

	/**
	 * Paging ends at the server's total: the footer goes, "no more" shows, and further bottoms add nothing.
	 * A next page that comes back unreadable once is told and asked for again at the next bottom.
	 */
	@Test
	public void pagingStopsAtTheEnd() throws Exception {
		WeiGameActivity wg = lightTab();
		int total = Host.getJson(CG + "GetAllWebGameForWeb&CategoryID=1&page=3&size=10").get("TotalCount").getAsInt();
		// Page 3 coming back empty shows the total is at most 20, so one more page after the first
		// reaches the end.
		assertEquals(0, Host.getJson(CG + "GetAllWebGameForWeb&CategoryID=1&page=3&size=10").getAsJsonArray("List").size());
		WangyouFragment wf = fragment(wg, WangyouFragment.class);
		Host.waitFor("the online games", () -> count(wf) == 10);
		LoadMoreView list = (LoadMoreView) wf.getView().findViewById(R.id.wangyou_list);
		assertEquals(11, list.getChildCount()); // the rows and the loading footer
		StubServer.Action pages = StubServer.ACTIONS.get("getallwebgameforweb");
		AtomicBoolean answered = new AtomicBoolean();
		// getAndSet returns false on the first call, so only that call gets an HTML body instead
		// of JSON; later calls go to the saved handler. The finally block puts the real handler
		// back even if the wait fails.
		StubServer.ACTIONS.put("getallwebgameforweb", r -> answered.getAndSet(true) ? pages.reply(r) : "<html>busy</html>");
		try {
			scrollToBottom(wf);
			Host.waitFor("the failed page", () -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			StubServer.ACTIONS.put("getallwebgameforweb", pages);
		}
		// The unreadable page added no rows.
		assertEquals(10, count(wf));
		// Three bottoms: the first loads the rest of the list up to the total, and the next two
		// must add nothing; the 300 ms idle gives any extra request time to land.
		for (int i = 0; i < 3; i++) {
			scrollToBottom(wf);
			Host.waitFor("the reply", () -> count(wf) == total);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		// Child count equals the total, so the loading footer is gone.
		assertEquals(total, list.getChildCount());
		assertTrue(wf.getView().findViewById(R.id.wangyou_data).isShown());
	}
}
