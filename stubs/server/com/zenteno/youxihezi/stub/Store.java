// Stand-in for the app's backend server (not the real one): its data, loaded from data.json at
// start and kept in memory (what the app posts is added here), with small look-up helpers.
package com.zenteno.youxihezi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
	public static JsonObject data;

	/** Loads the data file, then each data-*.json beside it (an area's own data), adding its lists. */
	static synchronized void load(String path) throws Exception {
		data = read(Paths.get(path));
		try (DirectoryStream<Path> more = Files.newDirectoryStream(Paths.get(path).toAbsolutePath().getParent(), "data-*.json")) {
			for (Path p : more) {
				for (Map.Entry<String, JsonElement> e : read(p).entrySet()) {
					if (e.getValue().isJsonArray() && data.has(e.getKey())) {
						data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
					} else {
						data.add(e.getKey(), e.getValue());
					}
				}
			}
		}
	}

	private static JsonObject read(Path path) throws Exception {
		try (Reader in = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** The objects of a top-level array such as "games", "users" or "topics"; created empty when absent. */
	public static List<JsonObject> list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	public static void add(String name, JsonObject o) {
		list(name);
		data.getAsJsonArray(name).add(o);
	}

	/** The next free ID in a list. */
	public static int nextId(String name) {
		int max = 0;
		for (JsonObject o : list(name)) {
			max = Math.max(max, o.get("ID").getAsInt());
		}
		return max + 1;
	}

	/** The first object of a list whose key has the given value (compared as text). */
	public static JsonObject find(String name, String key, Object value) {
		for (JsonObject o : list(name)) {
			if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	public static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	public static int num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	public static boolean flag(JsonObject o, String key) {
		if (!o.has(key) || o.get(key).isJsonNull()) {
			return false;
		}
		JsonElement e = o.get(key);
		return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsInt() > 0;
	}

	/** A user as the app sees it (UserInfo): every field but the password. */
	public static JsonObject userInfo(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("Password");
		return u;
	}

	/** One page (counted from 1) of a list. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(Math.max(page - 1, 0) * size, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
	}

	/** "/Date(ms)/" as the ASP.NET server writes dates. */
	public static String now() {
		return "/Date(" + System.currentTimeMillis() + ")/";
	}

	public static long millis(String date) {
		Matcher m = Pattern.compile("-?\\d+").matcher(date);
		return m.find() ? Long.parseLong(m.group()) : 0;
	}

	public static boolean isToday(String date) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return millis(date) >= c.getTimeInMillis();
	}
}
