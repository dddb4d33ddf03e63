/*
 * Drives downloads end to end through the app's screens under Robolectric. A tap on a game-center
 * row or on the detail page's data-package button yields a start intent for DownloadService. The
 * test runs that service itself, waits for the row's status to reach 3, and then checks the file,
 * the installer intent, the notification and the manager list. The ID extra of the start intent is
 * the key that ties together the database row, the notification, the list row and the file on
 * disk.
 */
package com.zenteno.youxihezi.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadActivity;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.common.DownloadService;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A game's APK or data package is queued, fetched, installed or unzipped; the download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGameTest {

	@Before
	public void device() throws Exception {
		Host.device();
		Dl.clean();
	}

	@After
	public void done() {
		Dl.clean();
	}

	/** The game center's download button queues the game; the service fetches it and hands it to the installer. */
	@Test
	public void gameCenterDownloadEndsAtTheInstaller() throws Exception {
		// The game list fills asynchronously, so the test polls until a download button exists
		// before it reads or clicks anything.
		Activity center = Host.tab(R.id.radio_button0);
		View root = center.getWindow().getDecorView();
		Host.waitFor("the game list", () -> Dl.find(root, R.id.item_game_download) != null);
		View button = Dl.find(root, R.id.item_game_download);
		// The name is read from the row that owns the clicked button, so it can be matched against
		// the TITLE extra of the service intent.
		String name = ((TextView) Dl.rowOf(button, R.id.item_game_name).findViewById(R.id.item_game_name)).getText().toString();
		button.performClick();
		// Not on Wi-Fi: the app asks first.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_delete).performClick();

		// The click only queues the game. The test pops the start intent and runs the service by
		// hand later. Status 1 is the running state the row gets at once.
		Intent start = Dl.nextService(DownloadService.class);
		assertEquals(name, start.getStringExtra("TITLE"));
		int id = start.getIntExtra("ID", -1);
		assertEquals(1, Dl.status(id));
		// The tab's count view must show one active download before the transfer starts.
		Host.waitFor("the download count", () -> Host.shows(root, "1") && Dl.find(root, R.id.tv_download_num) != null);

		// startCommand(0, 1) delivers the intent with start id 1. The transfer finishes
		// asynchronously, hence the poll on status 3.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		Host.waitFor("the download", () -> Dl.status(id) == 3);
		ContentValues row = Dl.row(id);
		// The row's PATH names the saved file. Its bytes must equal what Dl.served gives for the
		// URL, and TOTAL_BYTE and CURRENT_BUTE must both equal that length: a 1000-byte APK gives
		// 1000 in each.
		File file = new File(row.getAsString("PATH"));
		byte[] apk = Dl.served(start.getStringExtra("URL"));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(apk.length, (int) row.getAsInteger("TOTAL_BYTE"));
		assertEquals(apk.length, (int) row.getAsInteger("CURRENT_BUTE"));

		// A finished download starts the installer: a VIEW intent with the APK MIME type and a
		// file URI for the saved path.
		Intent install = Dl.nextActivity("the installer");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		// The notification is keyed by the download id, and its text switches to the finished
		// message.
		Host.waitFor("the finished notification", () -> "下载完成,点击安装".equals(Dl.text(Dl.notification(id))));
		// With no active download left, the count view is removed from the layout rather than
		// showing zero.
		Host.waitFor("the count to clear", () -> Dl.find(root, R.id.tv_download_num) == null);

		// Another app's broadcast of the install action installs nothing.
		Dl.app().sendBroadcast(new Intent(DownloadService.ACTION_AUTO_INSTALL).putExtra("type", 1).putExtra("filesavepath", file.getPath()));
		// Idling the main looper delivers the broadcast before the check. A null next activity
		// therefore means the broadcast started nothing, not that it had not yet been handled.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(Dl.app()).getNextStartedActivity());
	}

	/**
	 * The download manager lists the queued APK with its progress, shows an item queued while it is
	 * open, installs a finished APK and deletes a row with its file.
	 */
	@Test
	public void downloadManagerListsInstallsAndDeletes() throws Exception {
		Activity center = Host.tab(R.id.radio_button0);
		View root = center.getWindow().getDecorView();
		Host.waitFor("the game list", () -> Dl.find(root, R.id.item_game_download) != null);
		Dl.find(root, R.id.item_game_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_delete).performClick();
		Intent first = Dl.nextService(DownloadService.class);

		// The game-center download button opens the manager, and Host.next gives the activity it
		// started.
		root.findViewById(R.id.gamecenter_download).performClick();
		DownLoadActivity manager = Host.next(center);
		ListView apks = (ListView) Dl.find(Dl.layout(manager), R.id.download_list);
		// Only the first game is queued so far, so the list has one row, showing its title and the
		// pause label of a running item.
		assertEquals(1, apks.getChildCount());
		assertTrue(Host.shows(apks, first.getStringExtra("TITLE")));
		assertTrue(Host.shows(apks, "暂停"));

		// Queued elsewhere (e.g. the widget) while the manager is open.
		Game game = new Game();
		// A hand-built game, ID 1011, is queued through DownLoadHelper while the manager stays
		// open. The manager must pick it up without being reopened.
		game.setID(1011);
		game.setName("篮球大师");
		game.setProductID("com.stubgames.lanqiu");
		game.setVersion("1.9.0");
		game.setFileSize("1M");
		game.setDownloadUrl("http://data.gamehub.example/files/com.stubgames.lanqiu.apk");
		DownLoadHelper.getInstance(manager).startDownload(game);
		Intent second = Dl.nextService(DownloadService.class);
		Host.waitFor("the new row", () -> Host.shows(Dl.layout(manager), "篮球大师"));

		// One ServiceController runs both downloads: the first with start id 1, the second later
		// through withIntent(second) with start id 2.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, first).create().startCommand(0, 1);
		int id = first.getIntExtra("ID", -1);
		Host.waitFor("the download", () -> Dl.status(id) == 3);
		// The installer intent from the finished download is consumed here, so the later
		// nextActivity sees only the one started by the row tap.
		Host.waitFor("the installer", () -> shadowOf(Dl.app()).getNextStartedActivity() != null);
		Host.waitFor("the finished row", () -> Host.shows(Dl.layout(manager), "安装") && Host.shows(apks, "100%"));
		Host.screenshot(manager, "download-manager");
		// The first row with a name view is the finished first download. Tapping its ll_download
		// button starts the installer for the same file again.
		View finished = Dl.rowOf(Dl.find(apks, R.id.tv_appname), R.id.ll_download);
		assertEquals(first.getStringExtra("TITLE"), ((TextView) finished.findViewById(R.id.tv_appname)).getText().toString());
		finished.findViewById(R.id.ll_download).performClick();
		Intent install = Dl.nextActivity("the installer again");
		assertEquals(Uri.fromFile(new File(Dl.row(id).getAsString("PATH"))), install.getData());

		service.withIntent(second).startCommand(0, 2);
		int id2 = second.getIntExtra("ID", -1);
		Host.waitFor("the second download", () -> Dl.status(id2) == 3);
		File file2 = new File(Dl.row(id2).getAsString("PATH"));
		assertTrue(file2.exists());
		// The manager learns of the finished row through its content observer, on the main looper.
		View[] row2 = new View[1];
		// row2 is a one-element array so the lambda can hand the matching row out. Each poll calls
		// Dl.layout(manager) first, then keeps the last child that shows both the name and 100%.
		Host.waitFor("the second finished row", () -> {
			Dl.layout(manager);
			for (int i = 0; i < apks.getChildCount(); i++) {
				if (Host.shows(apks.getChildAt(i), "篮球大师") && Host.shows(apks.getChildAt(i), "100%")) {
					row2[0] = apks.getChildAt(i);
				}
			}
			return row2[0] != null;
		});
		// Delete asks for confirmation. After confirming, the database row and the file are both
		// gone, and the list is back to the first download's single row.
		row2[0].findViewById(R.id.ll_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_delete).performClick();
		assertNull(Dl.row(id2));
		assertFalse(file2.exists());
		Dl.layout(manager);
		assertEquals(1, apks.getChildCount());
		assertFalse(Host.shows(apks, "篮球大师"));
	}

	/** A game's data package is downloaded the same way and unzipped into the app's folder. */
	@Test
	public void dataPackageIsUnzippedIntoTheAppFolder() throws Exception {
		Activity center = Host.tab(R.id.radio_button0);
		View root = center.getWindow().getDecorView();
		// Both the top banner image and the game list must be loaded before the banner is tapped.
		Host.waitFor("the top game", () -> Dl.find(root, R.id.tuijian_imageview_one) != null);
		Host.waitFor("the game list", () -> Dl.find(root, R.id.item_game_download) != null);
		Dl.find(root, R.id.tuijian_imageview_one).performClick();
		Activity detail = Host.next(center);
		Host.waitFor("the data package button", () -> Dl.find(detail.getWindow().getDecorView(), R.id.game_detail_pkg) != null);
		// The detail page's data-package button queues a download whose TITLE starts with the
		// data-package prefix.
		Dl.find(detail.getWindow().getDecorView(), R.id.game_detail_pkg).performClick();

		Intent start = Dl.nextService(DownloadService.class);
		assertTrue(start.getStringExtra("TITLE").startsWith("数据包("));
		int id = start.getIntExtra("ID", -1);
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		Host.waitFor("the download", () -> Dl.status(id) == 3);
		// After the transfer, the package is unzipped and success is reported with a toast; the
		// test waits for that exact text.
		Host.waitFor("the unzip", () -> "解压成功！".equals(ShadowToast.getTextOfLatestToast()));
		String url = start.getStringExtra("URL");
		// The folder name is the URL's last segment without its extension: for
		// .../com.stubgames.xianxia.zip the base is com.stubgames.xianxia, so data.txt must land
		// in FileUtil.getDefaultPath()/com.stubgames.xianxia/data.txt.
		String base = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
		File data = new File(FileUtil.getDefaultPath(), base + "/data.txt");
		assertTrue(data.getPath(), data.exists());
		assertTrue(new String(Files.readAllBytes(data.toPath()), "UTF-8").startsWith(base + " data line 0"));
	}
}
