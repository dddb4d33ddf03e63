// Stand-in for the app's backend server (not the real one): the actions of the game circle (check-in,
// forum topics and replies, point tasks, prizes, ranking, open servers, gift packs and news; the
// favourites, game cards, gift-pack and article lists are GameCenterActions'). Replies are computed
// from Store (data.json and data-circle.json) in the shapes the app parses.
package com.zenteno.youxihezi.stub;

import static com.zenteno.youxihezi.stub.Store.find;
import static com.zenteno.youxihezi.stub.Store.flag;
import static com.zenteno.youxihezi.stub.Store.list;
import static com.zenteno.youxihezi.stub.Store.millis;
import static com.zenteno.youxihezi.stub.Store.num;
import static com.zenteno.youxihezi.stub.Store.str;
import static com.zenteno.youxihezi.stub.StubServer.ACTIONS;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class CircleActions {
	/** Seconds a user must wait between two topics, and between two replies. */
	static final int TOPIC_WAIT = 30, REPLY_WAIT = 5;

	static void register() {
		// Daily check-in: 10 points and one more check-in day; 0 when the user has checked in today.
		ACTIONS.put("createcheckin", r -> {
			JsonObject user = user(r.p("UserID"));
			if (user == null) {
				return "-1";
			}
			for (JsonObject c : list("checkins")) {
				if (num(c, "UserID") == num(user, "ID") && Store.isToday(str(c, "CreateDate"))) {
					return "0";
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("ID", Store.nextId("checkins"));
			c.addProperty("UserID", num(user, "ID"));
			c.addProperty("Content", r.p("Content"));
			c.addProperty("CreateDate", Store.now());
			Store.add("checkins", c);
			add(user, "JiFen", 10);
			add(user, "CheckInNums", 1);
			return "" + num(c, "ID");
		});
		// Topics of a plate (0: every plate), without content; iscommend=1 keeps the essence ones.
		// Top topics first, then the most recently updated.
		ACTIONS.put("gettopicbygameidnocontent", r -> {
			String plate = r.p("GameID");
			List<JsonObject> all = list("topics").stream()
					.filter(t -> plate.isEmpty() || plate.equals("0") || inPlate(t, plate))
					.filter(t -> !r.p("iscommend").equals("1") || flag(t, "IsCommend") || flag(t, "IsBest"))
					.collect(Collectors.toList());
			all.sort(Comparator.comparingInt((JsonObject t) -> -num(t, "IsTop"))
					.thenComparing(Comparator.comparingLong((JsonObject t) -> millis(str(t, "UpdateDate"))).reversed()));
			List<JsonObject> page = Store.page(all, r.i("page", 1), r.i("size", 10)).stream()
					.map(t -> {
						JsonObject o = StartActions.topic(t);
						o.remove("Content");
						return o;
					}).collect(Collectors.toList());
			return StartActions.listReply(page, all.size());
		});
		// One topic with its author and one page of its replies (oldest first), each with its author.
		ACTIONS.put("gettopicbyidandreply", r -> {
			JsonObject t = find("topics", "ID", r.i("TopicID", 0));
			if (t == null) {
				return "null";
			}
			JsonObject o = StartActions.topic(t);
			List<JsonObject> replies = list("replies").stream().filter(x -> num(x, "TopicID") == num(t, "ID"))
					.sorted(Comparator.comparingLong((JsonObject x) -> millis(str(x, "CreateDate"))))
					.collect(Collectors.toList());
			JsonArray page = new JsonArray();
			for (JsonObject x : Store.page(replies, r.i("page", 1), r.i("size", 15))) {
				JsonObject y = x.deepCopy();
				JsonObject u = find("users", "ID", num(x, "UserID"));
				if (u != null) {
					y.add("ReplyUser", Store.userInfo(u));
				}
				page.add(y);
			}
			o.add("Replies", page);
			return o;
		});
		// A new topic: its ID, or -2 (banned device), -3 (banned IP), -4 (posting again within 30 s).
		ACTIONS.put("createtopicnew", r -> {
			JsonObject user = user(r.p("Userid"));
			if (user == null) {
				return "-200";
			}
			String banned = banned(r, "topics", num(user, "ID"), TOPIC_WAIT);
			if (banned != null) {
				return banned;
			}
			JsonObject t = post(r, "topics", user);
			t.addProperty("GameID", r.i("GameID", 0));
			t.addProperty("ToGameID", r.i("ToGameID", 0));
			t.addProperty("Title", r.p("Title"));
			t.addProperty("IsBest", 0);
			t.addProperty("IsCommend", 0);
			t.addProperty("IsTop", 0);
			t.addProperty("UpdateDate", str(t, "CreateDate"));
			Store.add("topics", t);
			add(user, "BBSTopicNums", 1);
			return "" + num(t, "ID");
		});
		// A reply to a topic (ToReplyID: the reply it answers): its ID, or -2/-3 as above, -4 within 5 s.
		ACTIONS.put("createreplynew", r -> {
			JsonObject user = user(r.p("Userid"));
			JsonObject topic = find("topics", "ID", r.i("TopicID", 0));
			if (user == null || topic == null) {
				return "-200";
			}
			String banned = banned(r, "replies", num(user, "ID"), REPLY_WAIT);
			if (banned != null) {
				return banned;
			}
			JsonObject x = post(r, "replies", user);
			x.addProperty("TopicID", num(topic, "ID"));
			x.addProperty("ToReplyID", r.i("ToReplyID", 0));
			Store.add("replies", x);
			topic.addProperty("UpdateDate", str(x, "CreateDate"));
			add(user, "BBSReplyNums", 1);
			return "" + num(x, "ID");
		});
		// Point tasks: the list, one task with the user's progress (HaveUser), and a step of a task.
		ACTIONS.put("getmakejifens", r -> {
			List<JsonObject> all = list("makejifens");
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)), all.size());
		});
		ACTIONS.put("getmakejifen", r -> {
			JsonObject t = find("makejifens", "ID", r.i("id", 0));
			if (t == null) {
				return "null";
			}
			JsonObject o = t.deepCopy();
			JsonObject user = user(r.p("UserID"));
			JsonObject mine = user == null ? null : taskUser(num(t, "ID"), num(user, "ID"));
			if (mine != null) {
				o.add("HaveUser", mine);
			}
			return o;
		});
		// Step 1: the game was installed and opened; step 2: opened OpenCount times; step 3: the points
		// are claimed. Reuslt: the record's ID, -1 (no task, or already finished), -2 (no user),
		// -6 (this phone already did the task for another user).
		ACTIONS.put("createmakejifenuser", r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			JsonObject user = user(r.p("UserID"));
			JsonObject task = find("makejifens", "ID", r.i("MakeJifenID", 0));
			String device = StubServer.decrypt(r.p("XCheck"));
			device = device == null ? "" : device;
			m.put("Reuslt", user == null ? -2 : -1);
			if (user == null || task == null) {
				return m;
			}
			JsonObject mine = taskUser(num(task, "ID"), num(user, "ID"));
			for (JsonObject u : list("makejifenusers")) {
				if (mine == null && !device.isEmpty() && num(u, "MakeJifenID") == num(task, "ID") && str(u, "DeviceID").equals(device)) {
					m.put("Reuslt", -6);
					return m;
				}
			}
			if (mine == null) {
				if (num(task, "UseCount") >= num(task, "Count")) {
					return m;
				}
				mine = new JsonObject();
				mine.addProperty("ID", Store.nextId("makejifenusers"));
				mine.addProperty("MakeJifenID", num(task, "ID"));
				mine.addProperty("UserID", num(user, "ID"));
				mine.addProperty("DeviceID", device);
				mine.addProperty("ProductID", r.p("ProductID"));
				mine.addProperty("OpenCount", num(task, "OpenCount"));
				mine.addProperty("UserOpenCount", 0);
				mine.addProperty("Step", 1);
				mine.addProperty("CreateDate", Store.now());
				Store.add("makejifenusers", mine);
			} else if (num(mine, "Step") == 1) {
				add(mine, "UserOpenCount", 1);
				if (num(mine, "UserOpenCount") >= num(task, "OpenCount")) {
					mine.addProperty("Step", 2);
				}
			} else if (num(mine, "Step") == 2) {
				mine.addProperty("Step", 3);
				add(user, "JiFen", num(task, "Jifen"));
				add(task, "UseCount", 1);
			} else {
				return m;
			}
			mine.addProperty("UpdateDate", Store.now());
			m.put("Reuslt", num(mine, "ID"));
			m.put("MakeJifenUser", mine);
			return m;
		});
		// Prizes: the list, one prize, and an exchange. Reuslt 1: exchanged (the points are taken),
		// -2: none left, -3: already exchanged, -1: too few points or too low a level, or no user.
		ACTIONS.put("getprizes", r -> {
			List<JsonObject> all = list("prizes");
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)), all.size());
		});
		ACTIONS.put("getprize", r -> {
			JsonObject p = find("prizes", "ID", r.i("id", 0));
			return p == null ? "null" : p;
		});
		ACTIONS.put("createprizeuser", r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			JsonObject user = user(r.p("UserID"));
			JsonObject prize = find("prizes", "ID", r.i("PrizeID", 0));
			m.put("Reuslt", -1);
			if (user == null || prize == null) {
				return m;
			}
			for (JsonObject pu : list("prizeusers")) {
				if (num(pu, "PrizeID") == num(prize, "ID") && num(pu, "UserID") == num(user, "ID")) {
					m.put("Reuslt", -3);
					return m;
				}
			}
			if (num(prize, "UseCount") >= num(prize, "Count")) {
				m.put("Reuslt", -2);
				return m;
			}
			int points = num(user, "JiFen");
			if (points < Math.abs(num(prize, "Jifen")) || points < num(prize, "LowerJifen")
					|| num(user, "LevelID") < num(prize, "LevelID")) {
				return m;
			}
			JsonObject pu = new JsonObject();
			pu.addProperty("ID", Store.nextId("prizeusers"));
			pu.addProperty("PrizeID", num(prize, "ID"));
			pu.addProperty("UserID", num(user, "ID"));
			pu.addProperty("Description", r.p("Description"));
			pu.addProperty("CreateDate", Store.now());
			Store.add("prizeusers", pu);
			add(user, "JiFen", num(prize, "Jifen"));
			add(prize, "UseCount", 1);
			m.put("Reuslt", 1);
			m.put("PrizeUser", pu);
			return m;
		});
		// Ranking of users by type (1 topics, 2 replies, 3 points, 4 check-ins) and the user's place (0: none).
		ACTIONS.put("getbbsgametop", r -> {
			String key = new String[] { "BBSTopicNums", "BBSReplyNums", "JiFen", "CheckInNums" }[Math.max(1, Math.min(4, r.i("type", 1))) - 1];
			List<JsonObject> users = list("users");
			users.sort(Comparator.comparingInt((JsonObject u) -> -num(u, key)).thenComparingInt(u -> num(u, "ID")));
			JsonObject me = user(r.p("userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("MyTop", me == null ? 0 : users.indexOf(me) + 1);
			m.put("Users", users.stream().limit(50).map(Store::userInfo).collect(Collectors.toList()));
			return m;
		});
		// Open servers (type 2) and open tests (type 1), soonest first, each with its game.
		ACTIONS.put("getopenservers", r -> {
			List<JsonObject> all = list("openservers").stream().filter(o -> num(o, "Type") == r.i("type", 2))
					.sorted(Comparator.comparingLong((JsonObject o) -> millis(str(o, "StartDate"))))
					.collect(Collectors.toList());
			List<JsonObject> page = Store.page(all, r.i("page", 1), r.i("size", 15)).stream().map(o -> {
				JsonObject x = o.deepCopy();
				JsonObject g = find("games", "ID", num(o, "GameID"));
				if (g != null) {
					x.add("Game", g);
				}
				return x;
			}).collect(Collectors.toList());
			return StartActions.listReply(page, all.size());
		});
		// A gift pack with its game (GameCenterActions lists them), and a code for a user (the same
		// code again for a user who has one; Code "" when none are left).
		ACTIONS.put("getlibaobyid", r -> {
			JsonObject p = find("libaos", "ID", r.i("id", 0));
			return p == null ? "null" : libao(p);
		});
		ACTIONS.put("getlibaodetailbyuserrsa", r -> {
			JsonObject user = user(r.p("userid"));
			JsonObject p = find("libaos", "ID", r.i("ID", 0));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Code", "");
			if (user == null || p == null) {
				return m;
			}
			JsonObject code = null;
			for (JsonObject c : list("libaocodes")) {
				if (num(c, "LiBaoID") == num(p, "ID") && num(c, "UserID") == num(user, "ID")) {
					code = c;
				}
			}
			if (code == null && num(p, "UseCount") < num(p, "Count")) {
				code = list("libaocodes").stream().filter(c -> num(c, "LiBaoID") == num(p, "ID") && num(c, "UserID") == 0)
						.findFirst().orElse(null);
				if (code != null) {
					code.addProperty("UserID", num(user, "ID"));
					add(p, "UseCount", 1);
				}
			}
			if (code != null) {
				m.put("ID", num(code, "ID"));
				m.put("LiBaoID", num(p, "ID"));
				m.put("Code", str(code, "Code"));
				m.put("Count", num(p, "Count"));
				m.put("UseCount", num(p, "UseCount"));
			}
			return m;
		});
		// News (GameCenterActions lists a category's articles): one article with its game as the hot
		// games, its comments, a new comment ("true"), and a search by title.
		ACTIONS.put("getarticleformobile", r -> {
			JsonObject a = find("articles", "ID", r.i("id", 0));
			if (a == null) {
				return null;
			}
			JsonObject o = a.deepCopy();
			JsonArray hots = new JsonArray();
			list("games").stream().filter(g -> num(g, "ID") == num(a, "GameID")).forEach(hots::add);
			o.add("ThisHots", hots);
			return o;
		});
		ACTIONS.put("getarticlecomments", r -> {
			List<JsonObject> all = list("articlecomments").stream().filter(c -> num(c, "ArticleID") == r.i("ArticleID", 0))
					.sorted(Comparator.comparingLong((JsonObject c) -> millis(str(c, "CreateDate"))).reversed())
					.collect(Collectors.toList());
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)), all.size());
		});
		ACTIONS.put("createarticlecomment", r -> {
			if (find("articles", "ID", r.i("ArticleID", 0)) == null || r.p("Content").trim().isEmpty()) {
				return "false";
			}
			JsonObject c = new JsonObject();
			c.addProperty("ID", Store.nextId("articlecomments"));
			c.addProperty("ArticleID", r.i("ArticleID", 0));
			c.addProperty("CreateIP", r.p("CreateIP"));
			c.addProperty("UserName", r.p("UserName"));
			c.addProperty("Content", r.p("Content"));
			c.addProperty("CreateDate", Store.now());
			Store.add("articlecomments", c);
			return "true";
		});
		ACTIONS.put("searcharticle", r -> {
			String keyword = r.p("keyword").trim();
			return list("articles").stream().filter(a -> !keyword.isEmpty() && str(a, "Name").contains(keyword))
					.collect(Collectors.toList());
		});
	}

	/** The user whose ID the app sent RSA-encrypted (the login keeps it so); null when none. */
	static JsonObject user(String rsaId) {
		String id = StubServer.decrypt(rsaId);
		return id == null || id.trim().equals("0") ? null : find("users", "ID", id.trim());
	}

	static void add(JsonObject o, String key, int n) {
		o.addProperty(key, num(o, key) + n);
	}

	/** A topic is in a plate when its GameID is the plate's game or that game's forum (BBSGameID). */
	static boolean inPlate(JsonObject t, String plate) {
		JsonObject g = find("games", "ID", plate);
		return str(t, "GameID").equals(plate) || (g != null && num(g, "BBSGameID") > 0 && num(t, "GameID") == num(g, "BBSGameID"));
	}

	/** -2 for a banned device, -3 for a banned IP, -4 when the user posted to the list within the wait; else null. */
	static String banned(StubServer.Req r, String listName, int userId, int waitSeconds) {
		JsonObject bans = Store.data.has("bans") ? Store.data.getAsJsonObject("bans") : new JsonObject();
		if (bans.has("Devices") && bans.getAsJsonArray("Devices").toString().contains("\"" + r.p("DeviceID") + "\"")) {
			return "-2";
		}
		String ip = r.exchange.getRemoteAddress().getAddress().getHostAddress();
		if (bans.has("IPs") && bans.getAsJsonArray("IPs").toString().contains("\"" + ip + "\"")) {
			return "-3";
		}
		long last = list(listName).stream().filter(o -> num(o, "UserID") == userId).mapToLong(o -> millis(str(o, "CreateDate")))
				.max().orElse(0);
		return System.currentTimeMillis() - last < waitSeconds * 1000L ? "-4" : null;
	}

	/** The fields a topic and a reply share: author, text, device, pictures ("url|url|" or "url"). */
	static JsonObject post(StubServer.Req r, String listName, JsonObject user) {
		JsonObject o = new JsonObject();
		o.addProperty("ID", Store.nextId(listName));
		o.addProperty("UserID", num(user, "ID"));
		o.addProperty("Content", r.p("Content"));
		o.addProperty("ReplyContent", "");
		o.addProperty("DeviceID", r.p("DeviceID"));
		o.addProperty("DeviceName", r.p("DeviceName"));
		o.addProperty("CreateDate", Store.now());
		JsonArray pictures = new JsonArray();
		for (String p : r.p("Pictures").split("\\|")) {
			if (!p.trim().isEmpty() && !p.trim().equals("null")) {
				pictures.add(p.trim());
			}
		}
		o.add("Pictures", pictures);
		return o;
	}

	static JsonObject taskUser(int taskId, int userId) {
		for (JsonObject u : list("makejifenusers")) {
			if (num(u, "MakeJifenID") == taskId && num(u, "UserID") == userId) {
				return u;
			}
		}
		return null;
	}

	static JsonObject libao(JsonObject p) {
		JsonObject o = p.deepCopy();
		JsonObject g = find("games", "ID", num(p, "GameID"));
		if (g != null) {
			o.add("Game", g);
		}
		return o;
	}
}
