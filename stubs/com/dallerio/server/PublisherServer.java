/*
 * Stand-in for the publisher's server: a small HTTP server (JDK com.sun.net.httpserver) on the
 * loopback address and any free port. It is not the real server; it answers the endpoints that the
 * SDK calls from what it is sent. The endpoints are registered by SdkEndpoints (accounts, pay,
 * notices, configuration, ...), OAuthEndpoints (the sign-in services) and GataEndpoints (GATA).
 */
package com.dallerio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class PublisherServer {

	/** One endpoint: answers a request. */
	public interface Route {
		Reply handle(Request request) throws Exception;
	}

	/** What the SDK sent: method, path, decoded query and form values, raw body, headers. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String body;
		public final Map<String, String> params;
		public final Map<String, List<String>> headers;

		Request(String method, String path, String body, Map<String, String> params,
				Map<String, List<String>> headers) {
			this.method = method;
			this.path = path;
			this.body = body;
			this.params = params;
			this.headers = headers;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** The answer: status, content type and body. */
	public static final class Reply {
		public final int status;
		public final String contentType;
		public final String body;

		public Reply(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(String body) {
			return new Reply(200, "application/json; charset=utf-8", body);
		}

		public static Reply text(String body) {
			return new Reply(200, "text/plain; charset=utf-8", body);
		}

		public static Reply html(String body) {
			return new Reply(200, "text/html; charset=utf-8", body);
		}
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** Every request received, oldest first, for a test or the example to read. */
	public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

	private PublisherServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		SdkEndpoints.register(this);
		OAuthEndpoints.register(this);
		GataEndpoints.register(this);
	}

	/** Starts a server on 127.0.0.1 and a free port. */
	public static PublisherServer start() throws IOException {
		PublisherServer server = new PublisherServer();
		server.http.start();
		return server;
	}

	/** "http://127.0.0.1:port/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers the route for a path such as "/api/login". */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The requests received on a path, oldest first. */
	public List<Request> requests(String path) {
		List<Request> found = new ArrayList<Request>();
		synchronized (received) {
			for (Request r : received) {
				if (r.path.equals(path)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String body = read(exchange.getRequestBody());
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(query, params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body, params);
			}
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body,
					params, exchange.getRequestHeaders());
			received.add(request);
			Route route = routes.get(request.path);
			reply = route == null ? new Reply(404, "text/plain", "no such endpoint: " + request.path)
					: route.handle(request);
		} catch (Exception e) {
			reply = new Reply(500, "text/plain", String.valueOf(e));
		}
		byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
		exchange.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
