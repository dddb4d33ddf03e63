package com.zenteno.youxihezi.weigame;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchGcTest {
	@Test
	public void replySurvivesGc() throws Exception {
		Host.device();
		int lost = 0;
		for (int i = 0; i < 5; i++) {
			final String[] got = new String[1];
			new RequestTask("http://data.gamebox.example/CloudGame.ashx?action=getnewsforweb&page=1&size=1", null, Object.class, 0, new RequestListener() {
				public void onSuccess(Object o) { got[0] = "ok"; }
				public void onFailure(String e) { got[0] = "fail " + e; }
			});
			Thread.sleep(700);
			System.gc(); System.gc();
			Thread.sleep(100);
			try { Host.waitFor("reply", () -> got[0] != null); } catch (AssertionError e) { lost++; }
		}
		System.out.println("SCRATCH lost " + lost + " of 5");
	}
}
