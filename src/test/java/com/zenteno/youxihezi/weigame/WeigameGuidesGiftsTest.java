/*
 * Exercises the light-games tab beyond its lists: a guide's detail screen with comments,
 * favourite, share and play; a gift pack claimed after logging in; the member center's three lists
 * and logout; and the older portal page. loggedIn builds on WeigameListsTest.lightTab and
 * WeigamePlayTest.logIn, so a test that calls it starts signed in. centerFragment finds a tab
 * fragment inside the member center. Results that depend on server replies are polled with
 * Host.waitFor on what the screen shows, and what was stored is then checked through Store.
 */
package com.zenteno.youxihezi.weigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.e.ads.AdView;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.lightgame.LightGameActivity;
import com.zenteno.youxihezi.activities.lightgame.LightGameDetailActivity;
import com.zenteno.youxihezi.activities.weigame.WeiGameActivity;
import com.zenteno.youxihezi.activities.weigame.activity.WeiGonglueDetailActivity;
import com.zenteno.youxihezi.activities.weigame.activity.WeiLibaoDetailActivity;
import com.zenteno.youxihezi.activities.weigame.activity.WeiWebviewActivity;
import com.zenteno.youxihezi.activities.weigame.fragment.GonglueFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.LibaoFragment;
import com.zenteno.youxihezi.activities.weigame.user.LoginActivity;
import com.zenteno.youxihezi.activities.weigame.user.MyFavFragment;
import com.zenteno.youxihezi.activities.weigame.user.MyGiftFragment;
import com.zenteno.youxihezi.activities.weigame.user.RecentlyFragment;
import com.zenteno.youxihezi.activities.weigame.user.UserCenterActivity;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.util.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Guides, gift packs, the member center, and the older H5 portal. */
@RunWith(RobolectricTestRunner.class)
public class WeigameGuidesGiftsTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	/** The tab with its home page, logged in through the user icon (the login opens the member center). */
	static WeiGameActivity loggedIn() {
		WeiGameActivity wg = WeigameListsTest.lightTab();
		Host.waitFor("the tab", () -> wg.getSupportFragmentManager().getFragments() != null);
		// While logged out, the user icon opens the login screen; logIn fills it in and returns
		// the member center it leads to.
		wg.findViewById(R.id.user).performClick();
		UserCenterActivity center = WeigamePlayTest.logIn(Host.next(wg));
		assertNotNull(center);
		return wg;
	}

	/** The rows of a tab's list (every tab but the home page uses wangyou_list). */
	static ViewGroup rows(Fragment f) {
		// Throws NullPointerException if the fragment has no view yet, so call it only after the
		// tab has been shown.
		return (ViewGroup) f.getView().findViewById(R.id.wangyou_list);
	}

	@Test
	public void guideShowsGameCommentsAndPlays() throws Exception {
		WeiGameActivity wg = loggedIn();
		wg.findViewById(R.id.main_gonglue).performClick();
		GonglueFragment gf = WeigameListsTest.fragment(wg, GonglueFragment.class);
		Host.waitFor("the guides", () -> Host.shows(rows(gf), "2048合成技巧"));
		Host.screenshot(wg, "weigame-guides");
		// Opens the guide by the row that shows its title, found by WeigamePlayTest.row.
		WeigamePlayTest.row(rows(gf), "消灭星星高分攻略").performClick();
		WeiGonglueDetailActivity d = Host.next(wg);
		View screen = d.getWindow().getDecorView();
		// Waits for both the comment count and the game's name before reading the WebView and the
		// comment text.
		Host.waitFor("the guide", () -> Host.shows(screen, "1条评论") && Host.shows(screen, "消灭星星"));
		// The guide body is loaded with loadDataWithBaseURL, so it is read from the shadow's last
		// such call rather than from a URL.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.gonglue_detail)).getLastLoadDataWithBaseURL().data.contains("先消大块的同色星星"));
		assertTrue(Host.shows(screen, "照着做拿了两万分！"));

		((EditText) d.findViewById(R.id.comment)).setText("学到了");
		d.findViewById(R.id.submit).performClick();
		Host.waitFor("the comment", () -> Host.shows(d.findViewById(R.id.game_comment), "学到了"));
		// The comment is stored under "test", the user that loggedIn signed in.
		assertEquals("test", Store.str(Store.find("webnewscomments", "Content", "学到了"), "UserName"));
		d.findViewById(R.id.fav).performClick();
		Host.waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite is stored against ToID 501, the guide's game, with UserID 1.
		assertEquals(1, Store.num(Store.find("webfavs", "ToID", 501), "UserID"));
		d.findViewById(R.id.share).performClick();
		// Sharing starts a chooser rather than one named app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());

		// Play: a game without an engine opens in the browser, and the member center lists it as recently played.
		d.findViewById(R.id.play).performClick();
		// For this game the play screen hands the page URL to an ACTION_VIEW intent and finishes
		// itself.
		WeiWebviewActivity play = Host.next(d);
		Intent browser = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://data.gamehub.example/h5/501.html", browser.getDataString());
		assertTrue(play.isFinishing());
		wg.findViewById(R.id.user).performClick();
		// Two hops: the screen the user icon starts then starts the member center, because a login
		// is now stored.
		UserCenterActivity center = Host.next(Host.next(wg));
		// main_danji switches the member center to its recently-played list.
		center.findViewById(R.id.main_danji).performClick();
		Host.waitFor("recently played", () -> Host.shows(rows(centerFragment(center, RecentlyFragment.class)), "消灭星星"));
	}

	@Test
	public void guideOfAnEngineGameShowsTheEngineDownload() throws Exception {
		WeiGameActivity wg = loggedIn();
		wg.findViewById(R.id.main_gonglue).performClick();
		GonglueFragment gf = WeigameListsTest.fragment(wg, GonglueFragment.class);
		Host.waitFor("the guides", () -> Host.shows(rows(gf), "仙剑奇缘新手入门"));
		WeigamePlayTest.row(rows(gf), "仙剑奇缘新手入门").performClick();
		WeiGonglueDetailActivity d = Host.next(wg);
		// The engine's name shows only for a game that needs the engine, so the play screen opened
		// next shows the engine download.
		Host.waitFor("the guide's game", () -> Host.shows(d.getWindow().getDecorView(), "白鹭引擎"));
		d.findViewById(R.id.play).performClick();
		WeiWebviewActivity engine = Host.next(d);
		View down = engine.findViewById(R.id.down_btn);
		// The download button's tag becomes "4" once the engine app's data has arrived; the click
		// waits for this, and afterwards the button is disabled.
		Host.waitFor("the engine app", () -> "4".equals(down.getTag()));
		down.performClick();
		assertFalse(down.isEnabled());
	}

	@Test
	public void giftShowsPackClaimsAndCopiesCode() throws Exception {
		// Not logged in here, so the first claim has to go through the login screen.
		WeiGameActivity wg = WeigameListsTest.lightTab();
		Host.waitFor("the tab", () -> wg.getSupportFragmentManager().getFragments() != null);
		wg.findViewById(R.id.main_libao).performClick();
		LibaoFragment lf = WeigameListsTest.fragment(wg, LibaoFragment.class);
		Host.waitFor("the gifts", () -> Host.shows(rows(lf), "仙剑奇缘新手礼包"));
		WeigamePlayTest.row(rows(lf), "仙剑奇缘新手礼包").performClick();
		WeiLibaoDetailActivity d = Host.next(wg);
		Host.waitFor("the pack", () -> Host.shows(d.getWindow().getDecorView(), "元宝x100，金币x5000"));
		// Before the claim 2 of 3 codes are left, and the code field stays hidden.
		assertEquals("2", ((TextView) d.findViewById(R.id.number)).getText().toString());
		assertEquals(" / 3", ((TextView) d.findViewById(R.id.all_number)).getText().toString());
		assertFalse(d.findViewById(R.id.giftma).isShown());
		Host.screenshot(d, "weigame-gift");

		// Logged out, the claim opens login; once logIn returns, the same button claims for real.
		d.findViewById(R.id.get_gift).performClick();
		WeigamePlayTest.logIn(Host.next(d));
		d.findViewById(R.id.get_gift).performClick();
		TextView code = (TextView) d.findViewById(R.id.libaoma);
		Host.waitFor("the code", () -> "XJQY-3P9D-77".equals(code.getText().toString()));
		assertEquals(1, Store.num(Store.find("webgiftcodes", "Code", "XJQY-3P9D-77"), "UserID"));
		// The remaining count drops from 2 to 1 after the claim.
		assertEquals("1", ((TextView) d.findViewById(R.id.number)).getText().toString());
		assertFalse(d.findViewById(R.id.get_gift).isEnabled()); // a claimed pack is not claimed again

		// A long press on the code opens a popup whose button copies the code to the clipboard.
		code.performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popbtn).performClick();
		ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("XJQY-3P9D-77", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/**
	 * Does the same lookup as WeigameListsTest.fragment but in the member center's fragment
	 * manager: it returns the first match and throws AssertionError naming the missing class
	 * instead of returning null.
	 */
	static <T extends Fragment> T centerFragment(UserCenterActivity center, Class<T> type) {
		for (Fragment f : center.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void loginOpensMemberCenterWithFavouritesAndGiftsThenLogsOut() throws Exception {
		WeiGameActivity wg = WeigameListsTest.lightTab();
		Host.waitFor("the tab", () -> wg.getSupportFragmentManager().getFragments() != null);
		// Logged out, the user icon leads straight to LoginActivity.
		wg.findViewById(R.id.user).performClick();
		LoginActivity login = Host.next(wg);
		((EditText) login.findViewById(R.id.login_name)).setText("test");
		((EditText) login.findViewById(R.id.login_pwd)).setText("654321");
		// "test" with "654321" is refused with a toast and the login screen stays open; logIn then
		// signs in from this same screen.
		login.findViewById(R.id.user_login).performClick();
		Host.waitFor("the refusal", () -> "登录失败，用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		UserCenterActivity center = WeigamePlayTest.logIn(login);
		assertEquals("test", ((TextView) center.findViewById(R.id.username)).getText().toString());
		// A successful login leaves a non-empty token in DataUtils.
		assertFalse(DataUtils.getWeigameToken(center).isEmpty());
		Host.waitFor("my favourites", () -> Host.shows(rows(centerFragment(center, MyFavFragment.class)), "2048"));
		// main_wangyou shows the member's gift codes, and main_danji shows recently played, which
		// is empty for this user.
		center.findViewById(R.id.main_wangyou).performClick();
		Host.waitFor("my gifts", () -> Host.shows(rows(centerFragment(center, MyGiftFragment.class)), "SGQY-0002-31"));
		Host.screenshot(center, "weigame-member");
		center.findViewById(R.id.main_danji).performClick();
		Host.waitFor("recently played", () -> Host.shows(rows(centerFragment(center, RecentlyFragment.class)), "现在还没有数据"));

		// Cancel logs out: it finishes the center, clears the stored user and reopens login with
		// the extra fromclear set to 1.
		center.findViewById(R.id.cancel).performClick();
		assertTrue(center.isFinishing());
		assertEquals(null, DataUtils.getWeigameLoginUser(center));
		LoginActivity again = Host.next(center);
		assertEquals(1, again.getIntent().getIntExtra("fromclear", 0));
		assertNotNull(again.findViewById(R.id.user_login));
	}

	/** The older H5 portal: it opens the portal page the server names; leaving it for a game page asks the GDT stand-in, which shows no ad. */
	@Test
	public void olderPortalOpensWithoutAds() throws Exception {
		LightGameActivity portal = Robolectric.buildActivity(LightGameActivity.class).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.web_game);
		// The portal loads the index page URL that the server names, so the wait is on the
		// WebView's last loaded URL.
		Host.waitFor("the portal page", () -> "http://data.gamehub.example/h5/index.html".equals(shadowOf(web).getLastLoadedUrl()));
		// Calls onPageStarted directly with a game page URL, as a navigation would: the ad
		// container becomes visible, but its AdView gets no children.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://40005.cn/lightgame/play.html?id=501", null);
		ViewGroup adv = (ViewGroup) portal.findViewById(R.id.light_game_adv);
		assertEquals(View.VISIBLE, adv.getVisibility());
		assertEquals(0, ((AdView) adv.getChildAt(0)).getChildCount());

		// The detail screen is built from an intent carrying id, URL and title; the title must be
		// shown and the loaded URL must carry id=501.
		Intent intent = new Intent(portal, LightGameDetailActivity.class).putExtra(LightGameDetailActivity.GAME_ID, 501)
				.putExtra(LightGameDetailActivity.GAME_URL, "http://data.gamehub.example/h5/501.html")
				.putExtra(LightGameDetailActivity.GAME_TITLE, "消灭星星");
		LightGameDetailActivity detail = Robolectric.buildActivity(LightGameDetailActivity.class, intent).setup().get();
		assertEquals("消灭星星", ((TextView) detail.findViewById(R.id.common_title)).getText().toString());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.detail_url)).getLastLoadedUrl().contains("id=501"));
	}
}
