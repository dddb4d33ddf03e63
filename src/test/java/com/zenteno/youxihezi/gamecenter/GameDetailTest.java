/*
 * Robolectric tests of the game detail screen, reached through the game center's banner or by a
 * package name. They check the header, the five tabs and the screens each tab opens. They also
 * cover share, discuss, comment and favourite both logged out and logged in, and the install
 * button. Server failures are staged by swapping a StubServer.ACTIONS entry and putting it back in
 * finally. Favourites are checked in two places: hasFav reads the Store's favs list, and localFav
 * reads the app's own table, and both must agree with the button's state.
 */
package com.zenteno.youxihezi.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.BigPictureActivity;
import com.zenteno.youxihezi.activities.bbs.TopicListActivity;
import com.zenteno.youxihezi.activities.gamecenter.GamecenterActivity;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.activities.news.WzdetailsActivity;
import com.zenteno.youxihezi.activities.pkg.PackageInfoActivity;
import com.zenteno.youxihezi.activities.user.UserLoginActivity;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.views.LoadMoreView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The game detail: header, its five tabs, the install button, share, discuss, comments and favourites. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	/** The banner's game (the first of the top three) opened from the game center. */
	static GameDetailActivity openTopGame(GamecenterActivity gc) {
		// The first banner image leads to game 1001; the helper returns only after the header name
		// appears in the window's decor view.
		Gc.screen(gc).findViewById(R.id.tuijian_imageview_one).performClick();
		GameDetailActivity d = Host.next(gc);
		Gc.until("the header", () -> Host.shows(d.getWindow().getDecorView(), "星际塔防"));
		return d;
	}

	static View tab(GameDetailActivity d) {
		return d.findViewById(R.id.game_detail_tab);
	}

	@Test
	public void detailShowsGameAndTabs() throws Exception {
		// new String(new char[60]) is 60 NUL characters, and each is replaced by the 7-character
		// phrase. The result is a 420-character description inside a p tag.
		Store.find("games", "ID", 1001).addProperty("Description", "<p>" + new String(new char[60]).replace("\0", "经典塔防玩法。") + "</p>");
		GameDetailActivity d = openTopGame(Gc.open());
		// The regex cuts the version text down to "2.1.0" if it is there; otherwise the text is
		// left as it is, and the failure message shows all of it.
		assertEquals("2.1.0", ((TextView) d.findViewById(R.id.game_detail_version)).getText().toString().replaceAll(".*?(2\\.1\\.0).*", "$1"));
		assertTrue(((TextView) d.findViewById(R.id.game_detail_version)).getText().toString().contains("18.6M"));
		// Info tab: a long description is cut, the button shows all of it; the comments list.
		Gc.until("comments", () -> Host.shows(d.getWindow().getDecorView(), "塔的种类很多，耐玩。"));
		String sent = Store.str(Store.find("comments", "ID", 1), "CreateDate");
		// CreateDate is a "/Date(millis)/" string. Removing every non-digit leaves the
		// milliseconds, which are formatted the way the row should show them.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(sent.replaceAll("\\D", ""))));
		assertTrue(date, Host.shows(d.getWindow().getDecorView(), date));
		// The raw "/Date(" form must never reach the screen.
		assertFalse(Host.shows(d.getWindow().getDecorView(), "/Date("));
		TextView instro = (TextView) tab(d).findViewById(R.id.game_detail_instro);
		assertTrue(instro.getText().toString().endsWith("..."));
		tab(d).findViewById(R.id.game_detail_scanmore).performClick();
		// After "scan more", the text must be the whole description without its p tag: 60 × 7 =
		// 420 characters.
		assertEquals(420, instro.getText().length());
		// A screenshot opens the full-screen viewer at that picture.
		tab(d).findViewById(R.id.image2).performClick();
		BigPictureActivity big = Host.next(d);
		ViewPager pager = (ViewPager) big.findViewById(R.id.big_picture_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Tapping image2 opens the viewer at index 1, the second of the game's 3 pictures.
		assertEquals(1, pager.getCurrentItem());

		// Packages tab: the game's gift packs; a row opens the pack.
		JsonObject pack = Host.getJson("http://data.example/YouXi.ashx?action=getlibaobytype&gameid=1001&page=1&size=10")
				.getAsJsonArray("List").get(0).getAsJsonObject();
		d.findViewById(R.id.game_detail_package).performClick();
		Gc.until("packs", () -> Host.shows(d.getWindow().getDecorView(), pack.get("Name").getAsString()));
		clickRow(d, 0);
		Intent pkg = shadowOf(d).getNextStartedActivity();
		assertEquals(PackageInfoActivity.class.getName(), pkg.getComponent().getClassName());
		assertEquals(pack.get("ID").getAsInt(), pkg.getIntExtra("package", 0));
		// Strategy and evaluation tabs: the game's guides and reviews; a row opens the article.
		d.findViewById(R.id.game_detail_strategy).performClick();
		Gc.until("guides", () -> Host.shows(d.getWindow().getDecorView(), "星际塔防第十关攻略"));
		d.findViewById(R.id.game_detail_evluation).performClick();
		Gc.until("reviews", () -> Host.shows(d.getWindow().getDecorView(), "星际塔防评测：老派塔防的新花样"));
		clickRow(d, 0);
		Intent wz = shadowOf(d).getNextStartedActivity();
		assertEquals(WzdetailsActivity.class.getName(), wz.getComponent().getClassName());
		// Row 0 of the evaluation tab must pass the Wenzhang with ID 3002 as a serializable extra.
		assertEquals(3002, ((Wenzhang) wz.getSerializableExtra("wenzhang")).getID());
		// About tab: hot games of its kind; a row opens that game.
		d.findViewById(R.id.game_detail_about).performClick();
		Gc.until("related games", () -> Host.shows(d.getWindow().getDecorView(), "水果连连看"));
		Host.screenshot(d, "gamecenter-detail-about");

		// Discuss opens the game's forum; share hands a link to the system chooser.
		d.findViewById(R.id.game_detail_discuss).performClick();
		Intent topics = shadowOf(d).getNextStartedActivity();
		assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
		assertEquals("1001", topics.getStringExtra("game_id"));
		d.findViewById(R.id.game_detail_share).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; the text it shares must
		// contain the game's page path.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/game/1001.html"));
		// Not logged in, comment and favourite open the login.
		d.findViewById(R.id.game_detail_comment).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.btn_enshrine).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps row i of the current tab's list (a LoadMoreView of rows). */
	static void clickRow(GameDetailActivity d, int i) {
		// The list is taken as the last child of the current tab view, so this helper depends on
		// the tab's layout keeping its list last.
		ViewGroup list = (ViewGroup) ((ViewGroup) tab(d)).getChildAt(((ViewGroup) tab(d)).getChildCount() - 1);
		list.getChildAt(i).performClick();
	}

	@Test
	public void loggedInUserCommentsAndFavourites() throws Exception {
		Gc.login();
		// The first page of comments fails (an error page instead of the list): the list offers it again.
		StubServer.Action comments = StubServer.ACTIONS.put("getcomments", r -> ERROR_PAGE);
		GameDetailActivity d;
		try {
			d = openTopGame(Gc.open());
			View info = tab(d);
			Gc.until("load more", () -> Host.shows(info, "加载更多"));
		} finally {
			StubServer.ACTIONS.put("getcomments", comments);
		}
		tab(d).findViewById(R.id.load_more).performClick();
		Gc.until("comments", () -> Host.shows(d.getWindow().getDecorView(), "塔的种类很多，耐玩。"));
		d.findViewById(R.id.game_detail_comment).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_evaluate_content)).setText("第二十关终于过了");
		// button4 is clicked before commit, and the Star check below ties it to a four-star
		// rating.
		dialog.findViewById(R.id.button4).performClick();
		dialog.findViewById(R.id.bt_commit).performClick();
		// The times before and after the wait bracket the commit, so the new comment's time still
		// matches if the minute changes during the wait.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		Gc.until("the new comment", () -> !dialog.isShowing() && Host.shows(d.getWindow().getDecorView(), "第二十关终于过了"));
		String after = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		assertTrue(now, Host.shows(d.getWindow().getDecorView(), now) || Host.shows(d.getWindow().getDecorView(), after));
		JsonObject kept = Store.find("comments", "Content", "第二十关终于过了");
		assertEquals(4, kept.get("Star").getAsInt());
		// The Store copy of the comment must carry the logged-in user's name, "test".
		assertEquals("test", kept.get("UserName").getAsString());

		Button fav = (Button) d.findViewById(R.id.btn_enshrine);
		fav.performClick();
		// A favourite counts only when all three agree: the button is selected, the server Store
		// has the row, and the local table has an entry with a positive ID.
		Gc.until("the favourite", () -> fav.isSelected() && hasFav() && localFav(d) != null && localFav(d).getID() > 0);
		// A cancel that fails or that the server refuses leaves the game a favourite, and the button says so.
		StubServer.Action delete = StubServer.ACTIONS.put("deletemyfav", r -> ERROR_PAGE);
		try {
			fav.performClick();
			Gc.until("the failed cancel", fav::isSelected);
			StubServer.ACTIONS.put("deletemyfav", r -> false);
			fav.performClick();
			Gc.until("the refused cancel", () -> "取消失败！".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(fav.isSelected() && hasFav() && localFav(d) != null);
		} finally {
			StubServer.ACTIONS.put("deletemyfav", delete);
		}
		// With the real action back, the cancel must clear the button, the Store row and the local
		// entry together.
		fav.performClick();
		Gc.until("no favourite", () -> !fav.isSelected() && !hasFav() && localFav(d) == null);
	}

	/** What a busy server sends instead of the reply. */
	static final String ERROR_PAGE = "<html><body>Server Error</body></html>";

	/** A comments page that the server does not answer (404) keeps "load more", and the next tap loads it below the first page. */
	@Test
	public void failedCommentsPageCanBeLoadedAgain() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten copies of comment 1 get IDs 100 to 109, with dates one minute apart going back
			// from 1449000000000. Comment 9 is the earliest: 1449000000000 − 540000.
			JsonObject c = Store.find("comments", "ID", 1).deepCopy();
			c.addProperty("ID", 100 + i);
			c.addProperty("Content", "older comment " + i);
			c.addProperty("CreateDate", "/Date(" + (1449000000000L - i * 60000L) + ")/");
			Store.add("comments", c);
		}
		GameDetailActivity d = openTopGame(Gc.open());
		LoadMoreView list = (LoadMoreView) d.findViewById(R.id.game_comment_list);
		// 11 children with load-more shown is the first page plus the control for more.
		Gc.until("the first page", () -> list.getChildCount() == 11 && list.findViewById(R.id.load_more).isShown());
		// A null reply, which the test's doc comment calls a 404, must leave load-more on screen
		// instead of ending the list.
		StubServer.Action comments = StubServer.ACTIONS.put("getcomments", r -> null);
		try {
			list.findViewById(R.id.load_more).performClick();
			Gc.until("load more again", () -> list.findViewById(R.id.load_more).isShown());
		} finally {
			StubServer.ACTIONS.put("getcomments", comments);
		}
		list.findViewById(R.id.load_more).performClick();
		Gc.until("the second page", () -> Host.shows(list, "older comment 9"));
		// After the retry, the second page adds one row, and the earliest comment lands at index
		// 11, below the first page.
		assertEquals(12, list.getChildCount());
		assertTrue(Host.shows(list.getChildAt(11), "older comment 9"));
	}

	/** The favourite in the app's own table. */
	static com.zenteno.youxihezi.model.MyFavIDToID localFav(GameDetailActivity d) {
		// Looks up game 1001 with the same 1 and 1 that hasFav matches as user and type.
		return new com.zenteno.youxihezi.databses.EnshrineManager(d).getMyFavID(1001, 1, 1);
	}

	static boolean hasFav() {
		return Store.list("favs").stream().anyMatch(f -> Store.num(f, "UserID") == 1 && Store.num(f, "ToID") == 1001
				&& Store.num(f, "Type") == 1);
	}

	@Test
	public void detailByProductIdAndInstallButtonQueuesTheGame() throws Exception {
		Gc.open();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GameDetailActivity.class);
		// Opens the detail by product package name instead of a game ID; the header must still
		// show that game.
		intent.putExtra(GameDetailActivity.PARAM_GAME_PRODUCT, "com.stubgames.lianliankan");
		GameDetailActivity d = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
		Gc.until("the header", () -> Host.shows(d.getWindow().getDecorView(), "水果连连看"));
		Button install = (Button) d.findViewById(R.id.game_detail_install);
		assertEquals("下载", install.getText().toString());
		assertTrue(install.isEnabled());
		install.performClick();
		// The click must queue the package in the activity's download queue, after which the
		// button is selected and no longer enabled.
		assertTrue(d.mDownLoadEnqueue.isDownLoaded("com.stubgames.lianliankan", 1));
		assertTrue(install.isSelected());
		assertFalse(install.isEnabled());
	}
}
