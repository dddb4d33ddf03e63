// Stand-in for the app's backend server (not the real one). A small JDK HttpServer on 127.0.0.1
// that answers the calls the app makes on its many hosts (the hosts file stubs/hosts points them
// here): YouXi.ashx / data.ashx / CloudGame.ashx by "action", /api/..., Upload.ashx, and the
// download files under /files/. Replies are computed from stubs/server/data.json (see Store) by the
// actions registered in ACTIONS (see StartActions).
package com.zenteno.youxihezi.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

public class StubServer {

	/** One request: its path, its parameters (query, form or multipart fields; names ignore case) and uploaded files. */
	public static class Req {
		public String method;
		public String path;
		public Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		public Map<String, Upload> files = new HashMap<String, Upload>();
		public HttpExchange exchange;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static class Upload {
		public String filename;
		public byte[] bytes;
	}

	/** An action computes the reply: a String is sent as it is, anything else as JSON. null means unknown (404). */
	public interface Action {
		Object reply(Req r) throws Exception;
	}

	/** Actions by lower-case name: the "action" parameter of the .ashx pages, or "api/<name>" for /api/<name>. */
	public static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	static HttpServer server;
	static KeyPair keyPair;
	/** Uploaded and generated download files by path. */
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static int uploadCount;

	/** Starts the server once; every call loads the data file again, so each test begins from it. */
	public static synchronized void start() throws Exception {
		Store.load(System.getProperty("stub.data", "stubs/server/data.json"));
		if (server != null) {
			return;
		}
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keyPair = gen.generateKeyPair();
		StartActions.register();
		GameCenterActions.register();
		DownloadActions.register();
		CircleActions.register();
		UserActions.register();
		WeigameActions.register();
		int port = Integer.getInteger("stub.port", 80);
		server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), port), 50);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
				ex.close();
			}
		});
		// A thread per exchange: a download the app has paused must not hold up every other request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("StubServer on port " + Integer.getInteger("stub.port", 80));
	}

	static void serve(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.exchange = ex;
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		}
		String lower = r.path.toLowerCase();
		byte[] file;
		synchronized (StubServer.class) {
			file = files.get(r.path);
			if (file == null && lower.startsWith("/files/")) {
				file = makeDownload(r.path.substring(7));
				files.put(r.path, file);
			}
		}
		if (file != null) {
			sendFile(ex, file, r.path);
			return;
		}
		String key = null;
		if (lower.endsWith("/upload.ashx")) {
			key = "upload";
		} else if (lower.endsWith(".ashx")) {
			key = r.p("action").toLowerCase();
		} else if (lower.contains("/api/")) {
			key = "api/" + lower.substring(lower.indexOf("/api/") + 5);
		} else if (lower.startsWith("/h5/")) {
			key = "h5";
		}
		Action a = key == null ? null : ACTIONS.get(key);
		Object reply;
		synchronized (Store.class) {
			reply = a == null ? null : a.reply(r);
		}
		if (reply == null) {
			send(ex, 404, "text/plain", ("unknown " + r.path + " " + key).getBytes(StandardCharsets.UTF_8));
		} else if (reply instanceof String) {
			String s = (String) reply;
			send(ex, 200, s.startsWith("<") ? "text/html" : "text/plain", s.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Keeps an uploaded file and returns the URL that serves it back. */
	static synchronized String keepUpload(Upload up) {
		String name = up.filename == null ? "" : up.filename;
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "jpg";
		String path = "/upload/" + (++uploadCount) + "." + ext;
		files.put(path, up.bytes);
		return "http://userpic.example" + path;
	}

	/** RSA/ECB/PKCS1Padding decryption of a Base64 text made with the public key; null when it does not decrypt. */
	public static String decrypt(String base64) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			// A '+' that reached us unencoded in a query string reads as a space.
			byte[] data = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
			return new String(c.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static String publicKey() {
		return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
	}

	static void parseForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
	}

	static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past the boundary line's CRLF
			int next = indexOf(body, delim, start);
			if (next < 0 || start > body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (filename != null) {
				Upload up = new Upload();
				up.filename = filename;
				up.bytes = content;
				r.files.put(name, up);
			} else if (name != null) {
				r.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	/** A quoted attribute of a part's Content-Disposition, e.g. name="x" or filename="y"; null when absent. */
	static String attr(String head, String name) {
		Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A download: an APK-like zip for "<productid>.apk", a data-package zip for anything else. */
	static byte[] makeDownload(String name) throws IOException {
		String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		if (name.endsWith(".apk")) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"" + base + "\" />\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(new byte[] { 'd', 'e', 'x', '\n', '0', '3', '5', 0 });
			zip.putNextEntry(new ZipEntry("assets/game.txt"));
		} else {
			zip.putNextEntry(new ZipEntry(base + "/data.txt"));
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			sb.append(base).append(" data line ").append(i).append('\n');
		}
		zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bos.toByteArray();
	}

	/** Sends a whole file, or from the start of a "Range: bytes=n-[m]" header with 206. */
	static void sendFile(HttpExchange ex, byte[] file, String path) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
				: path.endsWith(".zip") ? "application/zip" : "image/" + path.substring(path.lastIndexOf('.') + 1);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			return;
		}
		String[] se = range.substring(6).split("-", -1);
		int from = Integer.parseInt(se[0].trim());
		int to = se[1].trim().isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(se[1].trim()), file.length - 1);
		if (from >= file.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		ex.sendResponseHeaders(206, to - from + 1);
		ex.getResponseBody().write(file, from, to - from + 1);
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
