// Stand-in for the app's backend server (not the real one): the actions of the Weigame area, the
// web-game ("light games") API CloudGame.ashx: game lists, ranking, game details with related
// games, comments, guides, gift packs and their codes, favourites and the games' own login. Each
// reply is computed from Store (webgames, webnews, webgifts, webgiftcodes, ...) in the JSON shape
// the app parses. User ids sent as "rsa" are encrypted with the server's public key.
package com.zenteno.youxihezi.stub;

import static com.zenteno.youxihezi.stub.Store.find;
import static com.zenteno.youxihezi.stub.Store.list;
import static com.zenteno.youxihezi.stub.Store.millis;
import static com.zenteno.youxihezi.stub.Store.num;
import static com.zenteno.youxihezi.stub.Store.str;
import static com.zenteno.youxihezi.stub.StubServer.ACTIONS;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class WeigameActions {
	static void register() {
		// Web games of a category (1 online, 2 offline), newest first, paged.
		cg("getallwebgameforweb", r -> {
			List<JsonObject> all = list("webgames").stream().filter(g -> num(g, "CategoryID") == r.i("CategoryID", 0))
					.collect(Collectors.toList());
			all.sort(newest());
			return page(all, r);
		});
		// Ranking: the most viewed web games.
		cg("getwebgamehubbytype", r -> {
			List<JsonObject> all = list("webgames");
			all.sort(Comparator.comparingInt((JsonObject g) -> num(g, "ViewNums")).reversed());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("AppCount", all.size());
			m.put("Apps", all);
			return m;
		});
		// One web game with four related games (same category first, then the most viewed).
		cg("getwebgamebyidforweb", r -> {
			JsonObject g = find("webgames", "ID", r.i("ID", 0));
			if (g == null) {
				return null;
			}
			List<JsonObject> others = list("webgames");
			others.remove(g);
			others.sort(Comparator.comparingInt((JsonObject o) -> num(o, "CategoryID") == num(g, "CategoryID") ? 0 : 1)
					.thenComparing(Comparator.comparingInt((JsonObject o) -> num(o, "ViewNums")).reversed()));
			JsonObject o = g.deepCopy();
			JsonArray related = new JsonArray();
			others.stream().limit(4).forEach(related::add);
			o.add("XiangGuang", related);
			return o;
		});
		cg("getwebgamecomments", r -> comments("webgamecomments", "GameID", r.i("GameID", 0), r));
		// A comment on a web game; UserID and UserName as the app sends them.
		cg("createwebgamecomment", r -> {
			if (r.p("content").trim().isEmpty() || find("webgames", "ID", r.i("GameID", 0)) == null) {
				return "false";
			}
			JsonObject c = new JsonObject();
			c.addProperty("ID", Store.nextId("webgamecomments"));
			c.addProperty("GameID", r.i("GameID", 0));
			c.addProperty("UserID", r.i("UserID", 0));
			c.addProperty("UserName", r.p("UserName"));
			c.addProperty("Content", r.p("content"));
			c.addProperty("Star", r.i("Star", 3));
			c.addProperty("DeviceID", r.p("DeviceID"));
			c.addProperty("CreateDate", Store.now());
			Store.add("webgamecomments", c);
			return "true";
		});
		// Favourite a web game: the new id, -1 when already a favourite, -100 when the user id does not decrypt.
		cg("createmyfav", r -> {
			JsonObject user = rsaUser(r.p("UserID"));
			if (user == null) {
				return -100;
			}
			for (JsonObject f : list("webfavs")) {
				if (num(f, "UserID") == num(user, "ID") && num(f, "ToID") == r.i("ToID", 0) && num(f, "Type") == r.i("Type", 1)) {
					return -1;
				}
			}
			JsonObject f = new JsonObject();
			f.addProperty("ID", Store.nextId("webfavs"));
			f.addProperty("UserID", num(user, "ID"));
			f.addProperty("ToID", r.i("ToID", 0));
			f.addProperty("Type", r.i("Type", 1));
			f.addProperty("CreateDate", Store.now());
			Store.add("webfavs", f);
			return num(f, "ID");
		});
		// The user's favourite web games, newest first.
		cg("getmyfavs", r -> {
			JsonObject user = rsaUser(r.p("UserID"));
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject f : list("webfavs")) {
				JsonObject g = find("webgames", "ID", num(f, "ToID"));
				if (user != null && g != null && num(f, "UserID") == num(user, "ID") && num(f, "Type") == r.i("Type", 1)) {
					JsonObject o = f.deepCopy();
					o.add("Game", g);
					out.add(o);
				}
			}
			out.sort(newest());
			return page(out, r);
		});
		// Guides, newest first. The list leaves out the text (the app reads Content as a number there).
		cg("getnewsforweb", r -> {
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonObject n : list("webnews")) {
				JsonObject o = n.deepCopy();
				o.remove("Content");
				all.add(o);
			}
			all.sort(newest());
			return page(all, r);
		});
		cg("getnewsbyidforweb", r -> find("webnews", "ID", r.i("ID", 0)));
		cg("getnewscomments", r -> comments("webnewscomments", "NewsID", r.i("NewsID", 0), r));
		cg("createnewscomment", r -> {
			if (r.p("Content").trim().isEmpty() || find("webnews", "ID", r.i("NewsID", 0)) == null) {
				return "false";
			}
			JsonObject c = new JsonObject();
			c.addProperty("ID", Store.nextId("webnewscomments"));
			c.addProperty("NewsID", r.i("NewsID", 0));
			c.addProperty("UserName", r.p("UserName"));
			c.addProperty("Content", r.p("Content"));
			c.addProperty("DeviceName", r.p("DeviceName"));
			c.addProperty("From", r.p("From"));
			c.addProperty("CreateDate", Store.now());
			Store.add("webnewscomments", c);
			return "true";
		});
		// Gift packs of a type, newest first.
		cg("getlibaobytypeforweb", r -> {
			List<JsonObject> all = list("webgifts").stream().filter(l -> num(l, "Type") == r.i("Type", 1))
					.map(WeigameActions::gift).collect(Collectors.toList());
			all.sort(Comparator.comparingLong((JsonObject l) -> millis(str(l, "StartDate"))).reversed());
			return page(all, r);
		});
		// One gift pack; with userId (plain) its UserLibaoDetails holds that user's code ("" when not claimed yet).
		cg("getlibaobyuser", r -> {
			JsonObject l = find("webgifts", "ID", r.i("ID", 0));
			if (l == null) {
				return null;
			}
			JsonObject o = gift(l);
			JsonArray details = new JsonArray();
			if (!r.p("userId").isEmpty()) {
				JsonObject code = userCode(num(l, "ID"), r.i("userId", 0));
				details.add(code != null ? detail(code) : detail(null));
			}
			o.add("UserLibaoDetails", details);
			return o;
		});
		// Claim a code: the user's code when already claimed, else the next free one (Code "" when none is left).
		cg("getlibaodetailbyuserrsa", r -> {
			JsonObject user = rsaUser(r.p("userId"));
			JsonObject l = find("webgifts", "ID", r.i("ID", 0));
			if (user == null || l == null) {
				return detail(null);
			}
			JsonObject code = userCode(num(l, "ID"), num(user, "ID"));
			if (code == null) {
				code = userCode(num(l, "ID"), 0);
				if (code == null) {
					return detail(null);
				}
				code.addProperty("UserID", num(user, "ID"));
				code.addProperty("CreateDate", Store.now());
			}
			return detail(code);
		});
		// The user's claimed codes with their packs, newest first.
		cg("getmylibaos", r -> {
			JsonObject user = rsaUser(r.p("userId"));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (JsonObject c : list("webgiftcodes")) {
				JsonObject l = find("webgifts", "ID", num(c, "LiBaoID"));
				if (user != null && l != null && num(c, "UserID") == num(user, "ID")) {
					JsonObject current = gift(l);
					JsonArray details = new JsonArray();
					details.add(detail(c));
					current.add("UserLibaoDetails", details);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("ID", num(c, "ID"));
					m.put("UserID", num(user, "ID"));
					m.put("LiBaoID", num(l, "ID"));
					m.put("LiBaoDetailID", num(c, "ID"));
					m.put("CreateDate", str(c, "CreateDate"));
					m.put("CurrentLiBao", current);
					out.add(m);
				}
			}
			out.sort(Comparator.comparingLong((Map<String, Object> m) -> millis((String) m.get("CreateDate"))).reversed());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("List", Store.page(out, r.i("page", 1), r.i("size", 10)));
			m.put("TotalCount", out.size());
			return m;
		});
		// The games' own login: Password is the upper-case MD5. A wrong name or password gives no Data.
		cg("login", r -> {
			JsonObject user = find("users", "Name", r.p("Name"));
			JsonObject t = new JsonObject();
			if (user == null || !r.p("Password").equalsIgnoreCase(str(user, "Password"))) {
				t.addProperty("Token", "");
				t.add("Data", JsonNull.INSTANCE);
				return t;
			}
			JsonObject data = new JsonObject();
			data.addProperty("userid", num(user, "ID"));
			data.addProperty("name", str(user, "Name"));
			data.addProperty("avatar", str(user, "AvatarUrl"));
			t.addProperty("Token", Integer.toHexString((num(user, "ID") + "|" + System.nanoTime()).hashCode()));
			t.add("Data", data);
			return t;
		});
	}

	/** Registers an action of CloudGame.ashx; the same action name on another page stays with its earlier owner. */
	static void cg(String name, StubServer.Action a) {
		StubServer.Action other = ACTIONS.get(name);
		ACTIONS.put(name, r -> r.path.toLowerCase().endsWith("/cloudgame.ashx") ? a.reply(r) : other == null ? null : other.reply(r));
	}

	static Comparator<JsonObject> newest() {
		return Comparator.comparingLong((JsonObject o) -> millis(str(o, "CreateDate"))).reversed();
	}

	static Map<String, Object> page(List<JsonObject> all, StubServer.Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("List", Store.page(all, r.i("page", 1), r.i("size", 10)));
		m.put("TotalCount", all.size());
		return m;
	}

	static Map<String, Object> comments(String name, String key, int id, StubServer.Req r) {
		List<JsonObject> all = list(name).stream().filter(c -> num(c, key) == id).collect(Collectors.toList());
		all.sort(newest());
		return page(all, r);
	}

	/** The user whose id the app sent RSA-encrypted; null when it does not decrypt to a known user. */
	static JsonObject rsaUser(String rsa) {
		String id = StubServer.decrypt(rsa);
		return id == null ? null : find("users", "ID", id.trim());
	}

	/** A gift pack with its game, its number of codes (Count) and of claimed codes (UseCount). */
	static JsonObject gift(JsonObject l) {
		JsonObject o = l.deepCopy();
		o.add("Game", find("webgames", "ID", num(l, "GameID")));
		List<JsonObject> codes = list("webgiftcodes").stream().filter(c -> num(c, "LiBaoID") == num(l, "ID")).collect(Collectors.toList());
		o.addProperty("Count", codes.size());
		o.addProperty("UseCount", codes.stream().filter(c -> num(c, "UserID") > 0).count());
		return o;
	}

	/** The first code of a pack held by the user (0: a free code); null when there is none. */
	static JsonObject userCode(int libaoId, int userId) {
		for (JsonObject c : list("webgiftcodes")) {
			if (num(c, "LiBaoID") == libaoId && num(c, "UserID") == userId) {
				return c;
			}
		}
		return null;
	}

	/** A code as the app reads it ({ID,LiBaoID,Code,Count,UseCount}); an empty code for null. */
	static JsonObject detail(JsonObject code) {
		JsonObject d = new JsonObject();
		d.addProperty("ID", code == null ? 0 : num(code, "ID"));
		d.addProperty("LiBaoID", code == null ? 0 : num(code, "LiBaoID"));
		d.addProperty("Code", code == null ? "" : str(code, "Code"));
		int libao = code == null ? 0 : num(code, "LiBaoID");
		d.addProperty("Count", list("webgiftcodes").stream().filter(c -> num(c, "LiBaoID") == libao).count());
		d.addProperty("UseCount", list("webgiftcodes").stream().filter(c -> num(c, "LiBaoID") == libao && num(c, "UserID") > 0).count());
		return d;
	}
}
