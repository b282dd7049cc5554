/*
 * Each instance reads the data file once when it is built, binds an HttpServer on loopback and
 * sends every request through handle. handle parses the request body as form fields and chooses
 * the answer by path: JSON pages built by page, or a one-colour picture per sid. Any exception
 * becomes a 500 carrying the exception's text. The version code, log and APK are fixed for each
 * instance, so a different version needs a new server. Port 0 lets the system choose a free port,
 * which url() reads back.
 */
package com.shop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the shop's server, which can't be had here. It serves on loopback what the app asks
 * of Setting.host, computed from stubs/server/products.json and the request: start.php (version
 * and first "9.9" page), getProducts.php (a page of a type, or of the titles holding the
 * keywords), update/download.php (the APK it was given) and each product's picture.
 */
public class ShopServer {
	/** The data file that servers started from now on read. */
	public static String dataFile = "stubs/server/products.json";
	public static final String MANIFEST = "src/main/AndroidManifest.xml";

	private final HttpServer server;
	private final JSONObject data;
	private final String code, log;
	private final File apk;

	/** Version code as the manifest's versionCode, no log and no APK. */
	public ShopServer(int port) throws Exception {
		this(port, manifestVersionCode(), "", null);
	}

	public ShopServer(int port, String code, String log, File apk) throws Exception {
		this.code = code;
		this.log = log;
		this.apk = apk;
		data = new JSONObject(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base that Setting.host stands for, ending in '/'. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	static String manifestVersionCode() throws IOException {
		Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"")
				.matcher(new String(Files.readAllBytes(new File(MANIFEST).toPath()), StandardCharsets.UTF_8));
		return m.find() ? m.group(1) : "";
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.equals("/start.php")) {
				JSONObject answer = new JSONObject();
				answer.put("version", new JSONObject().put("code", code).put("log", log));
				answer.put("product", page("9.9", 1, ""));
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/getProducts.php")) {
				int page;
				try {
					page = Integer.parseInt(form.getOrDefault("page", ""));
				} catch (NumberFormatException e) {
					send(ex, 400, "text/plain", "bad page".getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONObject answer = new JSONObject().put("product",
						page(form.getOrDefault("type", ""), page, form.getOrDefault("keywords", "")));
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/update/download.php") && apk != null && apk.isFile()) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
			} else if (path.startsWith("/img/") && path.endsWith(".png") && product(path.substring(5, path.length() - 4)) != null) {
				send(ex, 200, "image/png", picture(path.substring(5, path.length() - 4)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Page number page, counted from 1, of the products of type; type "search" takes the products
	 * whose title holds keywords. Past the last page the array is empty.
	 */
	private JSONArray page(String type, int page, String keywords) throws Exception {
		int size = data.getInt("pageSize");
		JSONArray all = data.getJSONArray("products");
		JSONArray result = new JSONArray();
		int skip = (page - 1) * size;
		for (int i = 0; i < all.length() && page >= 1 && result.length() < size; i++) {
			JSONObject p = all.getJSONObject(i);
			boolean match = type.equals("search") ? p.getString("title").contains(keywords) : type.equals(p.getString("type"));
			if (match && skip-- <= 0) {
				result.put(new JSONObject().put("sid", p.getString("sid")).put("link", p.getString("link"))
						.put("image", url() + "img/" + p.getString("sid") + ".png").put("title", p.getString("title"))
						.put("xianjia", p.getString("xianjia")).put("yuanjia", p.getString("yuanjia"))
						.put("zhekou", p.getString("zhekou")));
			}
		}
		return result;
	}

	private JSONObject product(String sid) throws Exception {
		JSONArray all = data.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("sid").equals(sid)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** A small picture in a colour of its own for each sid. */
	private static byte[] picture(String sid) throws IOException {
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((sid.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 60; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Arguments: port [version code [log [apk file]]]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		ShopServer s = new ShopServer(port, args.length > 1 ? args[1] : manifestVersionCode(),
				args.length > 2 ? args[2] : "", args.length > 3 ? new File(args[3]) : null);
		System.out.println("Shop server at " + s.url());
	}
}
