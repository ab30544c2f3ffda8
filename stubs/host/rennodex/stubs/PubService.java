// Stand-in for the pub's web service: answers the app's webservice calls on 127.0.0.1 from a JSON data file.
package rennodex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubService {

	// search.php type (tab name) -> kind of rows in the data file
	private static final Map<String, String> KINDS = Map.of("promotion", "promotions",
			"specials", "specials", "news", "news", "event", "events");

	private final HttpServer server;
	private final JSONObject data;
	private final File images;
	private final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

	private PubService(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		images = new File(dataFile.getParentFile(), "images");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves dataFile, and pictures from the images folder beside it. */
	public static PubService start(File dataFile) throws IOException, JSONException {
		return new PubService(dataFile);
	}

	/** Base address, e.g. "http://127.0.0.1:PORT/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Query parameters of every register.php call, in order. */
	public List<Map<String, String>> registrations() {
		return registrations;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = null;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/images/")) {
			File picture = new File(images, name);
			if (picture.isFile()) {
				body = Files.readAllBytes(picture.toPath());
				type = "image/png";
			}
		} else {
			try {
				JSONObject result = answer(name, query(ex.getRequestURI().getRawQuery()));
				if (result != null) {
					body = new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() > 0) {
				String[] kv = pair.split("=", 2);
				q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The "result" object for an endpoint, or null when the endpoint is unknown. */
	private JSONObject answer(String endpoint, Map<String, String> q) throws JSONException {
		int pageSize = data.getInt("page_size");
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		switch (endpoint) {
		case "menu_option_serv.php": {
			JSONObject tabs = data.getJSONObject("tabs");
			JSONArray menu = new JSONArray();
			for (int i = 0; i < tabs.getJSONArray("menu").length(); i++) {
				menu.put(new JSONObject().put("menu", tabs.getJSONArray("menu").getString(i)));
			}
			return answer(menu).put("default", tabs.getString("default"));
		}
		case "bussiness_schedule.php": {
			JSONObject business = data.getJSONObject("business");
			return answer(business.getJSONArray("data")).put("website", business.getString("website"))
					.put("phone", business.getString("phone"));
		}
		case "promo.php":
			return rows("promotions", "", page, pageSize);
		case "specials.php":
			return rows("specials", "", page, pageSize);
		case "news.php":
			return rows("news", "", page, pageSize);
		case "events.php":
			return rows("events", "", page, pageSize);
		case "menu_serve.php":
			return rows("menu", q.getOrDefault("search", ""), page, Integer.parseInt(q.get("per_page")));
		case "new_item.php":
			return rows("new_items", q.getOrDefault("search", ""), page, Integer.parseInt(q.get("per_page")));
		case "search.php":
			return rows(KINDS.get(q.get("type").toLowerCase(Locale.US)), q.get("key"), 1, Integer.MAX_VALUE);
		case "location_serv.php":
			return locations(Double.parseDouble(q.get("ulat")), Double.parseDouble(q.get("ulng")));
		case "register.php":
			registrations.add(q);
			return new JSONObject().put("status", "true");
		default:
			return null;
		}
	}

	/** {"status": "true", "data": rows}, or status "false" when there are no rows. */
	private static JSONObject answer(JSONArray rows) throws JSONException {
		return new JSONObject().put("status", rows.length() > 0 ? "true" : "false").put("data", rows);
	}

	/** Page of the rows of kind whose title or description holds search (any case). */
	private JSONObject rows(String kind, String search, int page, int size) throws JSONException {
		JSONArray all = kind == null ? new JSONArray() : data.getJSONArray(kind);
		JSONArray out = new JSONArray();
		String s = search.toLowerCase(Locale.US);
		int skip = (page - 1) * size;
		for (int i = 0; i < all.length() && out.length() < size; i++) {
			JSONObject row = all.getJSONObject(i);
			if ((row.getString("title").toLowerCase(Locale.US).contains(s)
					|| row.getString("description").toLowerCase(Locale.US).contains(s)) && skip-- <= 0) {
				out.put(withPictures(row));
			}
		}
		return answer(out);
	}

	/** Copy of a row with its picture names turned into URLs on this service. */
	private JSONObject withPictures(JSONObject row) throws JSONException {
		JSONObject out = new JSONObject(row.toString());
		out.put("image", picture(row.getString("image")));
		JSONArray items = out.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			items.getJSONObject(i).put("item_image", picture(items.getJSONObject(i).getString("item_image")));
		}
		return out;
	}

	private String picture(String name) {
		return name.length() == 0 ? "" : url() + "images/" + name;
	}

	/** All locations, each with its distance "dst" in km from (lat, lng). */
	private JSONObject locations(double lat, double lng) throws JSONException {
		JSONObject locations = data.getJSONObject("locations");
		JSONArray out = new JSONArray();
		for (int i = 0; i < locations.getJSONArray("data").length(); i++) {
			JSONObject row = new JSONObject(locations.getJSONArray("data").getJSONObject(i).toString());
			double km = haversine(lat, lng, row.getDouble("lat"), row.getDouble("lng"));
			out.put(row.put("dst", String.format(Locale.US, "%.2f", km)));
		}
		return answer(out).put("distance", locations.getString("distance"));
	}

	private static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
