/*
 * Robolectric tests that drive the game circle's gift-pack and news screens against the stub
 * store. Each test seeds Store records, logs a user in through Circle, opens a tab from
 * GameCircleActivity, and waits on list counts or shown text before tapping. Results are checked
 * on screen (dialogs, toasts, clipboard, started intents) and also in the Store rows the server
 * changed. The helper list reads a pager page's ListView by fragment tag. The helper open reaches
 * a pack's detail from that list and waits for its title before returning it.
 */
package com.zenteno.youxihezi.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.circle.GameCircleActivity;
import com.zenteno.youxihezi.activities.news.NewsActivity;
import com.zenteno.youxihezi.activities.news.SearchActicleActivity;
import com.zenteno.youxihezi.activities.news.WzdetailsActivity;
import com.zenteno.youxihezi.activities.pkg.PackageInfoActivity;
import com.zenteno.youxihezi.activities.pkg.PkgListActivity;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Gift packs and news. */
@RunWith(RobolectricTestRunner.class)
public class PkgNewsTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	/**
	 * Covers a pack row's install check, keyword search and claiming from the detail: the claim is
	 * refused while the game is missing, then a code is shown, copied and counted. Finally a level
	 * refusal for user 1 and a points refusal for user 2.
	 */
	@Test
	public void giftPackSearchChecksAndClaimShowsTheCode() throws Exception {
		// A pack whose game is no longer in the catalogue: the server sends it without its game.
		JsonObject orphan = Store.find("libaos", "ID", 5001).deepCopy();
		// The copy gets its own ID and a GameID that points at no game.
		orphan.addProperty("ID", 5009);
		orphan.addProperty("GameID", 9999);
		orphan.addProperty("Name", "停运游戏纪念礼包");
		Store.add("libaos", orphan);
		Circle.login(1);
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_package).performClick();
		PkgListActivity packs = Host.next(circle);
		ListView list = list(packs, R.id.pkg_pager, 0, R.id.fragment_list);
		// Rows arrive asynchronously, so the scan below waits for at least four of them.
		Host.waitFor("the packs", () -> list.getAdapter().getCount() >= 4);
		// Claiming it from its row: its game can't be installed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Matches on the model's ID; items that are not PackageInfo, such as footers, are
			// skipped.
			if (item instanceof com.zenteno.youxihezi.model.PackageInfo && ((com.zenteno.youxihezi.model.PackageInfo) item).getID() == 5009) {
				// getView builds the row afresh and taps its receive button; the orphan's claim
				// must give the not-installed dialog.
				list.getAdapter().getView(i, null, list).findViewById(R.id.receive_package).performClick();
			}
		}
		assertTrue(Host.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您未安装该游戏，还不能领取礼包哦"));
		((EditText) packs.findViewById(R.id.pkg_key_word)).setText("星际");
		packs.findViewById(R.id.pkg_search).performClick();
		// Both halves matter: the matching pack is shown and a non-matching one is gone, so the
		// list was really filtered.
		Host.waitFor("the search", () -> Circle.shows(packs, "星际塔防新手礼包") && !Circle.shows(packs, "三国名将传VIP礼包"));
		Host.screenshot(packs, "circle-packs");

		// The first claim is refused until install registers the game's package; the same tap then
		// yields the code dialog.
		PackageInfoActivity pack = open(packs, 5001);
		Circle.waitShows(pack, "领取礼包");
		pack.findViewById(R.id.package_get).performClick();
		Dialog notInstalled = ShadowDialog.getLatestDialog();
		assertTrue(Host.shows(notInstalled.getWindow().getDecorView(), "您未安装该游戏，还不能领取礼包哦"));
		PointsTest.install(pack, "com.stubgames.xingjitafang");
		pack.findViewById(R.id.package_get).performClick();
		// Until the claim reply arrives, the latest dialog is still the refusal, so this waits for
		// the one holding the code view.
		Host.waitFor("the code", () -> ShadowDialog.getLatestDialog().findViewById(R.id.package_code) != null);
		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(Host.shows(code.getWindow().getDecorView(), "XJTF-8F3K-2M9Q"));
		code.findViewById(R.id.package_copy).performClick();
		ClipboardManager clip = (ClipboardManager) pack.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("XJTF-8F3K-2M9Q", clip.getText().toString());
		// The claim is recorded on pack 5001's UseCount in the store.
		assertEquals(41, Store.num(Store.find("libaos", "ID", 5001), "UseCount"));
		Host.screenshot(pack, "circle-pack");
		pack.findViewById(R.id.bt_share).performClick();
		// Sharing goes through a chooser rather than a direct send.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(pack).getNextStartedActivity().getAction());

		// A pack that needs a higher level, one that needs more points.
		PackageInfoActivity senior = open(packs, 5003);
		Circle.waitShows(senior, "领取礼包");
		senior.findViewById(R.id.package_get).performClick();
		// The toast names both the pack's required level and user 1's current level.
		assertEquals("您需要5等级才能领取该礼包，您当前的等级为3，赶紧去做讨论区发帖升级吧", Circle.toast());
		// Switching to user 2 tests the points rule on its own.
		Circle.login(2);
		PackageInfoActivity vip = open(packs, 5002);
		Circle.waitShows(vip, "领取礼包");
		vip.findViewById(R.id.package_get).performClick();
		assertEquals("您需要100积分才能领取该礼包，您当前的积分为40，赶紧去做任务或签到赚取积分吧", Circle.toast());
	}

	@Test
	public void newsCategoriesPageToTheEndAndAnArticleTakesComments() throws Exception {
		// Eleven copies of article 5001 get IDs 5100 to 5110, each one millisecond older than the
		// last (1440000000000 down to 1439999999990). Their date order is therefore fixed, and
		// there are more than a 10-row page.
		for (int i = 0; i < 11; i++) {
			JsonObject a = Store.find("articles", "ID", 5001).deepCopy();
			a.addProperty("ID", 5100 + i);
			a.addProperty("Name", "塔防技巧" + i);
			a.addProperty("CreateDate", "/Date(" + (1440000000000L - i) + ")/");
			Store.add("articles", a);
		}
		Circle.login(1);
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_news).performClick();
		NewsActivity news = Host.next(circle);
		// The expected full length of page 0's list, counted from the store after seeding: every
		// article with CategoryID 3.
		int guides = (int) Store.list("articles").stream().filter(a -> Store.num(a, "CategoryID") == 3).count();
		ListView list = list(news, R.id.news_pager, 0, R.id.fragment_list);
		// The adapter count includes the loading footer, so footers are subtracted; the first load
		// shows 10 articles.
		Host.waitFor("the first page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
		ForumTest.layout(news, list);
		// After ForumTest.layout lays the list out, further pages must load until every guide is
		// listed.
		Host.waitFor("the last page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == guides);
		// With the last page loaded, the list has dropped its footer.
		assertEquals(0, list.getFooterViewsCount());
		news.findViewById(R.id.news_).performClick();
		// Page 1 of the pager; list returns null while that fragment or its view does not exist
		// yet.
		ListView latest = list(news, R.id.news_pager, 1, R.id.fragment_list);
		Host.waitFor("the news", () -> latest != null && latest.getAdapter().getCount() > latest.getFooterViewsCount());
		Host.screenshot(news, "circle-news");

		// An article of the guides: its text, game and comments; then a comment.
		latest.getAdapter().getView(0, null, latest).performClick();
		// The first row of the newest list opens the article stored as 5003, which the comment
		// check below relies on.
		WzdetailsActivity article = Host.next(news);
		Circle.waitShows(article, "魔域仙侠今晚开新服");
		article.findViewById(R.id.send_reply).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.et_evaluate_content)).setText("新服见！");
		comment.findViewById(R.id.bt_commit).performClick();
		Circle.waitToast("评论成功");
		// The comment reached the server: the store's comment row for article 5003 holds the text.
		assertEquals("新服见！", Store.str(Store.find("articlecomments", "ArticleID", 5003), "Content"));
		Circle.waitShows(article, "新服见！");
		Host.screenshot(article, "circle-article");

		// Search by title, a "+" in it too.
		Store.list("articles").stream().filter(a -> Store.str(a, "Name").equals("极速赛车评测：手感出色"))
				.forEach(a -> a.addProperty("Name", "极速赛车评测+手感出色"));
		// Both the title and the query now hold a plus. In a URL query an unencoded plus reads as
		// a space, so a match shows the term arrived intact.
		news.findViewById(R.id.bt_search).performClick();
		SearchActicleActivity search = Host.next(news);
		((EditText) search.findViewById(R.id.et_search)).setText("评测+手感");
		search.findViewById(R.id.iv_search).performClick();
		Circle.waitShows(search, "极速赛车评测+手感出色");
	}

	/**
	 * Starts the detail for id directly. If the pack's row is in page 0's list, it drops that
	 * start from the recorded queue and taps the row, so Host.next gets the row's start. If the
	 * row is absent, for example after a search filtered it out, the direct start is the one used.
	 */
	static PackageInfoActivity open(PkgListActivity packs, int id) {
		packs.startActivity(new Intent(packs, PackageInfoActivity.class).putExtra(PackageInfoActivity.PACKAGE_ID, id));
		ListView list = list(packs, R.id.pkg_pager, 0, R.id.fragment_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.zenteno.youxihezi.model.PackageInfo && ((com.zenteno.youxihezi.model.PackageInfo) item).getID() == id) {
				shadowOf(packs).getNextStartedActivity();
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		PackageInfoActivity pack = Host.next(packs);
		// The detail fills the pack's title from the server's reply; taps before it find no pack.
		String name = Store.str(Store.find("libaos", "ID", id), "Name");
		Host.waitFor("the pack", () -> ((TextView) pack.findViewById(R.id.package_title)).getText().toString().equals(name));
		return pack;
	}

	static ListView list(FragmentActivity a, int pager, int page, int listId) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page);
		// Null when the page's fragment has not been created or has no view yet.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(listId);
	}
}
