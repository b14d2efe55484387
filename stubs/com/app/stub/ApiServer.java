/*
 * Each request is counted and handled under one lock. A page of page_size rows also carries
 * current_page, total_pages and a now_at moved by clockOffset, and any path not otherwise known
 * returns the user object.
 */
package com.app.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 * Stand-in for the app's API server: serves stubs/data.json on a loopback port, lists in pages; marks
 * messages read, records follows. With no signed-in user, every reply is an error.
 */
public class ApiServer {

	public final JsonObject data;
	public final Set<String> following = new HashSet<>();
	public final String url;
	public int requests = 0;
	public long clockOffset = 0;
	private final HttpServer server;

	public ApiServer(int port) throws IOException {
		try (FileReader reader = new FileReader("stubs/data.json")) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		requests++;
		String path = exchange.getRequestURI().getPath().substring(1);
		// The value of the request's first parameter: the page, or the uid.
		String value = String.valueOf(exchange.getRequestURI().getQuery()).replaceAll("^\\w+=([^&]*).*", "$1");
		JsonObject reply = new JsonObject();
		if (!data.has("user")) {
			reply.addProperty("error", -1);
			reply.addProperty("error_reason", "Please sign in");
		} else if (path.equals("messages") || path.equals("followers")) {
			reply = page(data.getAsJsonObject(path), Integer.parseInt(value));
		} else if (path.equals("follow")) {
			following.add(value);
		} else if (path.equals("unfollow")) {
			following.remove(value);
		} else if (path.equals("read_all")) {
			for (JsonElement user : data.getAsJsonObject("messages").getAsJsonArray("list")) {
				user.getAsJsonObject().addProperty("unaccepted_num", 0);
			}
		} else {
			reply = data.getAsJsonObject("user");
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The section with one page of its list, and the server's clock. */
	private JsonObject page(JsonObject section, int page) {
		JsonObject reply = section.deepCopy();
		JsonArray all = section.getAsJsonArray("list");
		int size = data.get("page_size").getAsInt();
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.add(all.get(i));
		}
		reply.add("list", list);
		reply.addProperty("current_page", page);
		reply.addProperty("total_pages", Math.max(1, (all.size() + size - 1) / size));
		reply.addProperty("now_at", System.currentTimeMillis() / 1000 + clockOffset);
		return reply;
	}
}
