/*
 * Exercises the home-screen widget path. WidgetActivity or a widget tap starts WidgetService, the
 * service starts the WidgetDialog activity in a new task, and the dialog lists installed games,
 * launches them, speeds up, opens the app and queues recommended games through DownloadService.
 * Also checks that FloatService adds a window view holding the floating icon. Constant.MyGames is
 * a static list, so it is cleared before and after each test.
 */
package com.zenteno.youxihezi.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadActivity;
import com.zenteno.youxihezi.activities.download.common.DownloadService;
import com.zenteno.youxihezi.activities.widget.MyAppWidgetProvider;
import com.zenteno.youxihezi.activities.widget.WidgetActivity;
import com.zenteno.youxihezi.activities.widget.WidgetDialog;
import com.zenteno.youxihezi.activities.widget.WidgetService;
import com.zenteno.youxihezi.floatwindow.FloatService;
import com.zenteno.youxihezi.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The home-screen widget and its dialog; the floating icon service. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Before
	public void device() throws Exception {
		Host.device();
		Dl.clean();
		Constant.MyGames.clear();
	}

	@After
	public void done() {
		Dl.clean();
		Constant.MyGames.clear();
	}

	/** An installed game with a launcher activity and a bitmap icon. */
	static void installGame(String pkg, String version, String label) {
		// Builds on UpdateTest.install by adding a pkg + .Main activity with a MAIN/LAUNCHER
		// filter and a 48x48 bitmap icon, so the game can be launched and has an icon.
		UpdateTest.install(pkg, version, label);
		PackageManager pm = Dl.app().getPackageManager();
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
		shadowOf(pm).setApplicationIcon(pkg, new BitmapDrawable(Dl.app().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Runs the service by hand and takes the activity it started. Starting an activity from a
	 * service context needs FLAG_ACTIVITY_NEW_TASK, which is checked before the dialog is built
	 * from that intent.
	 */
	static WidgetDialog openDialog(Intent service) {
		Robolectric.buildService(WidgetService.class, service).create().startCommand(0, 1);
		Intent dialog = Dl.nextActivity("the widget dialog");
		assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(WidgetDialog.class, dialog).setup().get();
	}

	/**
	 * Clicks the first tile that shows the label, passing the child index as both position and id,
	 * and fails when no tile matches.
	 */
	static void tapTile(WidgetDialog dialog, int gridId, String label) {
		GridView grid = (GridView) Dl.layout(dialog).findViewById(gridId);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (Host.shows(grid.getChildAt(i), label)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/**
	 * The widget shows the installed games of allgames; a tap opens the dialog (as WidgetActivity does), which
	 * opens a game, recommends games to download, speeds up and opens the app; the installed games stay known.
	 */
	@Test
	public void widgetShowsGamesAndItsDialogOpensAndDownloads() throws Exception {
		installGame("com.stubgames.xingjitafang", "2.1.0", "星际塔防");
		installGame("com.stubgames.sanguo", "1.8.2", "三国");
		// Building WidgetActivity starts WidgetService, which the test pops and runs.
		Robolectric.buildActivity(WidgetActivity.class).setup();
		WidgetDialog dialog = openDialog(Dl.nextService(WidgetService.class));
		Host.waitFor("the installed games", () -> Host.shows(Dl.layout(dialog), "三国"));
		assertTrue(Host.shows(dialog.getWindow().getDecorView(), "星际塔防"));
		// Both installed games are recorded in Constant.MyGames.
		assertEquals(2, Constant.MyGames.size());
		tapTile(dialog, R.id.widget_grid, "三国");
		assertEquals(new ComponentName("com.stubgames.sanguo", "com.stubgames.sanguo.Main"), Dl.nextActivity("the game").getComponent());
		// Launching a game's main activity finishes the dialog.
		assertTrue(dialog.isFinishing());

		AppWidgetManager widgets = AppWidgetManager.getInstance(Dl.app());
		// createWidget runs the provider. With the two installed games, image2 shows and image3
		// stays gone.
		int id = shadowOf(widgets).createWidget(MyAppWidgetProvider.class, R.layout.app_widget_layout);
		View widget = shadowOf(widgets).getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.image2).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.image3).getVisibility());
		widget.findViewById(R.id.app_widget_layout).performClick();
		Host.waitFor("the widget tap", () -> shadowOf(Dl.app()).peekNextStartedService() != null);
		WidgetDialog again = openDialog(Dl.nextService(WidgetService.class));
		Host.waitFor("the installed games", () -> Host.shows(Dl.layout(again), "三国"));

		again.findViewById(R.id.widget_fast_ll).performClick();
		Host.waitFor("the speed-up", () -> ShadowToast.getTextOfLatestToast() != null);
		// The speed-up toast is either the already-best text or a count of freed apps, and the
		// regex accepts both.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("已经是最佳状态了哦|共释放\\d+个应用"));

		// The add tile brings up the recommended grid. A recommended tile queues that game with
		// status 1 and opens the download manager.
		tapTile(again, R.id.widget_grid, "添加");
		Host.waitFor("the recommended games", () -> Host.shows(Dl.layout(again), "极速赛车"));
		tapTile(again, R.id.widget_grid_recommend, "极速赛车");
		Intent download = Dl.nextService(DownloadService.class);
		assertEquals("极速赛车", download.getStringExtra("TITLE"));
		assertEquals(1, Dl.status(download.getIntExtra("ID", -1)));
		assertEquals(DownLoadActivity.class.getName(), Dl.nextActivity("the download manager").getComponent().getClassName());

		// A plain WidgetService intent opens the dialog a third time.
		WidgetDialog third = openDialog(new Intent(Dl.app(), WidgetService.class));
		// A listed game that has no launcher any more: the tap does nothing.
		shadowOf(Dl.app().getPackageManager()).clearIntentFilterForActivity(new ComponentName("com.stubgames.sanguo", "com.stubgames.sanguo.Main"));
		tapTile(third, R.id.widget_grid, "三国");
		// Once the launcher filter is cleared, tapping that game leaves the dialog open.
		assertFalse(third.isFinishing());
		third.findViewById(R.id.widget_open_ll).performClick();
		// widget_open_ll starts the app's own launch activity.
		assertEquals(Dl.app().getPackageManager().getLaunchIntentForPackage(Dl.app().getPackageName()).getComponent(),
				Dl.nextActivity("the app").getComponent());
		// MyGames still holds games after three dialogs.
		assertFalse(Constant.MyGames.isEmpty());
	}

	/** The floating icon shows when its service is started. */
	@Test
	public void floatServiceShowsItsIcon() {
		// The icon is found by scanning every view the shadow window manager holds for float_icon.
		Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
		WindowManager wm = (WindowManager) Dl.app().getSystemService(Context.WINDOW_SERVICE);
		boolean shown = false;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			shown |= v.findViewById(R.id.float_icon) != null;
		}
		assertTrue(shown);
	}
}
