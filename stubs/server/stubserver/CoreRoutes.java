package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the backend's core parts: the host check ("/") and the event log
 * ("/api/log/affair"), which stores every event it gets.
 */
public final class CoreRoutes {
	private static CoreRoutes instance;
	private final List<JSONObject> events = new ArrayList<JSONObject>();

	static void register(StubServer s) {
		final CoreRoutes core = new CoreRoutes();
		instance = core;
		s.route("/", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) {
				if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
					return new StubServer.Reply(405, "text/plain", "");
				}
				return StubServer.Reply.text("ok");
			}
		});
		s.route("/api/log/affair", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				JSONArray list = r.jsonArray();
				synchronized (core.events) {
					for (int i = 0; i < list.length(); i++) {
						core.events.add(list.getJSONObject(i));
					}
				}
				return StubServer.Reply.json(new JSONObject().put("resultCode", 0));
			}
		});
		s.onReset(new Runnable() {
			@Override
			public void run() {
				synchronized (core.events) {
					core.events.clear();
				}
			}
		});
	}

	public static CoreRoutes get() {
		StubServer.get();
		return instance;
	}

	/** Every event stored, oldest first. */
	public List<JSONObject> events() {
		synchronized (events) {
			return new ArrayList<JSONObject>(events);
		}
	}

	/** The stored events of one type. */
	public List<JSONObject> events(int type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : events()) {
			if (e.optInt("type", Integer.MIN_VALUE) == type) {
				out.add(e);
			}
		}
		return out;
	}
}
