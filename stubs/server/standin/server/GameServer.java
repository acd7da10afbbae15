/*
 * Stand-in for the game's server: a small HTTP server on this machine that the app reaches through
 * the JVM's proxy setting (http.proxyHost/http.proxyPort), whatever host its URLs name. It answers
 * by path: the update notice and server ads (/update_bb.php, /update_bb_amz.php) from a JSON file,
 * stubs/server/update.json unless the setting server.update names another; score submission
 * (/score/upscore.php), the score lists (/score/query.php) and the best score of the last 24 hours
 * (/score/best24.php) from the scores it keeps; and the ads' icons (/icons/NAME.png) from
 * stubs/server/icons. The setting server.scores names a file that seeds it with scores, one per
 * line: player,score,age in hours.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GameServer {
	private static final Path HOME = Paths.get("stubs/server");
	private static final long DAY_MS = TimeUnit.HOURS.toMillis(24);

	private final HttpServer http;
	private final List<Score> scores = new ArrayList<>();
	/** Paths asked for, in order. */
	public final List<String> requests = new ArrayList<>();

	private static class Score {
		final String player;
		final int score;
		final long time;

		Score(String player, int score, long time) {
			this.player = player;
			this.score = score;
			this.time = time;
		}
	}

	private GameServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		String seed = System.getProperty("server.scores");
		if (seed != null) {
			long now = System.currentTimeMillis();
			for (String line : Files.readAllLines(Paths.get(seed))) {
				String[] field = line.split(",");
				if (field.length < 3) continue;
				scores.add(new Score(field[0].trim(), Integer.parseInt(field[1].trim()),
						now - (long) (Double.parseDouble(field[2].trim()) * TimeUnit.HOURS.toMillis(1))));
			}
		}
	}

	/** Starts the server and points the JVM's HTTP proxy at it. */
	public static GameServer start() throws IOException {
		GameServer server = new GameServer();
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	/** Stops answering; the proxy setting stays, so the app meets a server that is down. */
	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		synchronized (this) {
			requests.add(path);
		}
		try {
			if (path.equals("/update_bb.php") || path.equals("/update_bb_amz.php")) {
				String file = System.getProperty("server.update", HOME.resolve("update.json").toString());
				reply(exchange, 200, "application/json", Files.readAllBytes(Paths.get(file)));
			} else if (path.equals("/score/upscore.php")) {
				reply(exchange, 200, "application/json", submit(form(exchange)).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/score/query.php")) {
				reply(exchange, 200, "application/json", query().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/score/best24.php")) {
				List<Score> last24 = sorted(true);
				String best = "{\"best24\":" + (last24.isEmpty() ? 0 : last24.get(0).score) + "}";
				reply(exchange, 200, "application/json", best.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/icons/") && Files.isRegularFile(HOME.resolve(path.substring(1)))) {
				reply(exchange, 200, "image/png", Files.readAllBytes(HOME.resolve(path.substring(1))));
			} else {
				reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized String submit(Map<String, String> form) {
		String player = form.get("player");
		if (player == null || player.trim().isEmpty()) return answer(false, "The player's name is missing");
		int score;
		try {
			score = Integer.parseInt(form.get("score"));
		} catch (NumberFormatException e) {
			return answer(false, "The score is not a number");
		}
		scores.add(new Score(player, score, System.currentTimeMillis()));
		return answer(true, "Your score " + score + " is submitted");
	}

	private synchronized String query() {
		return "{\"success\":true,\"records\":{\"all\":" + list(sorted(false)) + ",\"last24\":" + list(sorted(true)) + "}}";
	}

	/** Kept scores, best first; only those of the last 24 hours when last24. */
	private synchronized List<Score> sorted(boolean last24) {
		long since = System.currentTimeMillis() - DAY_MS;
		List<Score> result = new ArrayList<>();
		for (Score score : scores) {
			if (!last24 || score.time >= since) result.add(score);
		}
		result.sort(Comparator.comparingInt((Score score) -> score.score).reversed());
		return result;
	}

	private static String list(List<Score> scores) {
		StringBuilder json = new StringBuilder("[");
		for (Score score : scores) {
			if (json.length() > 1) json.append(',');
			json.append("{\"player\":").append(quote(score.player)).append(",\"score\":").append(score.score).append('}');
		}
		return json.append(']').toString();
	}

	private static String answer(boolean success, String message) {
		return "{\"success\":" + success + ",\"message\":" + quote(message) + "}";
	}

	private static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') json.append('\\').append(c);
			else if (c < ' ') json.append(String.format("\\u%04x", (int) c));
			else json.append(c);
		}
		return json.append('"').toString();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		try (InputStream in = exchange.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
