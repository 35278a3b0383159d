/*
 * Stand-in for the game's registration server (the real one is not rebuilt here). Start it with
 * `java stubs/GameServer.java 8080`. It answers POST /register (regId, playerId, gameId) and
 * POST /unregister (regId) with 200, keeps the registrations and prints each request; a request
 * with no regId gets 400.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

	static final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/register", exchange -> answer(exchange, true));
		server.createContext("/unregister", exchange -> answer(exchange, false));
		server.start();
		System.out.println("Game server listening on http://localhost:" + args[0]);
	}

	static void answer(HttpExchange exchange, boolean register) throws IOException {
		Map<String, String> form = new TreeMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		String regId = form.get("regId");
		int status = !"POST".equals(exchange.getRequestMethod()) ? 405 : regId == null ? 400 : 200;
		if (status == 200 && register) {
			registrations.put(regId, form);
		} else if (status == 200) {
			registrations.remove(regId);
		}
		System.out.println(exchange.getRequestURI().getPath() + " " + form + " -> " + status + "; registered now: " + registrations);
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
