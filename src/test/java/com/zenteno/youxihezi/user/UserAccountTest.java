/*
 * Drives the account screens end to end against the stub server's Store, one scenario per test.
 * Each test reaches the user center through U, types into fields and taps buttons, then checks the
 * latest toast, the shown dialogs, the Store's user rows and the login DataUtils saved. A child
 * screen's outcome reaches its starter only through U.back, so each step that leaves a screen
 * hands the result back by hand before the starter is checked. Checks that need a server reply
 * poll with Host.waitFor or U.waitToast, while checks made before any request read the toast at
 * once.
 */
package com.zenteno.youxihezi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.gamecenter.GamecenterActivity;
import com.zenteno.youxihezi.activities.user.EmailActivity;
import com.zenteno.youxihezi.activities.user.ForgetPwdActivity;
import com.zenteno.youxihezi.activities.user.ResetPwdActivity;
import com.zenteno.youxihezi.activities.user.UserCenterActivity;
import com.zenteno.youxihezi.activities.user.UserLoginActivity;
import com.zenteno.youxihezi.activities.user.UserRegisterActivity;
import com.zenteno.youxihezi.activities.user.UserSettingActivity;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.DataUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The account jobs: the user center, register, log in, passwords, email and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

	/**
	 * Runs before every test method, so whatever Host.device() prepares is in place before any
	 * activity is built.
	 */
	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void loginShowsTheUserAndFillsFavourites() throws Exception {
		UserCenterActivity center = U.center();
		assertTrue(U.shows(center, "未登录，点击登录"));
		UserLoginActivity login = U.open(center, R.id.user_info);
		U.type(login, R.id.login_name, "wode");
		U.type(login, R.id.login_pwd, "123456");
		U.tap(login, R.id.user_login);
		// The wrong password must be answered by the server before the retry, so this polls until
		// the latest toast is the failure text rather than reading it at once.
		U.waitToast("登录失败！");
		U.type(login, R.id.login_pwd, "654321");
		U.tap(login, R.id.user_login);
		U.waitToast("登录成功！");
		// The center reads the login only after the login screen's result is handed over, so the
		// checks below come after this call.
		U.back(center, login);
		// The saved login carries the Store's ID of the account just used, 601, which the
		// favourite checks below also use.
		assertEquals(601, DataUtils.getLoginUser(center).getId());
		assertTrue(U.shows(center, "wode"));
		assertTrue(U.shows(center, "积分：25"));
		assertTrue(U.shows(center, "(经验值:0)"));
		assertEquals(1, ((LinearLayout) U.v(center, R.id.user_medals)).getChildCount());
		// The user's favourites are copied into the local database some time after login, so this
		// polls. The arguments follow the order target ID, type, user ID, so this expects game
		// 1011 as type 1 and target 3 as type 2.
		Host.waitFor("local favourites", () -> new EnshrineManager(center).isFav(1011, 1, 601)
				&& new EnshrineManager(center).isFav(3, 2, 601));
		U.shot(center, "center");
	}

	@Test
	public void registerChecksTheFormThenLogsTheNewUserIn() throws Exception {
		UserCenterActivity center = U.center();
		UserLoginActivity login = U.open(center, R.id.user_info);
		TextView link = U.v(login, R.id.user_register);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		UserRegisterActivity reg = Host.next(login);
		U.tap(reg, R.id.register_submit);
		// Empty fields are rejected before any request, so the toast is read at once without
		// waiting.
		assertEquals("用户名或密不能为空！", U.toast());
		U.type(reg, R.id.register_name, "test");
		U.type(reg, R.id.register_pwd, "abc123");
		U.type(reg, R.id.register_comfirm_pwd, "abc124");
		U.tap(reg, R.id.register_submit);
		assertEquals("您两次输入的密码不一样！", U.toast());
		U.type(reg, R.id.register_comfirm_pwd, "abc123");
		U.type(reg, R.id.register_email, "new@mail.example");
		U.tap(reg, R.id.register_submit);
		// A taken name is only known from the server's reply, so this waits; the form stays filled
		// and only the name changes before the next submit.
		U.waitToast("用户名已存在，换一个试试？");
		U.type(reg, R.id.register_name, "xinren");
		U.tap(reg, R.id.register_submit);
		U.waitToast("注册成功！");
		JsonObject user = Store.find("users", "Name", "xinren");
		// The Store keeps the password as 32 uppercase hex digits of its MD5, which U.md5
		// reproduces with %032X so a leading zero byte still pads to full length.
		assertEquals(U.md5("abc123"), Store.str(user, "Password"));
		assertEquals(Store.num(user, "ID"), DataUtils.getLoginUser(reg).getId());
		U.back(login, reg);
		// Registering both logs the new user in and ends the login screen, which is why login is
		// finishing once reg's result reaches it.
		assertTrue(login.isFinishing());
		U.back(center, login);
		assertTrue(U.shows(center, "xinren"));
	}

	@Test
	public void forgotPasswordMailsANewOneAndChangePasswordNeedsTheOldOne() throws Exception {
		UserCenterActivity center = U.center();
		UserLoginActivity login = U.open(center, R.id.user_info);
		ForgetPwdActivity forget = U.open(login, R.id.submit_pwd);
		U.type(forget, R.id.forget_name, "test");
		U.type(forget, R.id.forget_email, "other@mail.example");
		U.tap(forget, R.id.btn_forget_pwd);
		// A wrong email is reported in a dialog, not a toast, so the dialog list is scanned.
		Host.waitFor("the wrong-email dialog", () -> dialogSays("您填写密保邮箱错误，请重新填写"));
		U.type(forget, R.id.forget_email, "test@mail.example");
		U.tap(forget, R.id.btn_forget_pwd);
		U.waitToast("您的新密码已成功发送到您的邮箱！");
		String mail = Store.str(Store.list("mails").get(0), "Content");
		// The new password is the text after the full-width colon in the first stored mail. If the
		// colon were missing, indexOf gives -1 and the whole content would be used.
		String newPwd = mail.substring(mail.indexOf("：") + 1);
		assertEquals(U.md5(newPwd), Store.str(Store.find("users", "Name", "test"), "Password"));
		assertTrue(forget.isFinishing());

		// Logging in through the form with the mailed password proves the Store's new hash matches
		// it.
		center = U.loggedIn("test", newPwd);
		// Once logged in, the account row opens the settings screen instead of the login screen.
		UserSettingActivity setting = U.open(center, R.id.user_info);
		ResetPwdActivity reset = U.open(setting, R.id.user_setting_pwd);
		U.type(reset, R.id.pwd_old, "123456");
		U.type(reset, R.id.pwd_new, "abcdef");
		U.type(reset, R.id.pwd_agin, "abcdeg");
		U.tap(reset, R.id.btn_ok);
		assertEquals("两次输入的密码不匹配", U.toast());
		U.type(reset, R.id.pwd_agin, "abcdef");
		U.tap(reset, R.id.btn_ok);
		// A mismatch is caught locally and read at once, but the old password is checked by the
		// server, so this waits.
		U.waitToast("您的密码输入有误");
		U.type(reset, R.id.pwd_old, newPwd);
		U.tap(reset, R.id.btn_ok);
		U.waitToast("密码修改成功 ，请重新登录");
		// A changed password clears the saved login and sends the user back to the login screen.
		assertNull(DataUtils.getLoginUser(reset));
		assertEquals(U.md5("abcdef"), Store.str(Store.find("users", "Name", "test"), "Password"));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emailIsSetOnceWithTheRightPasswordAlsoFromTheGameCenter() throws Exception {
		UserCenterActivity center = U.loggedIn("wode", "654321");
		UserSettingActivity setting = U.open(center, R.id.user_info);
		assertTrue(U.shows(setting, "密保邮箱：未设置"));
		EmailActivity email = U.open(setting, R.id.user_setting_email);
		U.type(email, R.id.email_pwd, "000000");
		U.type(email, R.id.email_, "wode@mail.example");
		U.tap(email, R.id.btn_email);
		Host.waitFor("the wrong-password dialog", () -> dialogSays("登陆密码错误，请重试"));
		U.type(email, R.id.email_pwd, "654321");
		U.tap(email, R.id.btn_email);
		Host.waitFor("the done dialog", () -> dialogSays("密保设置成功！"));
		assertEquals("wode@mail.example", Store.str(Store.find("users", "ID", 601), "Email"));
		// The fields still hold the right values, so a second submit is refused only because the
		// email is now set.
		U.tap(email, R.id.btn_email);
		Host.waitFor("the already-set dialog", () -> dialogSays("已经设置过密保邮箱了"));
		U.back(setting, email);
		// The settings screen shows the stored email masked after it gets the email screen's
		// result.
		assertTrue(U.shows(setting, "密保邮箱：w******@mail.example"));

		// The game center asks a logged-in user without an email to set one.
		Store.find("users", "ID", 601).addProperty("Email", "");
		((RadioButton) U.main.findViewById(R.id.radio_button0)).setChecked(true);
		// U.main is the launcher kept by U.center, so switching its radio opens the game-center
		// tab inside the same launcher.
		GamecenterActivity gc = (GamecenterActivity) Host.openCurrentTab(U.main);
		Host.waitFor("the email prompt", () -> dialogSays("系统检测到您还未设置密保邮箱"));
		// The prompt's button carries the id bt_download, and tapping it must start the email
		// screen.
		dialog("系统检测到您还未设置密保邮箱").findViewById(R.id.bt_download).performClick();
		assertEquals(EmailActivity.class.getName(), shadowOf(gc).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsUploadAnAvatarTogglePushAndLogOut() throws Exception {
		UserCenterActivity center = U.loggedIn("wode", "654321");
		File photo = new File(U.context().getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// A 200x200 blue PNG in the cache directory stands in for the picture the user picks.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The center's own avatar takes a picture from the gallery straight up.
		U.tap(center, R.id.user_logo);
		ShadowActivity.IntentForResult image = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, image.intent.getAction());
		// The center's avatar takes the picked file directly, with no crop step as in settings.
		shadowOf(center).receiveResult(image.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		U.waitToast("上传成功！");
		assertTrue(Store.str(Store.find("users", "ID", 601), "AvatarUrl").startsWith("http://userpic.example/upload/"));
		// Clearing the recorded toasts stops the next wait from matching this upload's success
		// toast.
		ShadowToast.reset();

		UserSettingActivity setting = U.open(center, R.id.user_info);
		U.tap(setting, R.id.user_setting_logo);
		// The settings avatar first shows a choice dialog; its gallery entry leads to ACTION_PICK.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery).performClick();
		ShadowActivity s = shadowOf(setting);
		ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// After the pick the screen asks for a crop, and the cropped image returns as a Bitmap
		// extra named data.
		s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		U.waitToast("上传成功！");
		String url = Store.str(Store.find("users", "ID", 601), "AvatarUrl");
		assertTrue(url.startsWith("http://userpic.example/upload/"));
		// The upload also updates the saved login, so both Store and local user hold the same URL.
		assertEquals(url, DataUtils.getLoginUser(setting).getAvatarUrl());

		assertTrue(U.v(setting, R.id.user_setting_push).isSelected());
		U.tap(setting, R.id.user_setting_push);
		// One tap on the selected push row unselects it and saves false under USER_COMMENT_PUSH.
		assertFalse(new AppPeizhiMyPref(setting).getBoolean(UserSettingActivity.USER_COMMENT_PUSH));
		assertFalse(U.v(setting, R.id.user_setting_push).isSelected());

		U.tap(setting, R.id.user_setting_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertNull(DataUtils.getLoginUser(setting));
		assertTrue(setting.isFinishing());
		U.back(center, setting);
		// The center refreshes its account row on resume, so the test resumes it by hand after
		// logout.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(center);
		assertTrue(U.shows(center, "未登录，点击登录"));
	}

	/** The shown dialog that says the text, or null. */
	static Dialog dialog(String text) {
		// ShadowDialog keeps every dialog that was shown, so isShowing filters out dismissed ones;
		// the first dialog whose window shows the text wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && Host.shows(d.getWindow().getDecorView(), text)) {
				return d;
			}
		}
		return null;
	}

	static boolean dialogSays(String text) {
		// Lets Host.waitFor poll for a dialog as a boolean condition.
		return dialog(text) != null;
	}
}
