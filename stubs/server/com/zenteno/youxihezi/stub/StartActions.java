// Stand-in for the app's backend server (not the real one): the actions the app calls while it
// starts (game center index, RSA key, update check, app lists, installed-game updates, BBS and
// web-game index, install report, login), plus search keywords, feedback, crash reports, uploads
// and the light-game pages. Each reply is computed from Store in the JSON shape the app parses.
package com.zenteno.youxihezi.stub;

import static com.zenteno.youxihezi.stub.Store.find;
import static com.zenteno.youxihezi.stub.Store.flag;
import static com.zenteno.youxihezi.stub.Store.list;
import static com.zenteno.youxihezi.stub.Store.millis;
import static com.zenteno.youxihezi.stub.Store.num;
import static com.zenteno.youxihezi.stub.Store.str;
import static com.zenteno.youxihezi.stub.StubServer.ACTIONS;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StartActions {

	static void register() {
		// Game center front page: 3 top games, today's picks (the newest commended games) and the other commended games.
		ACTIONS.put("getyouxiheziindex", r -> {
			List<JsonObject> games = list("games");
			List<JsonObject> top3 = games.stream().filter(g -> flag(g, "IsTop")).limit(3).collect(Collectors.toList());
			List<JsonObject> commend = games.stream().filter(g -> flag(g, "IsCommend") && !top3.contains(g)).collect(Collectors.toList());
			commend.sort(Comparator.comparingLong((JsonObject g) -> millis(str(g, "UpdateDate"))).reversed());
			List<JsonObject> today = new ArrayList<JsonObject>(commend.subList(0, Math.min(2, commend.size())));
			commend.removeAll(today);
			commend.sort(Comparator.comparingInt((JsonObject g) -> num(g, "DownloadNums")).reversed());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("PacketNameVersion", packetNameVersion());
			m.put("TOP3", top3);
			m.put("Commend", commend);
			m.put("TodayCommend", today);
			return m;
		});
		// Package names of every game the server knows (the app keeps them to spot installed games).
		ACTIONS.put("getallgame", r -> StubServer.GSON.toJson(productIds()));
		ACTIONS.put("api/getrsakey", r -> StubServer.publicKey());
		// Update check: the version the server holds, and how many phones (of this maker) have checked.
		ACTIONS.put("checkupdatersa", r -> {
			JsonObject app = Store.data.getAsJsonObject("app");
			String maker = r.p("DeviceManufacturer");
			if (!"only".equals(r.p("check"))) {
				String device = StubServer.decrypt(r.p("XCheck"));
				device = device != null ? device : r.p("DeviceUniqueID");
				if (find("checks", "DeviceID", device) == null) {
					JsonObject c = new JsonObject();
					c.addProperty("ID", Store.nextId("checks"));
					c.addProperty("DeviceID", device);
					c.addProperty("DeviceManufacturer", maker);
					Store.add("checks", c);
				}
			}
			List<JsonObject> checks = list("checks");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Version", str(app, "Version"));
			m.put("UpdateInfo", str(app, "UpdateInfo"));
			m.put("Forced", flag(app, "Forced"));
			m.put("NewVerDownload", str(app, "NewVerDownload"));
			m.put("ManufacturerCount", checks.stream().filter(c -> str(c, "DeviceManufacturer").equals(maker)).count());
			m.put("PhoneCount", checks.size());
			m.put("GameUrl", str(app, "GameUrl"));
			return m;
		});
		// Recommended apps and must-have apps.
		ACTIONS.put("getapps", r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("tuijian", list("apps").stream().filter(a -> str(a, "Type").equals("tuijian")).collect(Collectors.toList()));
			m.put("zhuangjibibei", list("apps").stream().filter(a -> str(a, "Type").equals("zhuangjibibei")).collect(Collectors.toList()));
			return m;
		});
		// Installed games (productIDs, a comma list) known here, each with its current version; the app decides which are updates.
		ACTIONS.put("getmygames", r -> {
			String[] pids = r.p("productIDs").split(",");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < pids.length; i++) {
				JsonObject g = find("games", "ProductID", pids[i].trim());
				if (g != null) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "ProductID", "Version", "Name", "ID", "FileSize", "DownloadUrl", "UpdateContent" }) {
						m.put(k, g.has(k) ? g.get(k) : "");
					}
					out.add(m);
				}
			}
			return out;
		});
		// Game circle front page: commended topics and the forum counts.
		ACTIONS.put("getbbsindex", r -> {
			List<JsonObject> topics = list("topics");
			List<JsonObject> commend = topics.stream().filter(t -> flag(t, "IsCommend")).map(StartActions::topic).collect(Collectors.toList());
			commend.sort(Comparator.comparingLong((JsonObject t) -> millis(str(t, "UpdateDate"))).reversed());
			Map<String, Object> stats = new LinkedHashMap<String, Object>();
			stats.put("ID", 1);
			stats.put("TopicNums", topics.size());
			stats.put("ReplyNums", list("replies").size());
			stats.put("UserNums", list("users").size());
			stats.put("TodayNums", topics.stream().filter(t -> Store.isToday(str(t, "CreateDate"))).count());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("CommendTopics", commend);
			m.put("Stats", stats);
			return m;
		});
		// Web game front page: banner, commended, hot (IsHot: how many play, most first) and newest web games.
		ACTIONS.put("getwebgameindex", r -> {
			List<JsonObject> web = list("webgames");
			List<JsonObject> hot = web.stream().filter(g -> flag(g, "IsHot")).collect(Collectors.toList());
			hot.sort(Comparator.comparingInt((JsonObject g) -> num(g, "IsHot")).reversed());
			List<JsonObject> last = new ArrayList<JsonObject>(web);
			last.sort(Comparator.comparingLong((JsonObject g) -> millis(str(g, "CreateDate"))).reversed());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("HuanDeng", web.stream().filter(g -> flag(g, "IsTop")).collect(Collectors.toList()));
			m.put("Commend", web.stream().filter(g -> flag(g, "IsCommend")).collect(Collectors.toList()));
			m.put("HotGames", hot);
			m.put("LastUpdate", last);
			return m;
		});
		// The app reports an installed game: XCheck is the RSA-encrypted device id.
		ACTIONS.put("createappinstall", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("ID", Store.nextId("installs"));
			o.addProperty("DeviceID", StubServer.decrypt(r.p("XCheck")));
			o.addProperty("ProductID", r.p("ProductID"));
			o.addProperty("CreateDate", Store.now());
			Store.add("installs", o);
			return "true";
		});
		// Login: Password is the RSA-encrypted upper-case MD5; a wrong name or password gives ID 0.
		ACTIONS.put("userloginrsa", r -> {
			JsonObject user = find("users", "Name", r.p("Name"));
			String md5 = StubServer.decrypt(r.p("Password"));
			if (user == null || md5 == null || !md5.equalsIgnoreCase(str(user, "Password"))) {
				JsonObject none = new JsonObject();
				none.addProperty("ID", 0);
				return none;
			}
			user.addProperty("LoginDate", r.p("LoginDate"));
			return Store.userInfo(user);
		});
		// The most downloaded game names.
		ACTIONS.put("api/gethotsearchkeyword", r -> {
			List<JsonObject> games = list("games");
			games.sort(Comparator.comparingInt((JsonObject g) -> num(g, "DownloadNums")).reversed());
			return games.stream().limit(10).map(g -> str(g, "Name")).collect(Collectors.toList());
		});
		ACTIONS.put("api/feedbacklist_gamebox", r -> {
			List<JsonObject> all = list("feedbacks");
			all.sort(Comparator.comparingLong((JsonObject f) -> millis(str(f, "CreateDate"))).reversed());
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (JsonObject f : Store.page(all, r.i("index", 1), r.i("size", 20))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("ID", num(f, "ID"));
				m.put("Content", str(f, "Content"));
				m.put("CreateDate", str(f, "CreateDate"));
				m.put("Contact", str(f, "Contact"));
				m.put("Reply", str(f, "Reply"));
				m.put("Name", str(f, "Name"));
				m.put("Flag", !str(f, "Reply").isEmpty());
				m.put("Type", num(f, "Type"));
				m.put("CreateDate_Json", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis(str(f, "CreateDate")))));
				out.add(m);
			}
			return listReply(out, all.size());
		});
		ACTIONS.put("api/feedbackpost_gamebox", r -> {
			JsonObject f = new JsonObject();
			f.addProperty("ID", Store.nextId("feedbacks"));
			f.addProperty("Name", r.p("title"));
			f.addProperty("Content", r.p("content"));
			f.addProperty("Contact", r.p("contact"));
			f.addProperty("Reply", "");
			f.addProperty("Type", 1);
			f.addProperty("CreateDate", Store.now());
			Store.add("feedbacks", f);
			return "true";
		});
		// Crash reports (value = the report text).
		ACTIONS.put("api/bug", r -> {
			JsonObject b = new JsonObject();
			b.addProperty("ID", Store.nextId("bugs"));
			b.addProperty("Content", r.p("value"));
			b.addProperty("CreateDate", Store.now());
			Store.add("bugs", b);
			return "true";
		});
		// Picture upload: the reply is the URL of the kept file, or "" when no file came.
		ACTIONS.put("upload", r -> r.files.isEmpty() ? "" : StubServer.keepUpload(r.files.values().iterator().next()));
		// Light-game pages: /h5/index.html lists the web games, /h5/<id>.html is one game's page.
		ACTIONS.put("h5", r -> {
			String name = r.path.substring(4).replace(".html", "");
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
			JsonObject g = find("webgames", "ID", name);
			if (g != null) {
				sb.append("<h1>").append(str(g, "Name")).append("</h1><p>").append(str(g, "Description")).append("</p>");
			} else if (name.equals("index")) {
				for (JsonObject w : list("webgames")) {
					sb.append("<p><a href=\"").append(str(w, "GameUrl")).append("\">").append(str(w, "Name")).append("</a></p>");
				}
			} else {
				return null;
			}
			return sb.append("</body></html>").toString();
		});
	}

	/** A topic as the app reads it: with its reply count and its author (TopicUser). */
	static JsonObject topic(JsonObject t) {
		JsonObject o = t.deepCopy();
		o.addProperty("ReplyCount", list("replies").stream().filter(x -> num(x, "TopicID") == num(t, "ID")).count());
		JsonObject user = find("users", "ID", num(t, "UserID"));
		if (user != null) {
			o.add("TopicUser", Store.userInfo(user));
		}
		return o;
	}

	static Map<String, Object> listReply(List<?> list, int total) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("List", list);
		m.put("TotalCount", total);
		return m;
	}

	static List<String> productIds() {
		return list("games").stream().map(g -> str(g, "ProductID")).collect(Collectors.toList());
	}

	/** Changes whenever the list of package names changes. */
	static String packetNameVersion() {
		return Integer.toHexString(String.join(",", productIds()).hashCode());
	}
}
