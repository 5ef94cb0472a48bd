package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the SDK's backend (account, order, report and ad config servers): one in-memory
 * HTTP server on 127.0.0.1:18771. Each area registers its routes in its own file (one line in
 * the constructor below) and computes its replies from its own state.
 */
public final class StubServer {
	public static final int PORT = 18771;
	public static final String URL = "http://127.0.0.1:" + PORT;
	/** Key under which the running HttpServer is kept JVM-wide, so a second sandbox can stop it. */
	private static final String RUNNING = "stubserver.running";
	private static StubServer instance;

	/** Computes the reply to one request. */
	public interface Route {
		Reply handle(Request r) throws Exception;
	}

	private final Map<String, Route> routes = new TreeMap<String, Route>();
	private final List<Runnable> resets = new ArrayList<Runnable>();
	private final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
	private final AtomicInteger busy = new AtomicInteger();
	private HttpServer server;

	/** One line per area; runs once the singleton is set, so an area may call get(). */
	private void registerAreas() {
		CoreRoutes.register(this);
		ReportRoutes.register(this);
		AccountRoutes.register(this);
		PayRoutes.register(this);
		AdRoutes.register(this);
	}

	public static synchronized StubServer get() {
		if (instance == null) {
			instance = new StubServer();
			instance.registerAreas();
		}
		return instance;
	}

	/** Starts listening; does nothing when already running. */
	public synchronized StubServer start() {
		if (server != null) {
			return this;
		}
		Object old = System.getProperties().get(RUNNING);
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		} catch (java.io.IOException e) {
			throw new IllegalStateException("stub server cannot listen on " + PORT, e);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.getProperties().put(RUNNING, server);
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			System.getProperties().remove(RUNNING);
			server = null;
		}
	}

	/**
	 * Registers a route. A pattern ending in "*" matches every path that starts with the rest;
	 * any other pattern matches that path only. Exact patterns win, then the longest prefix.
	 */
	public synchronized void route(String pattern, Route route) {
		routes.put(pattern, route);
	}

	/** Runs on {@link #reset()}: an area clears its state there. */
	public synchronized void onReset(Runnable r) {
		resets.add(r);
	}

	/** Every request so far whose path starts with the prefix, oldest first. */
	public List<Request> requests(String pathPrefix) {
		List<Request> out = new ArrayList<Request>();
		synchronized (log) {
			for (Request r : log) {
				if (r.path.startsWith(pathPrefix)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	public List<Request> requests() {
		return requests("");
	}

	/** Forgets the request log. */
	public void clear() {
		log.clear();
	}

	/** Forgets the request log and every area's state. */
	public synchronized void reset() {
		clear();
		for (Runnable r : resets) {
			r.run();
		}
	}

	/** Requests being handled right now. */
	public int busy() {
		return busy.get();
	}

	/** Prints a line of what the server does besides replying, e.g. a code it would text. */
	public void say(String what) {
		System.out.println("server " + what);
	}

	private void serve(HttpExchange ex) {
		busy.incrementAndGet();
		try {
			Request req = new Request(ex);
			log.add(req);
			System.out.println("server " + req.method + " " + req.target + (req.body.isEmpty() ? "" : " " + req.body.replaceAll("[\\r\\n]+", " ")));
			Reply reply;
			try {
				Route route = find(req.path);
				synchronized (this) {
					reply = route == null ? notFound(req) : route.handle(req);
				}
			} catch (Exception e) {
				say("error " + req.path + ": " + e);
				reply = Reply.json(500, new JSONObject().put("resultCode", 500).put("code", "500").put("errMsg", String.valueOf(e)));
			}
			for (Map.Entry<String, String> h : reply.headers.entrySet()) {
				ex.getResponseHeaders().add(h.getKey(), h.getValue());
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			boolean noBody = "HEAD".equals(req.method) || reply.body.length == 0;
			ex.sendResponseHeaders(reply.code, noBody ? -1 : reply.body.length);
			if (!noBody) {
				OutputStream out = ex.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} catch (Exception e) {
			say("error " + e);
		} finally {
			ex.close();
			busy.decrementAndGet();
		}
	}

	private synchronized Route find(String path) {
		Route r = routes.get(path);
		if (r != null) {
			return r;
		}
		String best = null;
		for (String p : routes.keySet()) {
			if (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1))
					&& (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		return best == null ? null : routes.get(best);
	}

	private static Reply notFound(Request r) throws Exception {
		return Reply.json(404, new JSONObject().put("resultCode", 404).put("code", "404").put("errMsg", "no such path: " + r.path));
	}

	/** One request as received: method, path, query, body and headers (names lower-case). */
	public static final class Request {
		public final String method;
		public final String path;
		public final String query;
		/** path plus "?query" when there is one */
		public final String target;
		public final String body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		Request(HttpExchange ex) throws java.io.IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = ex.getRequestURI().getRawQuery();
			target = query == null ? path : path + "?" + query;
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
			}
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		}

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}

		/** The body as a JSON object (an empty one if the body is empty). */
		public JSONObject json() throws Exception {
			return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
		}

		public JSONArray jsonArray() throws Exception {
			return new JSONArray(body);
		}

		/** Query and form parameters (a url-encoded body) by name. */
		public Map<String, String> form() throws Exception {
			Map<String, String> out = new LinkedHashMap<String, String>();
			String all = (query == null ? "" : query) + "&"
					+ (body.trim().startsWith("{") || body.trim().startsWith("[") ? "" : body);
			for (String pair : all.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
			return out;
		}

		/** A parameter from the JSON body's top level, else from the query or form; null if absent. */
		public String param(String name) throws Exception {
			String t = body.trim();
			if (t.startsWith("{")) {
				JSONObject o = new JSONObject(t);
				if (o.has(name) && !o.isNull(name)) {
					return String.valueOf(o.get(name));
				}
			}
			return form().get(name);
		}

		@Override
		public String toString() {
			return method + " " + target + " " + body;
		}
	}

	/** A reply: status, content type, body bytes and extra headers. */
	public static final class Reply {
		public final int code;
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Reply(int code, String type, String body) {
			this.code = code;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}

		public static Reply json(Object json) {
			return json(200, json);
		}

		public static Reply json(int code, Object json) {
			return new Reply(code, "application/json; charset=utf-8", String.valueOf(json));
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text);
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}
}
