/*
 * Drives the account forms and the account API of a stub server, which it reaches through plain
 * HTTP form posts. The forms must reject bad input with a toast before anything is sent, and each
 * server action must answer with its expected code. rsa encrypts a value with the stub server's
 * public key, post form-encodes name/value pairs and returns the raw reply body, and json parses a
 * reply that is an object. Each test starts from Host.device(). The first test reads Store before
 * and after the forms to show that no user or mail record was added.
 */
package com.zenteno.youxihezi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.user.EmailActivity;
import com.zenteno.youxihezi.activities.user.ForgetPwdActivity;
import com.zenteno.youxihezi.activities.user.UserRegisterActivity;
import com.zenteno.youxihezi.rsa.MD5Helper;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The rules the account and favourite jobs rest on: form checks, result codes, the password's MD5 then RSA, paging. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void formsCheckTheirFieldsBeforePosting() throws Exception {
		// Counted before any form is submitted, so the end of the test can show that the rejected
		// forms created no user.
		int users = Store.list("users").size();
		U.center();
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// A two-letter name fails the length check, so this submit only toasts the three-character
		// rule.
		U.type(reg, R.id.register_name, "ab");
		U.type(reg, R.id.register_pwd, "abc123");
		U.tap(reg, R.id.register_submit);
		assertEquals("用户名至少要三个字符哦！", U.toast());
		// The name and both passwords are now valid, so only the email without '@' is left to
		// trigger the warning toast.
		U.type(reg, R.id.register_name, "abcd");
		U.type(reg, R.id.register_comfirm_pwd, "abc123");
		U.type(reg, R.id.register_email, "not-an-email");
		U.tap(reg, R.id.register_submit);
		assertEquals("请慎重填写，密码忘记了，可以通过邮箱找回来哦", U.toast());

		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// With both fields empty, the name is checked first; the email is checked only once a name
		// is present, and "test#mail" fails its format check.
		U.tap(forget, R.id.btn_forget_pwd);
		assertEquals("请输入用户名", U.toast());
		U.type(forget, R.id.forget_name, "test");
		U.tap(forget, R.id.btn_forget_pwd);
		assertEquals("请输入邮箱", U.toast());
		U.type(forget, R.id.forget_email, "test#mail");
		U.tap(forget, R.id.btn_forget_pwd);
		assertEquals("请慎重填写，您的新密码会发送到您填写的邮箱里", U.toast());

		EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
		// The password is checked before the email, so the toast changes only after a password is
		// typed.
		U.tap(email, R.id.btn_email);
		assertEquals("请输入密码", U.toast());
		U.type(email, R.id.email_pwd, "654321");
		U.tap(email, R.id.btn_email);
		assertEquals("请输入邮箱", U.toast());
		// Lets queued work run, so any request a form had sent would already show in Store before
		// the counts are compared.
		U.idle();
		assertEquals(users, Store.list("users").size());
		assertTrue(Store.list("mails").isEmpty());
	}

	@Test
	public void passwordIsCheckedAsUpperMd5UnderRsaAndResultCodesFollowTheServer() throws Exception {
		// The app's login hash is the uppercase MD5 hex of the plain password, and U.md5 must give
		// the same string so later calls can use either.
		String md5 = MD5Helper.MD5Encode("654321").toUpperCase();
		assertEquals(U.md5("654321"), md5);
		// Only the uppercase MD5 wrapped in RSA logs "wode" in as ID 601; sending the MD5 in
		// clear, or RSA over the plain password, gives ID 0.
		assertEquals(601, json(post("userloginrsa", "Name", "wode", "Password", rsa(md5))).get("ID").getAsInt());
		assertEquals(0, json(post("userloginrsa", "Name", "wode", "Password", md5)).get("ID").getAsInt());
		assertEquals(0, json(post("userloginrsa", "Name", "wode", "Password", rsa("654321"))).get("ID").getAsInt());

		// One encrypted device id is used for three creates: a taken name gives "-1", a new name
		// gives a positive user id, and a second new name from the same device gives "-2".
		String device = rsa("device-1");
		assertEquals("-1", post("createuserrsa", "Name", "wode", "Password", rsa(md5), "DeviceID", device));
		assertTrue(Integer.parseInt(post("createuserrsa", "Name", "xin1", "Password", rsa(md5), "DeviceID", device)) > 0);
		assertEquals("-2", post("createuserrsa", "Name", "xin2", "Password", rsa(md5), "DeviceID", device));

		// Each reply is a bare code compared as a string; "0" is the answer for a name the server
		// doesn't know.
		assertEquals("0", post("sendpassword", "username", "nobody", "email", "a@b.example"));
		assertEquals("-1", post("sendpassword", "username", "wode", "email", "a@b.example"));
		assertEquals("-2", post("sendpassword", "username", "test", "email", "a@b.example"));

		// The user id goes RSA-encrypted while the password goes as plain uppercase MD5: a wrong
		// password gives "-3", the first email is set with "1", and a second, different address
		// gives "-1".
		String id = rsa("601");
		assertEquals("-3", post("setemail", "UserID", id, "Password", U.md5("000000"), "Email", "w@mail.example"));
		assertEquals("1", post("setemail", "UserID", id, "Password", md5, "Email", "w@mail.example"));
		assertEquals("-1", post("setemail", "UserID", id, "Password", md5, "Email", "x@mail.example"));
		assertEquals("0", post("resetpassword", "userid", id, "oldpassword", U.md5("000000"), "newpassword", U.md5("1")));
		assertEquals("1", post("resetpassword", "userid", id, "oldpassword", md5, "newpassword", U.md5("1")));
		assertEquals("1", post("sendpassword", "username", "wode", "email", "w@mail.example"));
	}

	@Test
	public void favouritesPageByTenAndRemovalShrinksTheTotal() throws Exception {
		String id = rsa("601");
		// With type 1, size 10 and 11 favourites, page 2 holds the single leftover (11 − 10 = 1),
		// the game with ToID 1011.
		JsonObject page2 = json(post("getmyfavs", "UserID", id, "type", "1", "page", "2", "size", "10"));
		assertEquals(11, page2.get("TotalCount").getAsInt());
		assertEquals(1, page2.getAsJsonArray("List").size());
		JsonObject last = page2.getAsJsonArray("List").get(0).getAsJsonObject();
		assertEquals(1011, last.get("ToID").getAsInt());
		assertEquals("篮球大师", last.getAsJsonObject("Game").get("Name").getAsString());
		// The delete takes the favourite's own ID, not its ToID, RSA-encrypted, and answers the
		// text "true"; afterwards the 10 left fit on page 1, so page 2 comes back empty.
		assertEquals("true", post("deletemyfav", "userid", id, "idString", rsa(last.get("ID").getAsString())));
		page2 = json(post("getmyfavs", "UserID", id, "type", "1", "page", "2", "size", "10"));
		assertEquals(10, page2.get("TotalCount").getAsInt());
		assertEquals(0, page2.getAsJsonArray("List").size());
		// Type 2 favourites are counted apart from type 1 and are unaffected by the deletion.
		assertEquals(2, json(post("getmyfavs", "UserID", id, "type", "2", "page", "1", "size", "10")).get("TotalCount").getAsInt());
	}

	/**
	 * The API reads ids, passwords and device ids under this key, which the tests take from the
	 * stub server.
	 */
	static String rsa(String s) {
		return RsaHelper.encryptDataFromStr(s, StubServer.publicKey());
	}

	/**
	 * Fails unless the reply is a JSON object, which is why replies that are bare numbers are
	 * compared as strings instead.
	 */
	static JsonObject json(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	/** A form POST to the account API, as the app sends it. */
	static String post(String action, String... nameValues) throws Exception {
		// Pairs are read two at a time, so nameValues needs an even length; an odd length throws
		// ArrayIndexOutOfBoundsException on the missing value. Only the values are URL-encoded,
		// not the names or the action.
		StringBuilder body = new StringBuilder("action=" + action);
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://data.gamebox.example/YouXi.ashx").openConnection();
		// Enabling output makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole stream as one token; an empty body
			// has no token, so "" is returned.
			return sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
		}
	}
}
