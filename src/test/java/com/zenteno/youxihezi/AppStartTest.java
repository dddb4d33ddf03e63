/*
 * A Robolectric test of the app's start. It checks the application class and the launcher
 * activity, then checks each bottom radio button in turn and asserts the tab tag it selects,
 * ending back on the market tab. It then opens that tab's activity and waits until it shows the
 * first recommended game name, which is read from the index JSON. Last, it places the tab's screen
 * in the tab content and saves a screenshot through Host.
 */
package com.zenteno.youxihezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenteno.youxihezi.activities.MainTabActivity;
import com.zenteno.youxihezi.application.CrashApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start: the launcher opens the four tabs, the radios switch them, the game center shows the index. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void launcherOpensTabsAndShowsIndex() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context instanceof CrashApplication);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The package's launch intent must resolve to MainTabActivity.
		assertEquals(MainTabActivity.class.getName(), launch.getComponent().getClassName());

		MainTabActivity main = Host.launch();
		// Market is the first tab, and the sequence ends on it again so that openCurrentTab opens
		// the market activity.
		assertEquals("tab_tag_market", main.getTabHost().getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.radio_button1)).setChecked(true);
		assertEquals("tab_tag_download", main.getTabHost().getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.radio_button2)).setChecked(true);
		assertEquals("tab_tag_light", main.getTabHost().getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.radio_button3)).setChecked(true);
		assertEquals("tab_tag_usersetting", main.getTabHost().getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.radio_button0)).setChecked(true);
		assertEquals("tab_tag_market", main.getTabHost().getCurrentTabTag());

		Activity tab = Host.openCurrentTab(main);
		// The expected text is the Name of the first element of Commend from the same index
		// endpoint.
		final String firstGame = Host.getJson("http://data.gamehub.example/YouXi.ashx?action=getyouxiheziindex")
				.getAsJsonArray("Commend").get(0).getAsJsonObject().get("Name").getAsString();
		Host.waitFor("the index", () -> Host.shows(tab.getWindow().getDecorView(), firstGame));
		// This runs after the wait, since the tab's views leave its own window here.
		showInTabContent(main, tab);
		File shot = Host.screenshot(main, "start");
		System.out.println("Screenshot of the first screen: " + shot.getPath());
	}

	/**
	 * Moves the tab's screen into the launcher's tab content, as the device shows it, for the screenshot.
	 * The tab's activity is not used afterwards (its views are no longer in its own window).
	 */
	private static void showInTabContent(MainTabActivity main, Activity tab) {
		ViewGroup tabContent = (ViewGroup) main.findViewById(android.R.id.tabcontent);
		ViewGroup content = (ViewGroup) tab.findViewById(android.R.id.content);
		View screen = content.getChildAt(0);
		// A view can have only one parent, so it must be removed here before addView, which would
		// otherwise throw IllegalStateException.
		content.removeView(screen);
		// Clears what tabcontent held, so the screenshot shows only the moved screen.
		tabContent.removeAllViews();
		tabContent.addView(screen);
	}
}
