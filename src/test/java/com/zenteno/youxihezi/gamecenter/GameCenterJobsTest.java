/*
 * Checks the game center against the stub server: the featured page's three lists and its topic
 * screen, search hot words and results, row download buttons and their states, the first-run
 * recommendation dialog, the QR scanner and several older screens. Most tests begin with
 * Gc.open(), which gives the GamecenterActivity. Queuing is checked through
 * mDownLoadEnqueue.isDownLoaded with status 1. Setup runs only Host.device(), and the class has no
 * teardown.
 */
package com.zenteno.youxihezi.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.GamedetailssActivity;
import com.zenteno.youxihezi.activities.SearchActivity;
import com.zenteno.youxihezi.activities.ZhuangjibibeiActivity;
import com.zenteno.youxihezi.activities.ZhuantiActivity;
import com.zenteno.youxihezi.activities.decode.CaptureActivity;
import com.zenteno.youxihezi.activities.gamecenter.GamecenterActivity;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.shares.SharePage;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.views.MyPaihangView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Featured page, search, downloads from rows, the first-run dialog, the QR scanner and the legacy screens. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterJobsTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	/**
	 * Makes a connected mobile network the active one, so the app sees no Wi-Fi and asks before
	 * downloading.
	 */
	static void mobileNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void featuredPageListsHubsAndTopicQueuesAllItsGames() throws Exception {
		GamecenterActivity gc = Gc.open();
		// button4 opens the featured page. Its three lists share one parent view, which is reached
		// through bibei.
		Gc.screen(gc).findViewById(R.id.button4).performClick();
		View page = (View) Gc.screen(gc).findViewById(R.id.bibei).getParent();
		ListView bibei = (ListView) page.findViewById(R.id.bibei);
		// The must-have list has three games, the boutique list four and the topics list two; each
		// fills after its radio button is tapped.
		Gc.until("must-have games", () -> bibei.getCount() == 3);
		assertEquals("水果连连看", ((Game) bibei.getItemAtPosition(0)).getName());
		page.findViewById(R.id.radio2).performClick();
		ListView jinping = (ListView) page.findViewById(R.id.jinping);
		Gc.until("boutique games", () -> jinping.getCount() == 4);
		page.findViewById(R.id.radio3).performClick();
		ListView topics = (ListView) page.findViewById(R.id.zhuanti);
		Gc.until("topics", () -> topics.getCount() == 2);
		// Tapping the first topic opens ZhuantiActivity, titled with the topic's name.
		topics.performItemClick(Gc.row(topics, 0), 0, 0);
		ZhuantiActivity zt = Host.next(gc);
		assertEquals("塔防合集", ((TextView) zt.findViewById(R.id.common_title)).getText().toString());
		ListView games = (ListView) zt.findViewById(R.id.listview_zhuanti);
		Gc.until("the topic's games", () -> games.getCount() == 2);
		// tv_nametop queues every game of the topic, so both of its games are recorded with status
		// 1.
		zt.findViewById(R.id.tv_nametop).performClick();
		assertTrue(zt.mDownLoadEnqueue.isDownLoaded("com.stubgames.xingjitafang", 1));
		assertTrue(zt.mDownLoadEnqueue.isDownLoaded("com.stubgames.jiangshi", 1));
		Host.screenshot(zt, "gamecenter-zhuanti");
	}

	@Test
	public void searchShowsHotWordsThenOneOrSeveralResults() throws Exception {
		GamecenterActivity gc = Gc.open();
		EditText field = (EditText) Gc.screen(gc).findViewById(R.id.et_search_center);
		// Clicking the field shows the hot-word popup. Typing narrows it to one word.
		field.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		field.setText("星际");
		ListView words = (ListView) popup.getContentView().findViewById(R.id.hot_game);
		assertEquals(1, words.getCount());
		// Picking the word closes the popup and starts SearchActivity with the full game name as
		// the keyword.
		Gc.row(words, 0).performClick();
		assertFalse(popup.isShowing());
		Intent search = shadowOf(gc).getNextStartedActivity();
		assertEquals("星际塔防", search.getStringExtra(SearchActivity.EXTRA_PARAMS_KEYWORDS));

		// One result opens the game's detail at once.
		SearchActivity one = org.robolectric.Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		// With exactly one match, SearchActivity opens that game's detail itself, for game 1001.
		Gc.until("the detail", () -> shadowOf(one).peekNextStartedActivity() != null);
		assertEquals(1001, Gc.detailId(one));
		// Several results are listed; a row opens its detail, which reports the game back.
		((EditText) one.findViewById(R.id.et_search)).setText("ji");
		// A broader keyword gives several results in the ranked view, while lv_sousuo stays
		// hidden.
		one.findViewById(R.id.iv_search).performClick();
		MyPaihangView results = (MyPaihangView) one.findViewById(R.id.paihangview_sousuo);
		Gc.until("the results", () -> Host.shows(Gc.screen(one), "僵尸围城") && Host.shows(Gc.screen(one), "极速赛车"));
		assertEquals(View.GONE, one.findViewById(R.id.lv_sousuo).getVisibility());
		Host.screenshot(one, "gamecenter-search");
		// A result opens the detail with which = 3. Back there returns result code 3 with the
		// game's id, 1001.
		results.getChildAt(0).performClick();
		Intent detail = shadowOf(one).getNextStartedActivity();
		assertEquals(3, detail.getIntExtra("which", 0));
		GameDetailActivity d = Robolectric.buildActivity(GameDetailActivity.class, detail).setup().get();
		Gc.until("the game", () -> Host.shows(d.getWindow().getDecorView(), "星际塔防"));
		d.onBackPressed();
		assertEquals(3, shadowOf(d).getResultCode());
		assertEquals(1001, shadowOf(d).getResultIntent().getIntExtra("id", 0));
	}

	@Test
	public void rowsQueueTheirGameAndShowIt() throws Exception {
		mobileNetwork();
		GamecenterActivity gc = Gc.open();
		// A recommended row off Wi-Fi asks first; confirming queues the game.
		Button download = (Button) ((View) Gc.screen(gc).findViewById(R.id.tuijian_list)).findViewById(R.id.item_game_download);
		assertEquals("下载", download.getText().toString());
		// Off Wi-Fi, this row asks for confirmation before queuing.
		download.performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.bt_dialog_delete).performClick();
		assertTrue(gc.mDownLoadEnqueue.isDownLoaded("com.stubgames.lianliankan", 1));
		// Idling runs the posted refresh that disables the button.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(download.isEnabled());
		// A game row queues at once and its button turns to the queued state.
		Gc.screen(gc).findViewById(R.id.button3).performClick();
		ListView hot = (ListView) Gc.screen(gc).findViewById(R.id.remen_wangyou);
		// The online chart holds five games, and its first row is com.stubgames.xianxia.
		Gc.until("online chart", () -> hot.getCount() == 5);
		Button rowButton = (Button) Gc.row(hot, 0).findViewById(R.id.item_game_download);
		assertTrue(rowButton.isEnabled());
		// On this row the click queues at once with no dialog, and the button turns selected and
		// disabled.
		rowButton.performClick();
		assertTrue(gc.mDownLoadEnqueue.isDownLoaded("com.stubgames.xianxia", 1));
		assertTrue(rowButton.isSelected());
		assertFalse(rowButton.isEnabled());
		// A download's change broadcast reaches the game center without harm; rows keep the queued state.
		gc.sendBroadcast(new Intent("com.zenteno.youxihezi.gamecenteradapters").putExtra("id", 1005));
		Gc.idle();
		assertFalse(((Button) Gc.row(hot, 0).findViewById(R.id.item_game_download)).isEnabled());
	}

	@Test
	public void downloadButtonShowsOpenDownloadOrNone() throws Exception {
		// xianxia installed at 4.2.0 makes row 0 show open with tag 1. Row 1 has a URL and no
		// install, so it shows download. Game 1011 with an empty DownloadUrl shows none and is
		// disabled.
		android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
		installed.packageName = "com.stubgames.xianxia";
		installed.versionName = "4.2.0";
		installed.applicationInfo = new android.content.pm.ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		com.zenteno.youxihezi.stub.Store.find("games", "ID", 1011).addProperty("DownloadUrl", "");
		GamecenterActivity gc = Gc.open();
		Gc.screen(gc).findViewById(R.id.button3).performClick();
		ListView hot = (ListView) Gc.screen(gc).findViewById(R.id.remen_wangyou);
		Gc.until("online chart", () -> hot.getCount() == 5);
		Button open = (Button) Gc.row(hot, 0).findViewById(R.id.item_game_download);
		assertEquals("打开", open.getText().toString());
		assertEquals("1", open.getTag());
		Button download = (Button) hot.getChildAt(1).findViewById(R.id.item_game_download);
		assertEquals("下载", download.getText().toString());
		assertTrue(download.isEnabled());
		// Row 4 is game 1011, confirmed by its name.
		Button none = (Button) hot.getChildAt(4).findViewById(R.id.item_game_download);
		assertEquals("篮球大师", ((Game) hot.getItemAtPosition(4)).getName());
		assertEquals("暂无", none.getText().toString());
		assertFalse(none.isEnabled());
	}

	@Test
	public void firstRunDialogPagesAndQueuesTickedGames() throws Exception {
		GamecenterActivity gc = Gc.open();
		Gc.until("the first-run dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.grid_game);
		// The dialog shows six games per page. Next moves to the second page, which starts with a
		// different game.
		assertEquals(6, grid.getCount());
		assertEquals("水果连连看", ((Game) grid.getItemAtPosition(0)).getName());
		dialog.findViewById(R.id.recommend_next).performClick();
		assertEquals("卡牌英雄", ((Game) grid.getItemAtPosition(0)).getName());
		// Untick two games of the page: only the other four are queued.
		CheckBox first = (CheckBox) Gc.row(grid, 0).findViewById(R.id.grid_item_select);
		CheckBox second = (CheckBox) grid.getChildAt(3).findViewById(R.id.grid_item_select);
		// Unticking the tiles at indices 0 and 3 keeps the grid at six but drops those two games
		// from the queue.
		first.performClick();
		second.performClick();
		assertFalse(first.isChecked());
		assertEquals(6, grid.getCount());
		dialog.findViewById(R.id.recommend_download).performClick();
		assertFalse(dialog.isShowing());
		String[] page = { "com.stubgames.kapai", "com.stubgames.jiangshi", "com.stubgames.jisusaiche", "com.stubgames.lanqiu",
				"com.stubgames.xiaoniao", "com.stubgames.nongchang" };
		// Each game of the page is queued exactly when its index is neither 0 nor 3.
		for (int i = 0; i < page.length; i++) {
			assertEquals(page[i], i != 0 && i != 3, gc.mDownLoadEnqueue.isDownLoaded(page[i], 1));
		}
	}

	@Test
	public void firstRunDialogShowsFewerGamesThanAPage() throws Exception {
		// The first-run hub gets only three app ids, fewer than a page of six. The grid holds
		// three, and next still shows the same three, starting with the same game.
		com.zenteno.youxihezi.stub.Store.find("apphubs", "TypeStr", "fristcommendgame").addProperty("AppIDs", "1004,1005,1001");
		Gc.open();
		Gc.until("the first-run dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.grid_game);
		assertEquals(3, grid.getCount());
		dialog.findViewById(R.id.recommend_next).performClick();
		assertEquals(3, grid.getCount());
		assertEquals("水果连连看", ((Game) grid.getItemAtPosition(0)).getName());
	}

	@Test
	public void skipEndsTheFirstRunDialog() throws Exception {
		GamecenterActivity gc = Gc.open();
		Gc.until("the first-run dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.recommend_skip).performClick();
		// Skip stores DIALOG_SHOW as true. After ShadowDialog.reset(), opening the center again
		// shows no dialog.
		assertTrue(new AppPeizhiMyPref(gc).getBooleanFalse(GamecenterActivity.DIALOG_SHOW));
		ShadowDialog.reset();
		Gc.open();
		Gc.idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void qrButtonOpensScannerThatOpensTheCode() throws Exception {
		GamecenterActivity gc = Gc.open();
		Gc.screen(gc).findViewById(R.id.iv_decode).performClick();
		Intent scan = shadowOf(gc).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner needs a camera feature, a camera at index 0 and the CAMERA permission, all
		// granted before CaptureActivity is built.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Camera.CameraInfo info = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, info);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The system creates the preview surface; the scanner opens the camera then.
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(android.view.SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// A preview frame holding a QR code (its luminance plane) is decoded and its link opened.
		int w = 240, h = 240;
		BitMatrix qr = new QRCodeWriter().encode("http://www.sitename.example/game/1001.html", BarcodeFormat.QR_CODE, w, h);
		// A 240x240 YUV 4:2:0 frame takes w*h*3/2 = 86400 bytes. Only the first w*h, the luminance
		// plane, are filled: 0 for a dark module and 255 for a light one. The chroma bytes stay 0.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				frame[y * w + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		// The preview size is set to 240x240 to match the frame, so the decoder reads it with the
		// right width and height.
		p.setPreviewSize(w, h);
		camera.setParameters(p);
		// The frame is fed in directly. Decoding ends asynchronously with a VIEW intent for the
		// encoded link.
		capture.onPreviewFrame(frame, camera);
		Gc.until("the code's link", () -> shadowOf(capture).peekNextStartedActivity() != null);
		Intent view = shadowOf(capture).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.sitename.example/game/1001.html", view.getDataString());
	}

	@Test
	public void legacyScreensOpenWhenStarted() throws Exception {
		Gc.open();
		Context c = RuntimeEnvironment.getApplication();
		// A game as the server lists it.
		Game game = new com.google.gson.Gson().fromJson(com.zenteno.youxihezi.stub.Store.find("games", "ID", 1001), Game.class);
		// The game parsed from the stub's JSON for ID 1001 is passed as the game extra to the
		// older detail screen.
		GamedetailssActivity old = Robolectric.buildActivity(GamedetailssActivity.class,
				new Intent(c, GamedetailssActivity.class).putExtra("game", game)).setup().get();
		// Its steps delayed by 5 ms (the icon, the install button) run too.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		assertNotNull(old.getWindow().getDecorView());
		// SharePage starts a chooser whose EXTRA_INTENT text names the game, then finishes itself.
		SharePage share = Robolectric.buildActivity(SharePage.class, new Intent(c, SharePage.class).putExtra("game", game)).setup().get();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("星际塔防"));
		assertTrue(share.isFinishing());
		ZhuangjibibeiActivity portal = Robolectric.buildActivity(ZhuangjibibeiActivity.class).setup().get();
		// The portal screen stays open after setup.
		assertFalse(portal.isFinishing());
		// The portal's links stay beside its download bridge; another site's open outside the app.
		WebView web = (WebView) portal.findViewById(R.id.main_webview);
		// Both URLs go through the client: the portal URL becomes the WebView's last loaded URL,
		// and the other becomes the data of the next started activity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/?page=2");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		assertEquals("http://portal.example/?page=2", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/", shadowOf(portal).getNextStartedActivity().getDataString());
	}
}
