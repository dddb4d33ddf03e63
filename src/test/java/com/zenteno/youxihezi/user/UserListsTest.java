/*
 * Checks the user's list screens against Robolectric's package manager and the stub Store. Tests
 * put fake packages into the package manager or edit Store rows first, then open a list from the
 * user center and check its rows, counts, started intents and the Store's or local database's
 * state. The game list also shares the static Constant.MyGames and Constant.APPUPDATENUM with the
 * center's badge, so those are reset wherever a fresh start matters. The helpers at the end find
 * favourites of user 601, install packages and map a package name to its adapter position.
 */
package com.zenteno.youxihezi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.MainTabActivity;
import com.zenteno.youxihezi.activities.bbs.ReplyListActivity;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.activities.news.WzdetailsActivity;
import com.zenteno.youxihezi.activities.pkg.PackageInfoActivity;
import com.zenteno.youxihezi.activities.user.IntegralRecordActivity;
import com.zenteno.youxihezi.activities.user.MygameActivity;
import com.zenteno.youxihezi.activities.user.UserCenterActivity;
import com.zenteno.youxihezi.activities.user.UserCommentActivity;
import com.zenteno.youxihezi.activities.user.UserPackageActivity;
import com.zenteno.youxihezi.activities.user.detail.UserDetailActivity;
import com.zenteno.youxihezi.activities.user.enshrine.EnshrineActivity;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.util.Constant;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The user's lists: my games, packs, topics, favourites, points record and a user's detail. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void myGamesListInstalledGamesUpdateAllAndUninstall() throws Exception {
		// Constant's static fields outlive activities inside the test JVM, so both are reset
		// before any package is installed.
		Constant.MyGames.clear(); // a fresh app process
		Constant.APPUPDATENUM = 0;
		install("com.stubgames.xingjitafang", "2.0.0");
		install("com.stubgames.sanguo", "1.8.2");
		install("com.stubgames.jisusaiche", "3.0.0");
		install("com.stubgames.lianliankan", "1.2.0");
		// Five packages are installed, but the list below holds four rows, so the unrelated
		// package is not listed as a game.
		install("com.example.notes", "1.0");
		// The update notification opens the list through the main screen.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(U.context(), MainTabActivity.class).putExtra("service", 1)).setup().get();
		// The service extra makes the launcher start the game list at once, as the update
		// notification does.
		MygameActivity fromNotice = Host.next(main);
		assertEquals(4, ((ListView) U.v(fromNotice, R.id.lv_download)).getAdapter().getCount());
		// The update count comes from a server reply, so this polls until it reaches 2.
		Host.waitFor("the update check", () -> Constant.APPUPDATENUM == 2);

		UserCenterActivity center = U.center();
		TextView badge = U.v(center, R.id.user_center_game_number);
		assertTrue(badge.isShown());
		assertEquals("2", badge.getText().toString());
		MygameActivity games = U.open(center, R.id.user_game);
		ListView list = U.v(games, R.id.lv_download);
		idle();
		assertTrue(U.shows(games, "更新: v2.1.0"));
		U.tap(games, R.id.bt_yijiangengxin);
		// Update all queues xingjitafang's download; the wait ends when the queue reports it.
		Host.waitFor("the queued update", () -> games.mDownLoadEnqueue.isDownLoaded("com.stubgames.xingjitafang", 1));

		int xjtf = position(list, "com.stubgames.xingjitafang");
		// The adapter position doubles as the child index only while every row is on screen and
		// the first visible position is 0.
		list.performItemClick(list.getChildAt(xjtf), xjtf, xjtf);
		idle();
		View row = list.getChildAt(xjtf);
		// A row tap expands the row, showing its rl_update panel with the strategy, pack and forum
		// buttons.
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_update).getVisibility());
		row.findViewById(R.id.game_strategy).performClick();
		Intent strategy = shadowOf(games).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), strategy.getComponent().getClassName());
		// The strategy button opens the game's detail with the server's ID, 1001 for xingjitafang.
		assertEquals(1001, strategy.getIntExtra("game_id", 0));
		// One game without an update and one with are uninstalled: the counts follow.
		uninstall(games, list, "com.stubgames.sanguo");
		uninstall(games, list, "com.stubgames.jisusaiche");
		// Four rows less two uninstalled games leave 2, and one removed game had an update, so the
		// count drops from 2 to 1 on both the screen and the center badge.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1", ((TextView) U.v(games, R.id.tv_appupdatenum)).getText().toString());
		assertEquals("1", badge.getText().toString());
		// A tap after the removal opens the row that was tapped.
		assertEquals("com.stubgames.xingjitafang", ((Game) list.getAdapter().getItem(0)).getProductID());
		// Position 0 now holds xingjitafang, which was expanded earlier, so this tap acts on that
		// game and its isShow flag ends false.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(((Game) list.getAdapter().getItem(0)).isShow());
		Host.screenshot(games, "user-mygames");
		games.onBackPressed();
		U.back(center, games);
		assertEquals("1", badge.getText().toString());
		MygameActivity again = U.open(center, R.id.user_game);
		// MyGames still holds the two games, so reopening shows them without a new scan.
		assertEquals(2, ((ListView) U.v(again, R.id.lv_download)).getAdapter().getCount());

		// A new start scans the games again: a game without an update opens its own ID from the saved reply.
		Constant.MyGames.clear();
		Constant.APPUPDATENUM = 0;
		// With the static state cleared the list scans the two remaining packages again.
		MygameActivity restarted = U.open(U.center(), R.id.user_game);
		ListView rows = U.v(restarted, R.id.lv_download);
		idle();
		int current = position(rows, "com.stubgames.lianliankan");
		rows.performItemClick(rows.getChildAt(current), current, current);
		idle();
		for (int button : new int[] { R.id.game_strategy, R.id.game_pkg, R.id.game_bbs }) {
			rows.getChildAt(current).findViewById(button).performClick();
			Intent opened = shadowOf(restarted).getNextStartedActivity();
			// Each extra is turned into a string before comparing, so the test passes whether
			// game_id is stored as a number or as text.
			assertEquals("" + 1004, "" + opened.getExtras().get("game_id"));
		}
		// Of the two remaining games only xingjitafang has an update, so the count is 1.
		assertEquals(1, Constant.APPUPDATENUM);

		// The screen comes back from its saved state after two games were uninstalled meanwhile: both leave.
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(restarted, state);
		shadowOf(U.context().getPackageManager()).deletePackage("com.stubgames.xingjitafang");
		shadowOf(U.context().getPackageManager()).deletePackage("com.stubgames.lianliankan");
		MygameActivity restored = Robolectric.buildActivity(MygameActivity.class, restarted.getIntent()).setup(state).get();
		assertEquals(0, ((ListView) U.v(restored, R.id.lv_download)).getAdapter().getCount());
		// Even restored from a saved state, the screen drops games that are no longer installed,
		// leaving no rows and no updates.
		assertEquals(0, Constant.APPUPDATENUM);
	}

	/** Taps a row's uninstall; the system uninstalls the game and the list shows again. */
	static void uninstall(MygameActivity games, ListView list, String pkg) {
		// Starts the row's uninstall and checks it targets the package URI, then replays the
		// system's order: pause, the package is deleted, the result arrives, resume. The package
		// must be gone before resume so the screen's recheck drops it.
		int p = position(list, pkg);
		list.getChildAt(p).findViewById(R.id.game_uninstall).performClick();
		Intent uninstall = shadowOf(games).getNextStartedActivityForResult().intent;
		assertEquals("package:" + pkg, uninstall.getDataString());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(games);
		shadowOf(U.context().getPackageManager()).deletePackage(pkg);
		// Result code 0 is Activity.RESULT_CANCELED, so the screen has to see the removal in the
		// package manager rather than in the result.
		shadowOf(games).receiveResult(uninstall, 0, null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(games);
		idle();
	}

	@Test
	public void myPacksCopyACodeAndOpenThePack() throws Exception {
		JsonObject code = Store.list("libaocodes").get(0);
		// Giving the first code to user 601 makes it the user's claimed code; its pack name is
		// found through LiBaoID.
		code.addProperty("UserID", 601); // a code the user claimed
		String pack = Store.str(Store.find("libaos", "ID", Store.num(code, "LiBaoID")), "Name");
		UserCenterActivity center = U.loggedIn("wode", "654321");
		UserPackageActivity packs = U.open(center, R.id.user_package);
		U.waitShows(packs, "礼包码：" + Store.str(code, "Code"));
		assertTrue(U.shows(packs, pack));
		// Rows are tagged with their Integer position, and findViewWithTag matches by equals, so 0
		// finds the first row.
		View row = ((ViewGroup) U.v(packs, R.id.user_list)).findViewWithTag(0);
		row.findViewById(R.id.user_package_copy).performClick();
		assertEquals("复制成功", U.toast());
		ClipboardManager clip = (ClipboardManager) packs.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the bare code on the clipboard and shows its toast at once.
		assertEquals(Store.str(code, "Code"), clip.getText().toString());
		row.performClick();
		Intent open = shadowOf(packs).getNextStartedActivity();
		assertEquals(PackageInfoActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the row opens the pack's info with the pack ID under the extra named package.
		assertEquals(Store.num(code, "LiBaoID"), open.getIntExtra("package", 0));
	}

	@Test
	public void myTopicsOpenTheTopic() throws Exception {
		UserCenterActivity center = U.loggedIn("test", "123456");
		UserCommentActivity topics = U.open(center, R.id.user_topic);
		U.waitShows(topics, "第30关怎么过");
		assertTrue(U.shows(topics, "星际塔防新手攻略"));
		ListView list = U.v(topics, R.id.user_list);
		int p = 0;
		// The adapter mixes Topic items with other entries, so the scan skips anything that is not
		// the topic with ID 1.
		while (!(list.getAdapter().getItem(p) instanceof Topic) || ((Topic) list.getAdapter().getItem(p)).getID() != 1) {
			p++;
		}
		// No row view is passed, so this works only while the item listener reads the position and
		// not the view.
		list.performItemClick(null, p, p);
		Intent open = shadowOf(topics).getNextStartedActivity();
		assertEquals(ReplyListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("TOPIC", 0));
	}

	@Test
	public void favouritesPageCancelAndLeaveAfterTheDetail() throws Exception {
		JsonObject article = Store.list("articles").get(0);
		// fav(3, -1) finds the user's first type-3 favourite whatever its target, and it is
		// pointed at the first stored article.
		fav(3, -1).addProperty("ToID", Store.num(article, "ID")); // the user's favourite article
		UserCenterActivity center = U.loggedIn("wode", "654321");
		EnshrineActivity fav = U.open(center, R.id.user_collection);
		ViewGroup games = U.v(fav, R.id.enshrine_game_ph);
		U.waitShows(fav, "星际塔防");
		// The second page is not loaded yet, so a game from it is absent.
		assertFalse(U.shows(fav, "篮球大师"));
		// Scrolling to the end loads the second page.
		ScrollView scroll = U.v(fav, R.id.scroll_enshrine);
		// Idling first lays the list out, so getHeight gives its real height for the scroll.
		idle();
		scroll.scrollTo(0, games.getHeight());
		long t = SystemClock.uptimeMillis();
		// The load of the next page is checked on a touch-up at the scroll's end, so an ACTION_UP
		// is sent after scrolling.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
		U.waitShows(fav, "篮球大师");
		U.shot(fav, "favourites");
		// One game is cancelled with its own button, another inside its detail: both leave the list.
		U.rowWith(games, "三国名将传").findViewById(R.id.btn_paihang_enshrine).performClick();
		U.waitGone(fav, "三国名将传");
		assertNull(fav(1, 1002));
		// Cancelling from the row removes the favourite from both the Store and the local
		// database.
		assertFalse(new EnshrineManager(fav).isFav(1002, 1, 601));
		// The local copy of game 1006 must exist before its detail is opened, or the detail's star
		// would not start selected.
		Host.waitFor("the kept favourites", () -> new EnshrineManager(fav).isFav(1006, 1, 601));
		U.rowWith(games, "欢乐斗地主").performClick();
		GameDetailActivity detail = Host.next(fav);
		assertEquals(1006, detail.getIntent().getIntExtra("game_id", 0));
		View star = U.v(detail, R.id.btn_enshrine);
		// The star turns selected once the detail has loaded the favourite; only then does a tap
		// mean cancel.
		Host.waitFor("the detail", star::isSelected);
		star.performClick();
		Host.waitFor("the cancel", () -> fav(1, 1006) == null && !new EnshrineManager(fav).isFav(1006, 1, 601));
		detail.onBackPressed();
		U.back(fav, detail);
		idle();
		assertFalse(Host.shows(games, "欢乐斗地主"));
		assertTrue(Host.shows(games, "天天跑酷"));
		// After two cancellations the games tab shows 9 rows.
		assertEquals(9, games.getChildCount());
		// Back from the topics tab the cancelled games stay gone.
		U.tap(fav, R.id.enshrine_topic);
		U.waitShows(fav, "魔域仙侠开新服了");
		U.tap(fav, R.id.enshrine_game);
		idle();
		assertFalse(Host.shows(games, "三国名将传"));
		assertFalse(Host.shows(games, "欢乐斗地主"));
		// Switching away and back to the games tab keeps both cancelled games out and the count at
		// 9.
		assertEquals(9, games.getChildCount());
		assertTrue(Host.shows(games, "篮球大师"));

		U.tap(fav, R.id.enshrine_topic);
		U.waitShows(fav, "魔域仙侠开新服了");
		U.rowWith(U.root(fav), "魔域仙侠开新服了").findViewById(R.id.enshrine_cancle).performClick();
		U.waitGone(fav, "魔域仙侠开新服了");
		// Cancelling the topic row deletes the user's type-2 favourite of target 3.
		assertNull(fav(2, 3));
		U.rowWith(U.root(fav), "星际塔防新手攻略").performClick();
		assertEquals(ReplyListActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());

		U.tap(fav, R.id.enshrine_title);
		U.waitShows(fav, Store.str(article, "Name"));
		U.rowWith(U.root(fav), Store.str(article, "Name")).performClick();
		assertEquals(WzdetailsActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		((View) U.rowWith(U.root(fav), Store.str(article, "Name")).getParent().getParent()).findViewById(R.id.cancel_all).performClick();
		// The confirm dialog is found by its text through the account test's dialog helper.
		UserAccountTest.dialog("是否取消全部？").findViewById(R.id.dialog_ok).performClick();
		U.waitGone(fav, Store.str(article, "Name"));
		// Confirming removes the article favourite from the Store as well as from the list.
		assertNull(fav(3, Store.num(article, "ID")));
	}

	@Test
	public void pointsRecordListsTheLog() throws Exception {
		UserCenterActivity center = U.loggedIn("wode", "654321");
		IntegralRecordActivity record = U.open(center, R.id.user_intergel);
		// The log comes from the server, so the first entry is waited for; the other texts are
		// then already shown.
		U.waitShows(record, "完成任务：下载星际塔防");
		assertTrue(U.shows(record, "+30"));
		assertTrue(U.shows(record, "-10"));
		assertTrue(U.shows(record, "25"));
		U.shot(record, "points");
	}

	@Test
	public void userDetailShowsTopicsPointsAndCheckIns() throws Exception {
		UserCenterActivity center = U.loggedIn("test", "123456");
		UserCommentActivity topics = U.open(center, R.id.user_topic);
		U.waitShows(topics, "第30关怎么过");
		ListView list = U.v(topics, R.id.user_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter item first visible position plus i; the first visible Topic's
			// author is tapped.
			if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof Topic) {
				list.getChildAt(i).findViewById(R.id.topic_author).performClick(); // a topic's author
				break;
			}
		}
		UserDetailActivity detail = Host.next(topics);
		// The author's user detail is opened with that user's ID, 1.
		assertEquals(1, detail.getIntent().getIntExtra(UserDetailActivity.PARAM_ID, 0));
		U.waitShows(detail, "第30关怎么过");
		assertTrue(U.shows(detail, "test"));
		// The points and check-in tabs load on tap, so each waits for one of its entries.
		U.tap(detail, R.id.user_integral);
		U.waitShows(detail, "发表精华帖");
		U.tap(detail, R.id.user_sign);
		U.waitShows(detail, "今天也要加油");
		U.shot(detail, "detail");
	}

	/** The user's favourite of a type and target (any target when toId < 0), or null. */
	static JsonObject fav(int type, int toId) {
		// Returns the first favourite of user 601 matching the type and, unless toId is negative,
		// the target; fav(2, 3) finds the topic favourite with ToID 3.
		for (JsonObject f : Store.list("favs")) {
			if (Store.num(f, "UserID") == 601 && Store.num(f, "Type") == type && (toId < 0 || Store.num(f, "ToID") == toId)) {
				return f;
			}
		}
		return null;
	}

	static void install(String pkg, String version) {
		// Each fake package gets a name and versionName; xingjitafang at 2.0.0 is later listed
		// with an update to v2.1.0.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(U.context().getPackageManager()).installPackage(info);
	}

	static int position(ListView list, String pkg) {
		// Returns the adapter position, not the child index, and fails with the package name when
		// no row has it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Game) list.getAdapter().getItem(i)).getProductID().equals(pkg)) {
				return i;
			}
		}
		throw new AssertionError(pkg);
	}

	static void idle() {
		// Advances the main looper 50 ms through U, so delayed layout and row work runs before
		// checks.
		U.idle();
	}
}
