// Stand-in for the app's own server and for the Appnext offer-wall API, which can't be had here.
// Run: java stubs/StandInServer.java <port> <data folder>. It listens on 127.0.0.1 and serves from the folder:
//   GET /newage/telneren.php                      settings.json
//   GET /api/telneren.php                         apps.json
//   GET /images/<name>                            images/<name>
//   GET /offerWallApi.aspx?id=..&cnt=N&type=json  {"apps":[...]} with the first N offers of offers.json (a JSON array, one offer a line)
// Anything else, or a missing file: 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StandInServer {

	private static final Pattern CNT = Pattern.compile("(?:^|&)cnt=(\\d+)(?:&|$)");

	public static void main(String[] args) throws IOException {
		final Path dir = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				respond(exchange, dir);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	private static void respond(HttpExchange exchange, Path dir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Matcher cnt = CNT.matcher(query == null ? "" : query);
		Path file = null;
		if (!exchange.getRequestMethod().equals("GET")) {
			// only GET is served
		} else if (path.equals("/newage/telneren.php")) {
			file = dir.resolve("settings.json");
		} else if (path.equals("/api/telneren.php")) {
			file = dir.resolve("apps.json");
		} else if (path.matches("/images/[^/]+") && !path.contains("..")) {
			file = dir.resolve(path.substring(1));
		} else if (path.equals("/offerWallApi.aspx") && cnt.find()) {
			file = dir.resolve("offers.json");
		}
		if (file == null || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = Files.readAllBytes(file);
		if (path.equals("/offerWallApi.aspx")) {
			String offers = firstItems(new String(body, StandardCharsets.UTF_8), Integer.parseInt(cnt.group(1)));
			body = ("{\"apps\":[" + offers + "]}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	/** The first n items of a JSON array written one item a line, joined by commas */
	private static String firstItems(String array, int n) {
		return array.lines().map(String::trim).filter(line -> line.startsWith("{")).limit(n)
				.map(line -> line.replaceAll(",$", "")).collect(Collectors.joining(","));
	}
}
