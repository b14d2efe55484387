package com.app.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app's API server, which can't be had here: serves stubs/data.json on a loopback
 * port, lists in pages, and marks messages read and records follows. With no signed-in user, every
 * reply is an error.
 */
public class ApiServer {

	public final JsonObject data;
	public final Set<String> following = new HashSet<>();
	public int requests = 0;
	private final HttpServer server;

	public ApiServer(int port) throws IOException {
		try (FileReader reader = new FileReader("stubs/data.json")) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("API server stand-in at " + new ApiServer(8080).url());
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		requests++;
		// The value of the request's first parameter: the page, or the uid.
		String value = String.valueOf(exchange.getRequestURI().getQuery()).replaceAll("^\\w+=([^&]*).*", "$1");
		JsonArray users = data.getAsJsonArray("message_users");
		JsonObject reply = new JsonObject();
		if (!data.has("user")) {
			reply.addProperty("error", -1);
			reply.addProperty("error_reason", "Please sign in");
		} else {
			switch (exchange.getRequestURI().getPath()) {
			case "/messages":
				page(reply, users, value);
				reply.add("media_list", data.get("media_list"));
				reply.add("visitor_num", data.get("visitor_num"));
				reply.add("expire_at", data.get("expire_at"));
				reply.addProperty("now_at", System.currentTimeMillis() / 1000);
				break;
			case "/followers":
				page(reply, data.getAsJsonArray("followers"), value);
				reply.addProperty("followers_num", data.getAsJsonArray("followers").size());
				break;
			case "/follow":
				following.add(value);
				break;
			case "/unfollow":
				following.remove(value);
				break;
			case "/read_all":
				users.forEach(user -> user.getAsJsonObject().addProperty("unaccepted_num", 0));
				break;
			default:
				reply = data.getAsJsonObject("user");
			}
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private void page(JsonObject reply, JsonArray all, String page) {
		int number = Integer.parseInt(page);
		int size = data.get("page_size").getAsInt();
		JsonArray list = new JsonArray();
		for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
			list.add(all.get(i));
		}
		reply.addProperty("current_page", number);
		reply.addProperty("total_pages", Math.max(1, (all.size() + size - 1) / size));
		reply.add("list", list);
	}
}
