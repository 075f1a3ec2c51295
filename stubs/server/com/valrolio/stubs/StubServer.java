// Stand-in for the platform's web services: each answer is computed from the request, over announces made in code.
package com.valrolio.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves three paths from one handler on a cached thread pool. /announces lists ids 1 to 150
 * (every id for universe sale, multiples of 3 for gallerysale), filtered by postCode, agency and
 * priceMax, sorted by date, price or surface with ties in ascending id, then paged by offset and
 * size. /districtinfo builds an agency for any five-digit post code. /photos/ returns a
 * single-colour PNG at the requested size. Price, surface, date and post code are pure functions
 * of the id, so each answer follows from the request alone.
 */
public class StubServer {

	private static final String[] _CODES = { "75001", "75002", "69001" };
	private static final String[] _KINDS = { "Appartement", "Maison", "Studio", "Loft" };

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange http) throws IOException {
				_handle(http);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18935;
		start(port);
		System.out.println("StubServer listening on http://localhost:" + port + "/");
	}

	// Unreadable requests get a 400, unknown post codes (NoSuchElementException) a 404
	private static void _handle(HttpExchange http) throws IOException {
		int status = 200;
		String type = "application/json";
		byte[] body;
		try {
			String path = http.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			for (String pair : String.valueOf(http.getRequestURI().getRawQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
			if (path.startsWith("/photos/")) {
				body = _photo(path.substring(8), params.get("size"));
				type = "image/png";
			} else if (path.equals("/announces")) {
				body = _announces(http, params).getBytes(UTF_8);
			} else if (path.equals("/districtinfo")) {
				body = _district(params.get("postCode")).getBytes(UTF_8);
			} else {
				throw new IllegalArgumentException("Unknown path " + path);
			}
		} catch (Exception e) {
			status = e instanceof NoSuchElementException ? 404 : 400;
			type = "text/plain";
			body = String.valueOf(e.getMessage()).getBytes(UTF_8);
		}
		http.getResponseHeaders().set("Content-Type", type);
		http.sendResponseHeaders(status, body.length);
		http.getResponseBody().write(body);
		http.close();
	}

	private static int _int(Map<String, String> params, String name, int fallback) {
		return params.containsKey(name) ? Integer.parseInt(params.get(name)) : fallback;
	}

	// Varied, not monotonic in the id; the day is a permutation of 1..150
	private static int _field(String name, int id) {
		return name.equals("price") ? 80000 + id * 7919 % 400 * 1000 : name.equals("surface") ? 18 + id * 53 % 131 : id * 37 % 151;
	}

	// 50 announces per code, about 16 among the multiples of 3
	private static String _code(int id) {
		return _CODES[(id - 1 + (id - 1) / 3) % 3];
	}

	private static String _announces(HttpExchange http, Map<String, String> params) {
		String universe = params.get("universe");
		int step = "sale".equals(universe) ? 1 : "gallerysale".equals(universe) ? 3 : 0;
		final String order = params.getOrDefault("order", "date");
		if (step == 0 || !order.matches("date|price|surface")) {
			throw new IllegalArgumentException("Unknown universe or order: " + universe + ", " + order);
		}
		final int sign = "1".equals(params.get("asc")) ? 1 : -1;
		int offset = _int(params, "offset", 0);
		int size = _int(params, "size", 25);
		int priceMax = _int(params, "priceMax", Integer.MAX_VALUE);
		List<Integer> ids = new ArrayList<Integer>();
		for (int id = step; id <= 150; id += step) {
			String code = _code(id);
			if (params.getOrDefault("postCode", code).equals(code) && params.getOrDefault("agency", "agence-" + code).equals("agence-" + code) && _field("price", id) <= priceMax) {
				ids.add(id);
			}
		}
		Collections.sort(ids, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				int c = sign * Integer.compare(_field(order, a), _field(order, b));
				return c != 0 ? c : Integer.compare(a, b);
			}
		});
		String host = http.getRequestHeaders().getFirst("Host");
		String tokens = "";
		for (int w = 120; w <= 480; w *= 2) {
			tokens += (w > 120 ? ", " : "") + "{\"class\": \"com.talrirex.mobile.images.descriptors.RemoteImageSizedToken\", \"token\": \"" + w + "x" + w * 3 / 4
					+ "\", \"width\": " + w + ", \"height\": " + w * 3 / 4 + "}";
		}
		StringBuilder json = new StringBuilder("{\"total\": " + ids.size() + ", \"announces\": [");
		for (int i = offset; i < ids.size() && i < (long) offset + size; i++) {
			int id = ids.get(i);
			String code = _code(id);
			int price = _field("price", id), fees = price * 3 / 100;
			String description = _KINDS[id % 4] + " de " + _field("surface", id) + " m\u00b2 au " + code + "."
					+ ("0".equals(params.get("fees")) ? "" : " Frais d'agence : " + fees + " \u20ac.");
			json.append((i > offset ? ", " : "") + "{\"id\": " + id + ", \"title\": " + _str(_KINDS[id % 4] + " " + (2 + id % 5) + " pi\u00e8ces n\u00b0" + id)
					+ ", \"price\": " + price + ", \"description\": " + _str(description) + ", \"postCode\": \"" + code
					+ "\", \"photo\": {\"format\": " + _str("http://" + host + "/photos/" + id + "?size={token}")
					+ ", \"tokenPlaceholder\": \"{token}\", \"sizedTokens\": [" + tokens + "]}}");
		}
		return json.append("]}").toString();
	}

	private static String _district(String code) {
		if (code == null || !code.matches("[0-9]{5}")) {
			throw new NoSuchElementException("No agency for post code " + code);
		}
		return "{\"name\": \"Agence Locales " + code + "\", \"address\": \"" + (1 + Integer.parseInt(code) % 40) + " rue du March\u00e9, " + code
				+ "\", \"phone\": \"" + ("014" + code + "00").replaceAll("(..)(?!$)", "$1 ") + "\"}";
	}

	private static byte[] _photo(String id, String size) throws IOException {
		String[] wh = size.split("x");
		int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[wh.length - 1]);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(new java.awt.Color(id.hashCode() * 0x9E3779B1 & 0xFFFFFF));
		graphics.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String _str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
