package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the backend's ad config server ("/adConfig/adFrontEnd"): it answers the ad
 * platforms it is set up with (name, appId, videoPlaceId, priority, time = plays per day), by
 * default two GDT placements. Tests set other platforms with {@link #setPlatforms}.
 */
public final class AdRoutes {
	private static AdRoutes instance;
	private JSONArray platforms = defaults();

	static void register(StubServer s) {
		final AdRoutes ads = new AdRoutes();
		instance = ads;
		s.route("/adConfig/adFrontEnd", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				synchronized (ads) {
					return StubServer.Reply.json(new JSONObject().put("resultCode", 0).put("result", new JSONArray(ads.platforms.toString())));
				}
			}
		});
		s.onReset(new Runnable() {
			@Override
			public void run() {
				ads.setPlatforms(defaults());
			}
		});
	}

	public static AdRoutes get() {
		StubServer.get();
		return instance;
	}

	/** The platforms the next config request gets, e.g. built with {@link #platform}. */
	public synchronized void setPlatforms(JSONObject... list) {
		JSONArray arr = new JSONArray();
		for (JSONObject p : list) {
			arr.put(p);
		}
		setPlatforms(arr);
	}

	private synchronized void setPlatforms(JSONArray list) {
		platforms = list;
	}

	public static JSONObject platform(String name, String appId, String videoPlaceId, int priority, int time) {
		try {
			return new JSONObject().put("name", name).put("appId", appId).put("videoPlaceId", videoPlaceId)
					.put("priority", priority).put("time", time);
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONArray defaults() {
		return new JSONArray().put(platform("gdt", "1110000001", "8000000001", 1, 3))
				.put(platform("gdt", "1110000001", "8000000002", 2, 3));
	}
}
