/*
 * Drives the game-circle tab through Robolectric against the stub server. Each test resets the
 * device with Host.device, opens the circle with Circle.open (sometimes after Circle.login), then
 * clicks a button. It then either checks the intent that click queued, or starts that activity
 * with Host.next and waits on the main looper until the stub server's data shows. Some tests edit
 * Store records before the screen loads, so the server answers with them. The test that swaps a
 * StubServer action restores it in a finally block, so later requests get the normal reply.
 */
package com.zenteno.youxihezi.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.bbs.TopicListActivity;
import com.zenteno.youxihezi.activities.circle.GameCircleActivity;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.activities.integral.PrizeListActivity;
import com.zenteno.youxihezi.activities.integral.TaskListActivity;
import com.zenteno.youxihezi.activities.measure.MeasureListActivity;
import com.zenteno.youxihezi.activities.news.NewsActivity;
import com.zenteno.youxihezi.activities.pkg.PkgListActivity;
import com.zenteno.youxihezi.activities.ranking.RankingActivity;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.activities.user.UserLoginActivity;
import com.zenteno.youxihezi.activities.user.detail.UserDetailActivity;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.views.PullAndLoadListView;
import com.zenteno.youxihezi.views.TagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The circle's home, the daily sign-in, the ranking and the open servers. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	/**
	 * Must run before any screen opens, because the app's static singletons, lists and HTTP
	 * clients outlive each test.
	 */
	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void homeShowsTodayCountAndOpensEachScreen() throws Exception {
		// Stamping topic 3 with the current time makes it count toward today's topics; the header
		// is then expected to read exactly 1.
		Store.find("topics", "ID", 3).addProperty("CreateDate", Store.now());
		GameCircleActivity circle = Circle.open();
		TextView count = (TextView) Circle.tab(R.id.topic_msg);
		// The count arrives in an HTTP reply, so waitFor keeps idling the main looper until that
		// reply has been handled.
		Host.waitFor("today's count", () -> count.getText().toString().equals("今日:1"));
		// buttons and screens are parallel arrays: the i-th button must queue the i-th activity.
		// No user is logged in here, so the sign button leads to UserLoginActivity.
		int[] buttons = { R.id.game_circle_discuss, R.id.game_circle_take_integral, R.id.game_circle_integral,
				R.id.game_circle_ranking, R.id.game_circle_package, R.id.game_circle_news, R.id.game_circle_measure,
				R.id.game_circle_sign };
		Class<?>[] screens = { TopicListActivity.class, TaskListActivity.class, PrizeListActivity.class,
				RankingActivity.class, PkgListActivity.class, NewsActivity.class, MeasureListActivity.class,
				UserLoginActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Circle.tab(buttons[i]).performClick();
			// A click only records the intent in the shadow and nothing is started.
			// getNextStartedActivity takes one recorded intent per click, so the loop checks each
			// button in order.
			Intent next = shadowOf(circle).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		Host.screenshot(circle, "circle-home");
	}

	@Test
	public void signInShowsTheUserAndAddsPointsAndADay() throws Exception {
		// The login is stored before the tab opens, so the circle finds user 1 (named test) in
		// DataUtils. The sign dialog shows that user's name, the 12-day streak and 350 points.
		Circle.login(1);
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_sign).performClick();
		Dialog sign = ShadowDialog.getLatestDialog();
		assertTrue(Host.shows(sign.getWindow().getDecorView(), "test"));
		assertTrue(Host.shows(sign.getWindow().getDecorView(), "已连续签到12天"));
		assertTrue(Host.shows(sign.getWindow().getDecorView(), "我的积分：350"));
		// The tag row is the first child of the sign_text container. Clicking its first tag
		// appends a space and that tag's text to the content box, which the endsWith check
		// confirms.
		TagView tags = (TagView) ((android.view.ViewGroup) sign.findViewById(R.id.sign_text)).getChildAt(0);
		tags.getChildAt(0).performClick();
		EditText content = (EditText) sign.findViewById(R.id.sign_content);
		assertTrue(content.getText().toString().endsWith(" " + tags.getChildAt(0).getTag()));
		Host.screenshot(circle, "circle-sign");

		// A successful sign-in adds 10 points (350 to 360) and one day (12 to 13). This shows both
		// in the locally saved login and in the stub server's user record, and the typed content
		// is stored as the newest check-in, whose id is Store.nextId minus one.
		sign.findViewById(R.id.sign_submit).performClick();
		Circle.waitToast("签到成功，小手一抖，积分已到手。");
		assertEquals(360, DataUtils.getLoginUser(circle).getJiFen());
		assertEquals(13, DataUtils.getLoginUser(circle).getCheckInNums());
		assertEquals(360, Store.num(Circle.user(1), "JiFen"));
		assertEquals(content.getText().toString(), Store.str(Store.find("checkins", "ID", Store.nextId("checkins") - 1), "Content"));

		// Only once a day.
		Circle.tab(R.id.game_circle_sign).performClick();
		// The second submit the same day is refused; the stored points stay at 360, so no second
		// check-in was credited.
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_submit).performClick();
		Circle.waitToast("今天你已经签到过了");
		assertEquals(360, Store.num(Circle.user(1), "JiFen"));
	}

	@Test
	public void rankingShowsFourTabsWithMyPlaceAndOpensAUser() throws Exception {
		// Each ranking tab is a ViewPager page; its list fragment is looked up by tag (see list).
		Circle.login(1);
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_ranking).performClick();
		RankingActivity ranking = Host.next(circle);
		TextView my = (TextView) ranking.findViewById(R.id.ranking_my);
		ViewPager pager = (ViewPager) ranking.findViewById(R.id.ranking_pager);
		// test has the most topics and replies, wanjia the most points and check-ins.
		String[] first = { "test", "test", "wanjia", "wanjia" };
		// place holds the expected "my place" number for user 1 in each tab: first in the two tabs
		// test leads, second in the two that wanjia leads.
		String[] place = { "1", "1", "2", "2" };
		for (int tab = 0; tab < 4; tab++) {
			pager.setCurrentItem(tab);
			final int t = tab;
			// The first row and the my-place line both load asynchronously for each tab, so the
			// wait needs the list filled and the line updated before the name is compared.
			Host.waitFor("tab " + tab, () -> firstName(ranking, t) != null && my.getText().toString().equals("我的排名：" + place[t]));
			assertEquals(first[tab], firstName(ranking, tab));
		}
		Host.screenshot(ranking, "circle-ranking");
		// Tab 3 is the last tab. Its first row is wanjia, whose user id is 3, so clicking it
		// queues UserDetailActivity with PARAM_ID 3.
		ListView list = list(ranking, 3);
		// getView builds a fresh row that belongs to no window; performClick still runs the click
		// listener the adapter set on it.
		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = shadowOf(ranking).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra(UserDetailActivity.PARAM_ID, 0));
	}

	@Test
	public void openServersAndTestsOpenTheGameAndQueueItsDownload() throws Exception {
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_measure).performClick();
		MeasureListActivity measure = Host.next(circle);
		// The open-servers page shows first. Clicking measure_test_services switches to the tests
		// page, whose entries arrive by their own request.
		Circle.waitShows(measure, "仙侠新服 双线1区");
		assertTrue(Circle.shows(measure, "卡牌英雄 S8"));
		measure.findViewById(R.id.measure_test_services).performClick();
		Circle.waitShows(measure, "僵尸围城 删档内测");
		Host.screenshot(measure, "circle-measure");
		// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
		// id>:<position>; position 1 is the tests page.
		ListView tests = (ListView) measure.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.measure_pager + ":1").getView().findViewById(R.id.fragment_list);
		View row = tests.getAdapter().getView(0, null, tests);
		row.performClick();
		Intent detail = shadowOf(measure).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's package button queues the game's download through the activity's
		// mDownLoadEnqueue. The wait lasts until that enqueue reports com.stubgames.jiangshi as
		// downloaded.
		row.findViewById(R.id.measure_package).performClick();
		Host.waitFor("the download", () -> measure.mDownLoadEnqueue.isDownLoaded("com.stubgames.jiangshi", 1));
	}

	/** A failed next page of open servers is asked for again by the next scroll, and no server is skipped. */
	@Test
	public void failedOpenServersPageLoadsAgain() throws Exception {
		// Adds fifteen copies of server 1, with ids 100 to 114. The waits below expect 15 rows on
		// the first page and 18 once every page is in.
		for (int i = 0; i < 15; i++) {
			JsonObject o = Store.find("openservers", "ID", 1).deepCopy();
			o.addProperty("ID", 100 + i);
			o.addProperty("ServerName", "新服 " + i);
			Store.add("openservers", o);
		}
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_measure).performClick();
		MeasureListActivity measure = Host.next(circle);
		PullAndLoadListView list = (PullAndLoadListView) measure.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.measure_pager + ":0").getView().findViewById(R.id.fragment_list);
		Host.waitFor("the first page", () -> list.getCount() - list.getFooterViewsCount() == 15);
		// The original action is kept in page. The replacement returns null on its first call
		// only, so that page fails, and it hands every later call to the original.
		StubServer.Action page = StubServer.ACTIONS.get("getopenservers");
		// A one-element array lets the lambda count its calls, since a lambda can only capture
		// effectively final locals.
		int[] calls = { 0 };
		StubServer.ACTIONS.put("getopenservers", r -> calls[0]++ == 0 ? null : page.reply(r));
		try {
			// The footer comes into view each time.
			Host.waitFor("every server", () -> {
				// Calling onScroll with first 0 and a visible count equal to the total tells the
				// list its last row is in view, which triggers the next page. Repeating it on
				// every poll retries after the failed request.
				list.onScroll(list, 0, list.getCount(), list.getCount());
				return list.getCount() == 18 && list.getFooterViewsCount() == 0;
			});
		} finally {
			StubServer.ACTIONS.put("getopenservers", page);
		}
		// Exactly two requests follow the first page: the failed one and its retry. So no page was
		// asked for twice and none was skipped.
		assertEquals(2, calls[0]);
	}

	@Test
	public void exitDialogCancelButtonReachesTheCancelListener() throws Exception {
		// The dialog is built directly on the circle activity. Its cancel button must both dismiss
		// it and reach the OnCancelListener, which the flag records.
		GameCircleActivity circle = Circle.open();
		final boolean[] cancelled = { false };
		ExitDialog dialog = new ExitDialog(circle);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled[0] = true;
			}
		});
		dialog.show();
		dialog.findViewById(R.id.dialog_cancel).performClick();
		Host.waitFor("the cancel listener", () -> cancelled[0]);
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Returns null until the pager has created this page's fragment and its view, so callers can
	 * keep polling.
	 */
	static ListView list(RankingActivity ranking, int tab) {
		android.support.v4.app.Fragment f = ranking.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.ranking_pager + ":" + tab);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
	}

	/**
	 * Returns null while the tab has no data, which keeps the ranking wait polling. Otherwise it
	 * returns the name shown in a freshly built first row.
	 */
	static String firstName(RankingActivity ranking, int tab) {
		ListView list = list(ranking, tab);
		if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0 || list.getAdapter().getItem(0) == null) {
			return null;
		}
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.ranking_name)).getText().toString();
	}
}
