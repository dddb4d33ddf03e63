/*
 * Robolectric tests of the points area. They cover tasks that pay points in three steps (download
 * and open a game, enter an account and open it again, claim), tasks refused for too few points or
 * too low a level, and prizes exchanged after a confirmation or refused. Each test reaches a list
 * from GameCircleActivity through taskList or prizeList and opens a row with openRow. It then
 * checks shown text, toasts and dialogs against the points kept in DataUtils and in the stub
 * Store. install and playAndReturn stand in for an installed game and a trip into it, and exchange
 * calls the server's prize endpoint directly to read its result codes.
 */
package com.zenteno.youxihezi.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.circle.GameCircleActivity;
import com.zenteno.youxihezi.activities.integral.PrizeActivity;
import com.zenteno.youxihezi.activities.integral.PrizeListActivity;
import com.zenteno.youxihezi.activities.integral.TakeIntegralActivity;
import com.zenteno.youxihezi.activities.integral.TaskActivity;
import com.zenteno.youxihezi.activities.integral.TaskListActivity;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.activities.user.UserLoginActivity;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.util.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Point tasks and prizes. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void taskStepsDownloadOpenAndClaimAddThePoints() throws Exception {
		Circle.login(1);
		TaskListActivity tasks = taskList();
		TaskActivity task = openRow(tasks, R.id.common_list, 0);
		Circle.waitShows(task, "立即参加");
		assertTrue(Circle.shows(task, "玩星际塔防赚积分"));
		task.findViewById(R.id.integral_get).performClick();
		TakeIntegralActivity take = Host.next(task);
		Circle.waitShows(take, "星际塔防");
		// Step 1: download, then (installed) open the game.
		take.findViewById(R.id.step_game_detail_download).performClick();
		// Reads the activity's download queue field until the game's download is marked done.
		Host.waitFor("the download", () -> take.mDownLoadEnqueue.isDownLoaded("com.stubgames.xingjitafang", 1));
		install(take, "com.stubgames.xingjitafang");
		// After install the screen must reread the game's state; onResume is invoked by
		// reflection, and the button must then read 打开.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(take, "onResume");
		Button game = (Button) take.findViewById(R.id.step_game_detail_download);
		assertEquals("打开", game.getText().toString());
		game.performClick();
		// The game is launched for a result; returning from it completes step 1 and enables step
		// two.
		playAndReturn(take, "com.stubgames.xingjitafang");
		Host.waitFor("step 1 done", () -> take.findViewById(R.id.step_two_get).isEnabled());
		// Step 2: the game account, then open the game again.
		((EditText) take.findViewById(R.id.game_account)).setText("player1");
		take.findViewById(R.id.step_two_get).performClick();
		playAndReturn(take, "com.stubgames.xingjitafang");
		Host.waitFor("step 2 done", () -> take.findViewById(R.id.step_three_get).isEnabled());
		Host.screenshot(take, "circle-take-integral");
		// Step 3: claim.
		take.findViewById(R.id.step_three_get).performClick();
		Circle.waitToast("积分加成功！");
		// The claim adds to user 1's points, 400 in both the app's saved value and the store, and
		// task 1's UseCount becomes 13.
		assertEquals(400, DataUtils.getInt(take, "user_integal"));
		assertEquals(400, Store.num(Circle.user(1), "JiFen"));
		assertEquals(13, Store.num(Store.find("makejifens", "ID", 1), "UseCount"));
		// Back on the task: done.
		shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Circle.waitShows(task, "已完成");
	}

	@Test
	public void taskClaimNeedsEnoughPointsAndLevel() throws Exception {
		Circle.login(1);
		TaskListActivity tasks = taskList();
		TaskActivity rich = openRow(tasks, R.id.common_list, 1);
		Circle.waitShows(rich, "立即参加");
		rich.findViewById(R.id.integral_get).performClick();
		// User 1 has 350 points against this task's 500.
		assertEquals("该任务需要500积分才能参加，您当前的积分为350，赶紧去做任务或签到赚取积分吧", Circle.toast());
		// A refused tap starts no screen.
		assertEquals(null, shadowOf(rich).getNextStartedActivity());
		TaskActivity senior = openRow(tasks, R.id.common_list, 2);
		Circle.waitShows(senior, "立即参加");
		senior.findViewById(R.id.integral_get).performClick();
		assertEquals("该任务需要5等级才能参加，您当前的等级为3,赶紧去做讨论区发帖升级吧", Circle.toast());
		assertEquals(null, shadowOf(senior).getNextStartedActivity());
		TaskActivity over = openRow(tasks, R.id.common_list, 3);
		Circle.waitShows(over, "已完结");
		// A finished task's join button is disabled.
		assertFalse(over.findViewById(R.id.integral_get).isEnabled());
	}

	@Test
	public void prizeExchangeAfterLoggingInConfirmsAndTakesThePoints() throws Exception {
		// No login here, so the prize detail is opened logged out.
		PrizeActivity prize = openRow(prizeList(), R.id.prize_list, 0);
		Circle.waitShows(prize, "10元话费充值卡");
		// Logged out, the button opens the login; the user logs in there and comes back.
		prize.findViewById(R.id.prize_get).performClick();
		UserLoginActivity login = Host.next(prize);
		((EditText) login.findViewById(R.id.login_name)).setText("test");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.user_login).performClick();
		// The login screen finishing is what returns the user to the prize.
		Host.waitFor("the login", login::isFinishing);
		// Cancel first: nothing is exchanged.
		prize.findViewById(R.id.prize_get).performClick();
		// The confirmation is an ExitDialog. Cancelling it closes it without an exchange, which
		// the later count of one prizeusers row confirms.
		ExitDialog confirm = (ExitDialog) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(confirm.isShowing());
		prize.findViewById(R.id.prize_get).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Circle.waitToast("兑换成功");
		// After the confirmed exchange user 1 has 50 points left, both saved in the app and in the
		// store.
		assertEquals(50, DataUtils.getInt(prize, "user_integal"));
		assertEquals(50, Store.num(Circle.user(1), "JiFen"));
		assertEquals(1, Store.list("prizeusers").size());
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(Host.shows(done.getWindow().getDecorView(), "兑换成功"));
		done.findViewById(R.id.btn_prize).performClick();
		// The share button starts a chooser whose EXTRA_INTENT is the ACTION_SEND.
		Intent share = shadowOf(prize).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Host.screenshot(prize, "circle-prize");
	}

	@Test
	public void exchangeNeedsPointsAndLevelAndTheServerRefusesTwiceOrWhenNoneLeft() throws Exception {
		Circle.login(1);
		PrizeListActivity prizes = prizeList();
		PrizeActivity tshirt = openRow(prizes, R.id.prize_list, 1);
		Circle.waitShows(tshirt, "立即兑奖");
		tshirt.findViewById(R.id.prize_get).performClick();
		// Too few points and too low a level are refused with dialogs, and neither leaves a
		// prizeusers row.
		assertTrue(Host.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "积分不足"));
		PrizeActivity medal = openRow(prizes, R.id.prize_list, 2);
		Circle.waitShows(medal, "立即兑奖");
		medal.findViewById(R.id.prize_get).performClick();
		assertTrue(Host.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "等级太低啦"));
		assertTrue(Store.list("prizeusers").isEmpty());

		// The server's codes: 1 exchanged, -3 already exchanged, -2 none left, -1 too few points.
		assertEquals(1, exchange(3, 4));
		assertEquals(-3, exchange(3, 4));
		assertEquals(-2, exchange(1, 4));
		assertEquals(-1, exchange(2, 1));
		// Only the accepted exchange is charged: user 3 keeps 1200 less 50.
		assertEquals(1200 - 50, Store.num(Circle.user(3), "JiFen"));
	}

	static int exchange(int user, int prize) throws Exception {
		// The user id travels RSA-encrypted with the stub server's public key, then URL-encoded so
		// the ciphertext stays one query value.
		String id = URLEncoder.encode(RsaHelper.encryptDataFromStr("" + user, StubServer.publicKey()), "UTF-8");
		JsonObject r = Host.getJson(Circle.BASE + "createprizeuser&UserID=" + id + "&PrizeID=" + prize);
		// Reads the result code under the field name the server's reply uses.
		return r.get("Reuslt").getAsInt();
	}

	static TaskListActivity taskList() {
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_take_integral).performClick();
		TaskListActivity tasks = Host.next(circle);
		ListView list = (ListView) tasks.findViewById(R.id.common_list);
		// At least four rows, since the task tests open rows 0 to 3.
		Host.waitFor("the tasks", () -> list.getAdapter().getCount() >= 4);
		return tasks;
	}

	static PrizeListActivity prizeList() {
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_integral).performClick();
		PrizeListActivity prizes = Host.next(circle);
		ListView list = (ListView) prizes.findViewById(R.id.prize_list);
		// At least four rows are awaited; the prize tests open rows 0 to 2.
		Host.waitFor("the prizes", () -> list.getAdapter().getCount() >= 4);
		return prizes;
	}

	/** Opens a task's or prize's detail and waits for its reply (the title it fills; taps before it do nothing). */
	static <T extends Activity> T openRow(Activity from, int listId, int row) {
		ListView list = (ListView) from.findViewById(listId);
		list.getAdapter().getView(row, null, list).performClick();
		T detail = Host.next(from);
		// Tasks and prizes fill different title views.
		TextView title = (TextView) detail.findViewById(detail instanceof TaskActivity ? R.id.integral_title : R.id.prize_title);
		// An empty title means the detail's reply has not arrived, and taps before it do nothing.
		Host.waitFor("the detail", () -> title.getText().length() > 0);
		return detail;
	}

	/** The game is installed and has a launcher screen. */
	static void install(Activity a, String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package, then a launcher activity answering a MAIN/LAUNCHER intent limited
		// to it, so a launch intent for the game resolves.
		shadowOf(a.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".MainActivity";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/** The user plays the opened game and comes back (the screens started before it stay recorded). */
	static void playAndReturn(Activity a, String pkg) {
		Host.waitFor("the game opened", () -> {
			// Peeks at the head of the started-for-result queue without taking it; it is taken and
			// answered only when it is the game's intent.
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
			if (next != null && pkg.equals(next.intent.getPackage())) {
				shadowOf(a).getNextStartedActivityForResult();
				// Answering with RESULT_CANCELED stands for the user leaving the game and coming
				// back.
				shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
				return true;
			}
			// Anything else at the head is left in place and the wait retries.
			return false;
		});
	}
}
