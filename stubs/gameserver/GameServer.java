// Plain stand-in for the game's web server (games/pay/ranking/crashreport hosts on :8040, more games on :8041):
// keeps posts in memory, answers gifts given at start once, and serves small HTML pages. JDK only.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	private static final Set<String> POSTS = Set.of("ranking/update.aspx", "pay.aspx", "report.aspx");
	private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();
	private final Map<String, String[]> gifts = new ConcurrentHashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();

	public GameServer(Path giftsFile) {
		if (giftsFile == null)
			return;
		try {
			for (String line : Files.readAllLines(giftsFile, StandardCharsets.UTF_8)) {
				String[] f = line.split("\t", 3);
				if (f.length == 3 && !f[0].isBlank())
					give(f[0].trim(), f[1].trim(), f[2].strip());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Path.of(args[0]) : null).start();
		System.out.println("GameServer listening on 127.0.0.1:8040 and 127.0.0.1:8041");
	}

	public void give(String phoneid, String counts, String message) {
		gifts.put(phoneid, new String[] { counts, message });
	}

	public synchronized void start() throws IOException {
		try {
			for (int port : new int[] { 8040, 8041 }) {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				s.createContext("/", this::handle);
				servers.add(s);
				s.start();
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	public synchronized void stop() {
		for (HttpServer s : servers)
			s.stop(0);
		servers.clear();
	}

	public List<Map<String, String>> posts(String path) {
		return List.copyOf(posts.getOrDefault(path, List.of()));
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			boolean post = "POST".equals(ex.getRequestMethod());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (POSTS.contains(path)) {
				if (!post) {
					reply(ex, 405, "text/plain", "POST only");
					return;
				}
				Map<String, String> fields = Collections.unmodifiableMap(decode(body));
				posts.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(fields);
				System.out.println("POST " + path + " " + fields.toString().replace("\r", "\\r").replace("\n", "\\n"));
				reply(ex, 200, "text/plain", "ok");
			} else if (path.equals("gift.aspx")) {
				Map<String, String> fields = decode(post ? body : ex.getRequestURI().getRawQuery());
				String[] gift = fields.get("phoneid") == null ? null : gifts.remove(fields.get("phoneid"));
				reply(ex, 200, "text/html", gift == null ? "<div>false</div>"
						: "<div>true</div><div>" + esc(gift[0]) + "</div><div>" + esc(gift[1]) + "</div>");
			} else if (path.equals("notify.aspx")) {
				reply(ex, 200, "text/html", page("Notice", "There is no new notice."));
			} else if (path.equals("notice.aspx")) {
				reply(ex, 200, "text/html", page("Notice", "Welcome to the game. No news today."));
			} else if (path.equals("moregame.aspx")) {
				reply(ex, 200, "text/html", page("More games", "More games are coming soon."));
			} else if (path.equals("ranking/listing.aspx")) {
				reply(ex, 200, "text/html", page("Ranking", ranking()));
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		}
	}

	private String ranking() {
		List<Map<String, String>> list = new ArrayList<>(posts("ranking/update.aspx"));
		list.sort((a, b) -> Long.compare(score(b), score(a)));
		StringBuilder sb = new StringBuilder(list.isEmpty() ? "No scores yet." : "");
		for (int i = 0; i < list.size(); i++)
			sb.append(i == 0 ? "" : "<br>").append(i + 1).append(". ").append(esc(list.get(i).get("phoneid")))
					.append(" ").append(score(list.get(i)));
		return sb.toString();
	}

	private static long score(Map<String, String> post) {
		try {
			return Long.parseLong(post.getOrDefault("score", "").trim());
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (form == null || form.isEmpty())
			return fields;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static String page(String title, String line) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + line + "</p></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
