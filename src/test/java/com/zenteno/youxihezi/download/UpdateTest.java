/*
 * Covers the installed-games update check that AppUpdateServie runs after boot and on a network
 * change, the report sent when a package is added, and the app's own update dialog. Installed
 * packages and Wi-Fi are faked through Robolectric's package and connectivity shadows. The stub
 * Store supplies the server data and is searched for what the app posted. A fixed ANDROID_ID set
 * in setup lets the install report be matched to this device.
 */
package com.zenteno.youxihezi.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.MainTabActivity;
import com.zenteno.youxihezi.activities.user.MygameActivity;
import com.zenteno.youxihezi.services.AppUpdateServie;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.views.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;

/** The installed-games update check, the install report and the app's own update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void device() throws Exception {
		Host.device();
		Dl.clean();
		// device-12 is the DeviceID that installedPackageIsReported expects to find in the posted
		// install.
		Settings.Secure.putString(Dl.app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-12");
	}

	@After
	public void done() {
		Dl.clean();
	}

	/**
	 * Registers a package with the shadow PackageManager. The label is the name the app shows, for
	 * example in the update notification text.
	 */
	static void install(String pkg, String version, String label) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = version;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(Dl.app().getPackageManager()).installPackage(pi);
	}

	/**
	 * Sets Wi-Fi both as the TYPE_WIFI network and as the active one, since the update check waits
	 * for Wi-Fi.
	 */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) Dl.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/**
	 * On boot (and from the main screen) the update service starts; on Wi-Fi, a day after the last check, it
	 * posts the installed games and shows "N games can update", which opens My games.
	 */
	@Test
	public void updateCheckNotifiesAndOpensMyGames() throws Exception {
		// Two stub games and one unrelated package are installed. Only the two games come back in
		// MyGamesService, and exactly one of them is updatable.
		install("com.stubgames.xingjitafang", "2.0.0", "星际塔防");
		install("com.stubgames.sanguo", "1.8.2", "三国");
		install("com.example.notagame", "0.1", "Other");
		// The old app_date puts the last check more than a day back, so a check is due.
		new AppPeizhiMyPref(Dl.app()).putString("app_date", "2015/12/01");
		// The boot broadcast starts AppUpdateServie, and the test then runs it with the intent it
		// was started with.
		Dl.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.waitFor("the boot receiver", () -> shadowOf(Dl.app()).peekNextStartedService() != null);
		Intent start = Dl.nextService(AppUpdateServie.class);
		Robolectric.buildService(AppUpdateServie.class, start).create().startCommand(0, 1);

		wifi();
		// The connectivity broadcast after switching to Wi-Fi triggers the check, which posts
		// notification 1000.
		Dl.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor("the update notification", () -> Dl.notification(1000) != null);
		Notification n = Dl.notification(1000);
		// The title counts the updatable games (1), and the text names that one game.
		assertEquals("1款游戏可以更新", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("星际塔防可以更新", Dl.text(n));
		assertEquals(2, Constant.MyGamesService.size());
		assertTrue(Constant.MyGamesService.get(0).isUpdate() != Constant.MyGamesService.get(1).isUpdate());

		// The notification's content intent opens MainTabActivity, which goes on to MygameActivity
		// and starts the update service again.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, open).setup().get();
		assertEquals(MygameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(Dl.nextService(AppUpdateServie.class));
	}

	/** A package the system reports as added is posted to the server as an install of this device. */
	@Test
	public void installedPackageIsReported() throws Exception {
		Host.tab(R.id.radio_button0);
		AppPeizhiMyPref pref = new AppPeizhiMyPref(Dl.app());
		// The test waits until the server key and device id are stored before sending the
		// package-added broadcast.
		Host.waitFor("the server key", () -> !pref.getRsapbk().isEmpty() && !pref.getDevid().isEmpty());
		Dl.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.stubgames.sanguo")));
		Host.waitFor("the install report", () -> Store.find("installs", "ProductID", "com.stubgames.sanguo") != null);
		assertEquals("device-12", Store.str(Store.find("installs", "ProductID", "com.stubgames.sanguo"), "DeviceID"));
	}

	/** A newer version on the server shows the update dialog, which downloads the APK and hands it to the installer. */
	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		JsonObject app = Store.data.getAsJsonObject("app");
		// Raising the server's Version to 2 makes the app find a newer release when the tab opens.
		app.addProperty("Version", "2");
		Host.tab(R.id.radio_button0);
		Host.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();
		assertTrue(Host.shows(window, "新版本升级"));
		assertTrue(Host.shows(window, "优化下载速度"));
		// The same button first starts the download; once the dialog shows install now, it starts
		// the installer and closes the dialog.
		dialog.findViewById(R.id.bt_dialog_delete).performClick();
		Host.waitFor("the finished download", () -> Host.shows(window, "立即安装"));
		String url = Store.str(app, "NewVerDownload");
		// The file at FileUtil.getFile(url) must hold exactly the served bytes.
		assertArrayEquals(Dl.served(url), Files.readAllBytes(FileUtil.getFile(url).toPath()));
		dialog.findViewById(R.id.bt_dialog_delete).performClick();
		Intent install = Dl.nextActivity("the installer");
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(FileUtil.getFile(url)), install.getData());
		assertFalse(dialog.isShowing());
	}
}
