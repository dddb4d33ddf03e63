// Stand-in for the app's backend server (not the real one): the actions of the GameCenter area
// (game lists, charts, categories, hubs, topics, search, game detail, comments, article and gift-pack
// lists, favourites). Each reply is computed from Store in the JSON shape the app parses.
package com.zenteno.youxihezi.stub;

import static com.zenteno.youxihezi.stub.Store.find;
import static com.zenteno.youxihezi.stub.Store.list;
import static com.zenteno.youxihezi.stub.Store.millis;
import static com.zenteno.youxihezi.stub.Store.num;
import static com.zenteno.youxihezi.stub.Store.str;
import static com.zenteno.youxihezi.stub.StubServer.ACTIONS;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class GameCenterActions {
	static final Comparator<JsonObject> HOT = Comparator.comparingInt((JsonObject g) -> num(g, "DownloadNums")).reversed();
	static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject g) -> millis(str(g, "UpdateDate"))).reversed();

	static void register() {
		// Charts: type 1 online games, 2 offline games, 3 all, by downloads.
		ACTIONS.put("getmobilegametop", r -> {
			int type = r.i("type", 3);
			return paged(r, games(g -> type == 3 || kind(g).equals(type == 1 ? "online" : "offline"), HOT));
		});
		// Newest games of a category (or of a group: 16 all online, 0 all offline).
		ACTIONS.put("getgamecategories", r -> paged(r, games(inCategory(r.p("categoryid")), NEWEST)));
		// Top 20 of a category or group by downloads.
		ACTIONS.put("getgamecategorytop", r -> games(inCategory(r.p("categoryid")), HOT).stream().limit(20).collect(Collectors.toList()));
		// type 7: the newest offline games.
		ACTIONS.put("getgametop", r -> paged(r, games(g -> r.i("type", 0) != 7 || kind(g).equals("offline"), NEWEST)));
		// An editor's hub of games by its type name (Apps/AppCount, and the hub's own fields).
		ACTIONS.put("getapphubbytype", r -> {
			JsonObject hub = find("apphubs", "TypeStr", r.p("typestr"));
			if (hub == null) {
				return null;
			}
			JsonObject o = hub.deepCopy();
			List<JsonObject> apps = byIds(str(hub, "AppIDs"));
			o.addProperty("Type", str(hub, "TypeStr"));
			o.addProperty("AppCount", apps.size());
			o.add("Apps", StubServer.GSON.toJsonTree(apps));
			return o;
		});
		ACTIONS.put("getzhuantis", r -> {
			List<JsonObject> all = list("zhuantis").stream().map(z -> {
				JsonObject o = z.deepCopy();
				o.addProperty("AppCount", byIds(str(z, "AppIDs")).size());
				return o;
			}).sorted(Comparator.comparingLong((JsonObject z) -> millis(str(z, "CreateDate"))).reversed()).collect(Collectors.toList());
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)), all.size());
		});
		ACTIONS.put("getzhuantibyid", r -> {
			JsonObject z = find("zhuantis", "ID", r.p("id"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Games", z == null ? new ArrayList<JsonObject>() : byIds(str(z, "AppIDs")));
			return m;
		});
		// Games whose name or pinyin holds the keyword.
		ACTIONS.put("searchgame", r -> {
			String k = r.p("keyword").trim().toLowerCase();
			return k.isEmpty() ? new ArrayList<JsonObject>()
					: games(g -> str(g, "Name").toLowerCase().contains(k) || str(g, "NamePinYin").contains(k), HOT);
		});
		// A game with its articles (AllNews) and up to 4 hot games of its kind (ThisHots).
		ACTIONS.put("getgameforwebmobile", r -> detail(find("games", "ID", r.p("id"))));
		ACTIONS.put("getgameforwebmobilebyproductid", r -> detail(find("games", "ProductID", r.p("productid"))));
		ACTIONS.put("getcomments", r -> {
			List<JsonObject> all = list("comments").stream().filter(c -> str(c, "GameID").equals(r.p("gameid")))
					.sorted(Comparator.comparingLong((JsonObject c) -> millis(str(c, "CreateDate"))).reversed()).collect(Collectors.toList());
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)), all.size());
		});
		// A comment on a game; "true" when kept.
		ACTIONS.put("createcomment", r -> {
			if (find("games", "ID", r.p("GameID")) == null || r.p("Content").trim().isEmpty()) {
				return "false";
			}
			JsonObject c = new JsonObject();
			c.addProperty("ID", Store.nextId("comments"));
			c.addProperty("GameID", r.i("GameID", 0));
			c.addProperty("Star", r.i("Star", 5));
			c.addProperty("UserID", r.i("UserID", 0));
			c.addProperty("UserName", r.p("UserName"));
			c.addProperty("DeviceID", r.p("DeviceID"));
			c.addProperty("Content", r.p("Content"));
			c.addProperty("CreateDate", Store.now());
			Store.add("comments", c);
			return "true";
		});
		// Articles of a category (1 review, 2 news, 3 guide), of one game when gameid is given, newest first.
		ACTIONS.put("getarticlesforzhanqun", r -> {
			List<JsonObject> all = list("articles").stream()
					.filter(a -> str(a, "CategoryID").equals(r.p("categoryID")))
					.filter(a -> r.p("gameid").isEmpty() || str(a, "GameID").equals(r.p("gameid")))
					.sorted(Comparator.comparingLong((JsonObject a) -> millis(str(a, "CreateDate"))).reversed()).collect(Collectors.toList());
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)), all.size());
		});
		// Gift packs of a game (gameid), or by type and name keyword (none or "null": all); each with its game.
		ACTIONS.put("getlibaobytype", r -> {
			String keyword = r.p("keyword").trim().equals("null") ? "" : r.p("keyword").trim();
			List<JsonObject> all = list("libaos").stream()
					.filter(p -> r.p("gameid").isEmpty() || str(p, "GameID").equals(r.p("gameid")))
					.filter(p -> r.i("type", 0) == 0 || num(p, "Type") == r.i("type", 0))
					.filter(p -> str(p, "Name").contains(keyword))
					.collect(Collectors.toList());
			return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)).stream()
					.map(CircleActions::libao).collect(Collectors.toList()), all.size());
		});
		// Favourite of a user (UserID RSA-encrypted): the new favourite's id, 0 when refused.
		ACTIONS.put("createmyfav", r -> {
			String uid = StubServer.decrypt(r.p("UserID"));
			if (uid == null || find("users", "ID", uid) == null) {
				return "0";
			}
			JsonObject f = new JsonObject();
			f.addProperty("ID", Store.nextId("favs"));
			f.addProperty("UserID", Integer.parseInt(uid));
			f.addProperty("ToID", r.i("ToID", 0));
			f.addProperty("Type", r.i("TYPE", 1));
			f.addProperty("CreateDate", Store.now());
			Store.add("favs", f);
			return String.valueOf(Store.num(f, "ID"));
		});
		// Removes a user's favourites: idString is the RSA-encrypted comma list of their ids.
		ACTIONS.put("deletemyfav", r -> {
			String uid = StubServer.decrypt(r.p("userid"));
			String ids = StubServer.decrypt(r.p("idString"));
			if (uid == null || ids == null) {
				return false;
			}
			List<String> del = java.util.Arrays.asList(ids.split(","));
			boolean removed = Store.data.getAsJsonArray("favs") != null && Store.data.getAsJsonArray("favs").asList()
					.removeIf(e -> str(e.getAsJsonObject(), "UserID").equals(uid) && del.contains(str(e.getAsJsonObject(), "ID")));
			return removed;
		});
	}

	static Object detail(JsonObject g) {
		if (g == null) {
			return null;
		}
		JsonObject o = g.deepCopy();
		o.add("AllNews", StubServer.GSON.toJsonTree(list("articles").stream()
				.filter(a -> num(a, "GameID") == num(g, "ID")).collect(Collectors.toList())));
		o.add("ThisHots", StubServer.GSON.toJsonTree(games(x -> x != g && kind(x).equals(kind(g)), HOT)
				.stream().limit(4).collect(Collectors.toList())));
		return o;
	}

	static Map<String, Object> paged(StubServer.Req r, List<JsonObject> all) {
		return StartActions.listReply(Store.page(all, r.i("page", 1), r.i("size", 10)), all.size());
	}

	static List<JsonObject> games(Predicate<JsonObject> which, Comparator<JsonObject> order) {
		return list("games").stream().filter(which).sorted(order).collect(Collectors.toList());
	}

	/** A category id, or a group id of data's "categorygroups" (its categories' Kind). */
	static Predicate<JsonObject> inCategory(String id) {
		JsonObject groups = Store.data.getAsJsonObject("categorygroups");
		String group = groups != null && groups.has(id) ? groups.get(id).getAsString() : null;
		return g -> group != null ? kind(g).equals(group) : str(g, "CategoryID").equals(id);
	}

	/** "online" or "offline": the Kind of the game's category. */
	static String kind(JsonObject g) {
		JsonObject c = find("categories", "ID", num(g, "CategoryID"));
		return c == null ? "" : str(c, "Kind");
	}

	static List<JsonObject> byIds(String ids) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : ids.split(",")) {
			JsonObject g = find("games", "ID", id.trim());
			if (g != null) {
				out.add(g);
			}
		}
		return out;
	}
}
