// Stand-in for the app's backend server (not the real one): the actions of the User area: register,
// password and email, avatar upload, a user's topics, packs, points log, check-ins and favourites
// (created and deleted by GameCenterActions' createmyfav/deletemyfav).
// Users are named by their RSA-encrypted id (or the plain id for getuser); passwords arrive as the
// upper-case MD5, RSA-encrypted where the app encrypts them.
package com.zenteno.youxihezi.stub;

import static com.zenteno.youxihezi.stub.Store.find;
import static com.zenteno.youxihezi.stub.Store.list;
import static com.zenteno.youxihezi.stub.Store.millis;
import static com.zenteno.youxihezi.stub.Store.num;
import static com.zenteno.youxihezi.stub.Store.str;
import static com.zenteno.youxihezi.stub.StubServer.ACTIONS;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

class UserActions {
	static void register() {
		// Register: -1 the name is taken, -2 this device registered today; else the new user's id.
		ACTIONS.put("createuserrsa", r -> {
			String md5 = StubServer.decrypt(r.p("Password"));
			String device = StubServer.decrypt(r.p("DeviceID"));
			if (r.p("Name").isEmpty() || md5 == null) {
				return "0";
			}
			if (find("users", "Name", r.p("Name")) != null) {
				return "-1";
			}
			if (device != null && !device.isEmpty() && list("users").stream()
					.anyMatch(u -> str(u, "DeviceID").equals(device) && Store.isToday(str(u, "CreateDate")))) {
				return "-2";
			}
			JsonObject u = new JsonObject();
			u.addProperty("ID", Store.nextId("users"));
			u.addProperty("Name", r.p("Name"));
			u.addProperty("Password", md5.toUpperCase());
			u.addProperty("Email", r.p("Email"));
			u.addProperty("LevelID", 1);
			u.addProperty("AvatarUrl", "");
			u.addProperty("CheckInNums", 0);
			u.addProperty("JiFen", 0);
			u.addProperty("BBSTopicNums", 0);
			u.addProperty("BBSReplyNums", 0);
			u.addProperty("Medals", "1");
			u.addProperty("CommendUser", r.p("CommendUser"));
			u.addProperty("DeviceID", device == null ? "" : device);
			u.addProperty("CreateDate", Store.now());
			Store.add("users", u);
			return String.valueOf(num(u, "ID"));
		});
		// Forgotten password: -1 no email set, -2 another email, 1 a new password was mailed; 0 no such user.
		ACTIONS.put("sendpassword", r -> {
			JsonObject u = find("users", "Name", r.p("username"));
			if (u == null) {
				return "0";
			}
			if (str(u, "Email").isEmpty()) {
				return "-1";
			}
			if (!str(u, "Email").equalsIgnoreCase(r.p("email").trim())) {
				return "-2";
			}
			String pwd = String.format("%06d", new Random().nextInt(1000000));
			u.addProperty("Password", md5(pwd));
			JsonObject mail = new JsonObject();
			mail.addProperty("ID", Store.nextId("mails"));
			mail.addProperty("To", str(u, "Email"));
			mail.addProperty("Content", "新密码：" + pwd);
			mail.addProperty("CreateDate", Store.now());
			Store.add("mails", mail);
			return "1";
		});
		// Change password (MD5 texts): 1 changed, 0 the old one is wrong.
		ACTIONS.put("resetpassword", r -> {
			JsonObject u = user(r.p("userid"));
			if (u == null || !str(u, "Password").equalsIgnoreCase(r.p("oldpassword"))) {
				return "0";
			}
			u.addProperty("Password", r.p("newpassword").toUpperCase());
			return "1";
		});
		// Security email: -3 wrong password, -1 already set, 1 set.
		ACTIONS.put("setemail", r -> {
			JsonObject u = user(r.p("UserID"));
			if (u == null || !str(u, "Password").equalsIgnoreCase(r.p("Password"))) {
				return "-3";
			}
			if (!str(u, "Email").isEmpty()) {
				return "-1";
			}
			u.addProperty("Email", r.p("Email"));
			return "1";
		});
		// An avatar upload (action userpic) becomes the user's AvatarUrl.
		final StubServer.Action upload = ACTIONS.get("upload");
		ACTIONS.put("upload", r -> {
			Object url = upload.reply(r);
			JsonObject u = user(r.p("UserID"));
			if ("userpic".equals(r.p("action")) && u != null && !"".equals(url)) {
				u.addProperty("AvatarUrl", (String) url);
			}
			return url;
		});
		ACTIONS.put("getuser", r -> {
			JsonObject u = find("users", "ID", r.i("UserID", 0));
			return u == null ? new JsonObject() : Store.userInfo(u);
		});
		// A user's topics, newest first.
		ACTIONS.put("gettopicbyuserid", r -> {
			List<JsonObject> all = topics(user(r.p("UserID")));
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 15)), all.size());
		});
		// The packs a user has claimed (the codes of CircleActions' libaocodes given to the user), each with its pack.
		ACTIONS.put("getuserlibaos", r -> {
			JsonObject u = user(r.p("UserID"));
			List<JsonObject> all = mine("libaocodes", u);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (JsonObject c : Store.page(all, r.i("page", 1), r.i("size", 15))) {
				JsonObject pack = find("libaos", "ID", num(c, "LiBaoID"));
				pack = pack == null ? new JsonObject() : pack.deepCopy();
				JsonArray details = new JsonArray();
				details.add(c);
				pack.add("UserLibaoDetails", details);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("ID", num(c, "ID"));
				m.put("UserID", num(u, "ID"));
				m.put("LiBaoID", num(c, "LiBaoID"));
				m.put("LiBaoDetailID", num(c, "ID"));
				m.put("CurrentLiBao", pack);
				out.add(m);
			}
			return StartActions.listReply(out, all.size());
		});
		ACTIONS.put("getjifenlogs", r -> {
			List<JsonObject> all = mine("jifenlogs", user(r.p("userid")));
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 15)), all.size());
		});
		// A user's profile page: type 1 topics, 3 points log, 4 check-ins.
		ACTIONS.put("getuserprofilebyuserid", r -> {
			JsonObject u = user(r.p("userid"));
			int type = r.i("type", 1);
			List<JsonObject> all = type == 1 ? topics(u) : mine(type == 3 ? "jifenlogs" : "checkins", u);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put(type == 1 ? "Topics" : type == 3 ? "JiFenLog" : "MyCheckIns", Store.page(all, r.i("page", 1), r.i("size", 10)));
			return m;
		});
		// Favourites of type 1 games, 2 topics (each with its game or topic), 3 articles (ArticleID, Name).
		ACTIONS.put("getmyfavs", r -> {
			int type = r.i("type", 1);
			List<JsonObject> all = mine("favs", user(r.p("UserID"))).stream().filter(f -> num(f, "Type") == type)
					.collect(Collectors.toList());
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject f : Store.page(all, r.i("page", 1), r.i("size", 10))) {
				JsonObject o = new JsonObject();
				o.addProperty("ID", num(f, "ID"));
				o.addProperty("CreateDate", str(f, "CreateDate"));
				if (type == 3) {
					JsonObject a = find("articles", "ID", num(f, "ToID"));
					o.addProperty("ArticleID", num(f, "ToID"));
					o.addProperty("Name", a == null ? "" : str(a, "Name"));
				} else {
					o.addProperty("ToID", num(f, "ToID"));
					JsonObject to = find(type == 1 ? "games" : "topics", "ID", num(f, "ToID"));
					if (to != null) {
						o.add(type == 1 ? "Game" : "Topic", type == 1 ? to : StartActions.topic(to));
					}
				}
				out.add(o);
			}
			return StartActions.listReply(out, all.size());
		});
	}

	/** The user an RSA-encrypted id names, or null. */
	static JsonObject user(String rsaId) {
		String id = StubServer.decrypt(rsaId);
		return id == null ? null : find("users", "ID", id.trim());
	}

	/** A user's entries of a list (by UserID), newest first. */
	static List<JsonObject> mine(String name, JsonObject u) {
		List<JsonObject> all = list(name).stream().filter(o -> u != null && num(o, "UserID") == num(u, "ID"))
				.collect(Collectors.toList());
		all.sort(Comparator.comparingLong((JsonObject o) -> millis(str(o, "CreateDate"))).reversed());
		return all;
	}

	static List<JsonObject> topics(JsonObject u) {
		return mine("topics", u).stream().map(StartActions::topic).collect(Collectors.toList());
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, d));
	}
}
