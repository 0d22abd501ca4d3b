/*
 * Stand-in for the app's servers (api.gallery.example, apps.gallery.example, and img.gallery.example
 * for pictures), reached as this JVM's HTTP proxy. It computes the feeds from stubs/catalogue:
 * categories/ holds a folder of PNG pictures a category, thumbs/ their 256 pixel wide thumbnails under
 * the same paths, apps.txt a line an app (title, link, icon).
 */
package gallery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryServer {
	static final File CATALOGUE = new File("stubs/catalogue");
	public static final String PICTURES = "http://img.gallery.example/";
	public static final String THUMBS = PICTURES + "thumbs/";
	private static HttpServer server;

	/** Starts the server once and makes it the JVM's HTTP proxy. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", GalleryServer::handle);
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	private static List<File> list(File folder) {
		File[] files = folder.listFiles();
		List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
		Collections.sort(list);
		return list;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String feed = uri.getHost() + uri.getPath();
		File categories = new File(CATALOGUE, "categories");
		byte[] body = null;
		try {
			JSONArray data = new JSONArray();
			if (feed.equals("api.gallery.example/categories/getAll")) {
				for (File folder : list(categories)) {
					data.put(new JSONObject().put("id", folder.getName()).put("title", folder.getName())
							.put("file256", encode(THUMBS, list(folder).get(0))));
				}
			} else if (feed.equals("api.gallery.example/images/getByCategory")) {
				pictures(data, list(new File(categories, uri.getQuery().replaceFirst("^id=", ""))));
			} else if (feed.equals("api.gallery.example/images/getByRandom")) {
				List<File> all = new ArrayList<>();
				for (File folder : list(categories)) {
					all.addAll(list(folder));
				}
				Collections.shuffle(all);
				pictures(data, all);
			} else if (feed.equals("apps.gallery.example/items/getItemsByRandom")) {
				List<String> apps = Files.readAllLines(new File(CATALOGUE, "apps.txt").toPath());
				Collections.shuffle(apps);
				for (String app : apps) {
					String[] fields = app.split("\t");
					data.put(new JSONObject().put("title", fields[0]).put("link", encode(fields[1]))
							.put("file256", encode(PICTURES, new File(CATALOGUE, fields[2]))));
				}
			} else {
				data = null;
				File file = new File(CATALOGUE, uri.getPath());
				if (uri.getHost().equals("img.gallery.example") && file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				}
			}
			if (data != null) {
				body = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static void pictures(JSONArray data, List<File> pictures) throws JSONException {
		for (File picture : pictures) {
			data.put(new JSONObject().put("file256", encode(THUMBS, picture)).put("file", encode(PICTURES, picture)));
		}
	}

	/** The URL-encoded address of a picture, or of its thumbnail with THUMBS. */
	private static String encode(String host, File file) {
		return encode(host + CATALOGUE.toURI().relativize(file.toURI()).getPath());
	}

	private static String encode(String url) {
		return URLEncoder.encode(url, StandardCharsets.UTF_8);
	}
}
