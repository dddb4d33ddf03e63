/*
 * Checks the rules below the screens: pause and resume of one transfer, a connection cut short,
 * the version comparison behind the update count, and UnzipFileThread's callbacks and target
 * folder. Download tests queue a game through DownLoadHelper, take the DownloadService start
 * intent, run the service themselves and poll the row's status. The row id links the manager list,
 * the notification, the broadcasts and the file. The version and unzip tests create no download
 * row, but they still run after the same setup.
 */
package com.zenteno.youxihezi.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadActivity;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.common.DownloadService;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.threads.UnzipFileThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The rules the download jobs rest on: status codes, pause, resume from the partial file, delete, update count, unzip. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

	@Before
	public void device() throws Exception {
		Host.device();
		Dl.clean();
	}

	@After
	public void done() {
		Dl.clean();
	}

	/**
	 * Status 1 running, 2 paused, 3 finished: pausing stops the transfer and leaves a partial file, resuming asks for
	 * the rest (Range) and ends with the server's exact bytes, deleting drops the row and the file.
	 */
	@Test
	public void pauseResumeFromPartialFileAndDelete() throws Exception {
		// The manager is built directly, not through the game center, so its list holds only this
		// download.
		DownLoadActivity manager = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		Game game = new Game();
		game.setID(1099);
		game.setName("大卷轴");
		game.setProductID("com.stubgames.dajuan");
		game.setVersion("1.0.0");
		game.setFileSize("32M");
		game.setDownloadUrl("http://data.gamehub.example/files/big/com.stubgames.dajuan.apk");
		DownLoadHelper.getInstance(manager).startDownload(game);
		Intent start = Dl.nextService(DownloadService.class);
		int id = start.getIntExtra("ID", -1);
		Host.waitFor("the row", () -> Host.shows(Dl.layout(manager), "大卷轴"));
		View button = Dl.find(Dl.layout(manager), R.id.ll_download);
		assertTrue(Host.shows(button, "暂停"));
		assertEquals(1, Dl.status(id));

		// The service starts, then the tap on the running row's button pauses it. Idling the main
		// looper runs whatever the tap posted before the status is read.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Dl.status(id));
		// EnqueueManager.checkStatus agrees with the row: true for status 2 and false for status
		// 1.
		assertTrue(new EnqueueManager(manager.getContentResolver()).checkStatus(id, 2));
		assertFalse(new EnqueueManager(manager.getContentResolver()).checkStatus(id, 1));
		Host.waitFor("the pause", () -> "下载已被暂停".equals(Dl.text(Dl.notification(id))));
		// The row may get its PATH after the status change, so the test waits for it before
		// opening the file.
		Host.waitFor("the progress row", () -> Dl.row(id).getAsString("PATH") != null);
		File file = new File(Dl.row(id).getAsString("PATH"));
		byte[] apk = Dl.served(game.getDownloadUrl());
		long partial = file.length();
		// The size check only holds if the pause landed while the transfer was still running.
		assertTrue(partial + " of " + apk.length, partial < apk.length);
		// After 300 ms the file length and the stored CURRENT_BUTE must both still equal the
		// partial size, which shows the transfer really stopped.
		Thread.sleep(300);
		assertEquals(partial, file.length());
		assertEquals(partial, (long) Dl.row(id).getAsLong("CURRENT_BUTE"));
		shadowOf(Looper.getMainLooper()).idle();
		View paused = Dl.find(Dl.layout(manager), R.id.ll_download);
		assertTrue(Host.shows(paused, "下载"));

		// The tap sets status 1 again and produces a new start intent. Running it with start id 2
		// must continue from the partial file and end with exactly the served bytes.
		paused.performClick();
		assertEquals(1, Dl.status(id));
		service.withIntent(Dl.nextService(DownloadService.class)).startCommand(0, 2);
		Host.waitFor("the resumed download", () -> Dl.status(id) == 3);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		Host.waitFor("the finished row", () -> Host.shows(Dl.layout(manager), "安装"));
		// Deleting the finished row removes the row and the file. The latest broadcast is
		// RECEIVER_THREAD, carrying receiver_status -2 and the download id.
		Dl.find(Dl.layout(manager), R.id.ll_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_delete).performClick();
		assertNull(Dl.row(id));
		assertFalse(file.exists());
		assertFalse(Host.shows(Dl.layout(manager), "大卷轴"));
		Intent deleted = shadowOf(Dl.app()).getBroadcastIntents().get(shadowOf(Dl.app()).getBroadcastIntents().size() - 1);
		assertEquals("RECEIVER_THREAD", deleted.getAction());
		assertEquals(-2, deleted.getIntExtra("receiver_status", 0));
		assertEquals(id, deleted.getIntExtra("receiver_downloadid", 0));
	}

	/**
	 * A connection that drops in the middle of the file stops the download as paused (status 2) with the bytes it
	 * got recorded, so the row offers to resume instead of showing a download that never moves.
	 */
	@Test
	public void droppedConnectionLeavesAPausedRow() throws Exception {
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName(System.getProperty("stub.addr", "127.0.0.1")));
		new Thread(() -> {
			try (Socket s = server.accept()) {
				// The request is read once and ignored. Exceptions are printed, so a failure shows
				// up in the test's asserts rather than in this thread.
				s.getInputStream().read(new byte[8192]);
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: 200000\r\n\r\n".getBytes("US-ASCII"));
				out.write(new byte[50000]);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		try {
			Game game = new Game();
			game.setID(1098);
			game.setName("断线");
			game.setProductID("com.stubgames.duanxian");
			game.setVersion("1.0.0");
			game.setFileSize("1M");
			// The URL keeps the stub host name but uses this socket's port, so the test passes
			// only if that name reaches the bound address.
			game.setDownloadUrl("http://data.gamehub.example:" + server.getLocalPort() + "/files/com.stubgames.duanxian.apk");
			DownLoadHelper.getInstance(Dl.app()).startDownload(game);
			Intent start = Dl.nextService(DownloadService.class);
			int id = start.getIntExtra("ID", -1);
			Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
			// Expected result: status 2, with CURRENT_BUTE and the file length both 50000, the
			// bytes actually received.
			Host.waitFor("the paused row", () -> Dl.status(id) == 2);
			assertEquals(50000L, (long) Dl.row(id).getAsLong("CURRENT_BUTE"));
			assertEquals(50000L, new File(Dl.row(id).getAsString("PATH")).length());
		} finally {
			// Closing the socket in finally frees the port even when an assert fails.
			server.close();
		}
	}

	/** An installed game counts as updatable when the server's dotted version is higher in any of four parts. */
	@Test
	public void updateCountRule() {
		// Parts compare as numbers, not text: 1.9 against 1.10 compares 9 with 10, so it is an
		// update.
		assertTrue(FileUtil.isMygameUpdate("2.0.0", "2.1.0"));
		assertTrue(FileUtil.isMygameUpdate("1.9", "1.10"));
		assertTrue(FileUtil.isMygameUpdate("1.0.0.1", "1.0.0.2"));
		assertFalse(FileUtil.isMygameUpdate("2.1.0", "2.1.0"));
		// 1.2 against 1.2.0 is not an update, since the extra zero part is no higher. An empty or
		// null version gives false.
		assertFalse(FileUtil.isMygameUpdate("1.2", "1.2.0"));
		assertFalse(FileUtil.isMygameUpdate("2.1.0", "2.0.9"));
		assertFalse(FileUtil.isMygameUpdate("", "2.0"));
		assertFalse(FileUtil.isMygameUpdate("2.0", null));
		// A version without a dot is one part.
		assertTrue(FileUtil.isMygameUpdate("2", "3"));
		// 3 against 2.9 compares 3 with 2 in the first part, so it is not an update.
		assertFalse(FileUtil.isMygameUpdate("3", "2.9"));
	}

	/** A data package unzips into the folder named by pref releaseDir, reporting progress and completion. */
	@Test
	public void unzipIntoReleaseDir() throws Exception {
		// The zip is written under the default path as 1005.zip. releaseDir, set with a trailing
		// separator, names the folder it unzips into.
		File zip = new File(FileUtil.getDefaultPath(), "1005.zip");
		Files.write(zip.toPath(), Dl.served("http://data.gamehub.example/files/com.stubgames.xianxia.zip"));
		File dir = new File(Dl.app().getExternalFilesDir(null), "release");
		new AppPeizhiMyPref(Dl.app()).putString("releaseDir", dir.getPath() + File.separator);
		// heard records the callbacks in the order they arrive: start must come first, done last,
		// and error never.
		final List<String> heard = new ArrayList<String>();
		UnzipFileThread unzip = new UnzipFileThread(zip.getPath(), Dl.app());
		unzip.setOnReleaseListener(new UnzipFileThread.OnReleaseListener() {
			public void onRelease() {
				heard.add("start");
			}

			public void onReleasing(int percent) {
				heard.add("" + percent);
			}

			public void onReleaseComplete() {
				heard.add("done");
			}

			public void onReleaseError() {
				heard.add("error");
			}
		});
		unzip.start();
		// join waits at most 10 s, and the asserts after it read the list the thread filled.
		unzip.join(10000);
		assertEquals("start", heard.get(0));
		assertEquals("done", heard.get(heard.size() - 1));
		assertFalse(heard.contains("error"));
		File data = new File(dir, "com.stubgames.xianxia/data.txt");
		assertTrue(new String(Files.readAllBytes(data.toPath()), "UTF-8").startsWith("com.stubgames.xianxia data line 0"));

		// A downloaded data package unzips from its package file the same way.
		assertTrue(data.delete());
		DataPackage pkg = new DataPackage();
		pkg.setProductID("com.stubgames.xianxia");
		pkg.setDownloadUrl("http://data.gamehub.example/files/com.stubgames.xianxia.zip");
		// The zip is copied to the path FileUtil.getPkgFile gives for this package. Calling run()
		// unzips on the test thread with a null listener.
		Files.copy(zip.toPath(), FileUtil.getPkgFile(pkg, Dl.app()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		new UnzipFileThread(pkg, Dl.app(), null).run();
		assertTrue(new String(Files.readAllBytes(data.toPath()), "UTF-8").startsWith("com.stubgames.xianxia data line 0"));
	}
}
