package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's report and service parts: crash reports ("/api/log/error"), role
 * data ("/netpay/role"), the play-time heartbeat ("/z/12"), the in-game activity list and pages,
 * the init message with its forced move ("/login/init/getMsg"), account recovery
 * ("/login/init/ckAccount"), the new APK ("/download/app.apk") and the game's user data
 * ("/ck/online/app/login"). It keeps what it gets; a forced move is asked only when a test calls
 * {@link #forceMove} or the JVM runs with -Dstubserver.forceMove=1.
 */
public final class ReportRoutes {
	private static ReportRoutes instance;

	private final List<JSONObject> errors = new ArrayList<JSONObject>();
	private final List<JSONObject> roles = new ArrayList<JSONObject>();
	private final List<JSONObject> beats = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> activities = new LinkedHashMap<String, JSONObject>();
	/** the game's user id -> the CK uid given to it */
	private final Map<String, String> gameUsers = new LinkedHashMap<String, String>();
	private int heartbeatSeconds;
	private String moveDoc;

	static void register(StubServer s) {
		final ReportRoutes r = new ReportRoutes();
		instance = r;
		r.defaults();
		s.route("/api/log/error", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				r.errors.add(q.json());
				return StubServer.Reply.json(new JSONObject().put("code", "0"));
			}
		});
		s.route("/netpay/role", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				JSONObject role = q.json().optJSONObject("role");
				if (role == null) {
					return StubServer.Reply.json(error(1, "role is missing"));
				}
				r.roles.add(role);
				return StubServer.Reply.json(new JSONObject().put("resultCode", 0));
			}
		});
		s.route("/z/12", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				r.beats.add(q.json());
				return StubServer.Reply.json(new JSONObject().put("resultCode", 0).put("data", r.heartbeatSeconds));
			}
		});
		s.route("/ck/online/activity/list", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				String id = q.json().optString("activityId");
				JSONArray list = new JSONArray();
				for (JSONObject a : r.activities.values()) {
					if (id.isEmpty() || id.equals(a.getString("activityId"))) {
						list.put(a);
					}
				}
				return StubServer.Reply.json(new JSONObject().put("resultCode", 0).put("result", list));
			}
		});
		s.route("/activity/page/*", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				JSONObject a = r.activities.get(q.path.substring("/activity/page/".length()));
				if (a == null) {
					return new StubServer.Reply(404, "text/html; charset=utf-8", "<html><body>no such activity</body></html>");
				}
				Map<String, String> p = q.form();
				return new StubServer.Reply(200, "text/html; charset=utf-8", "<html><body><h1>" + a.getString("activityName")
						+ "</h1><p>role " + p.get("roleId") + " on server " + p.get("serverId") + "</p></body></html>");
			}
		});
		s.route("/login/init/getMsg", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				String doc = r.moveDoc != null ? r.moveDoc
						: "1".equals(System.getProperty("stubserver.forceMove")) ? DEFAULT_DOC : null;
				if (doc == null) {
					return StubServer.Reply.json(new JSONObject().put("switch", 0));
				}
				return StubServer.Reply.json(new JSONObject().put("switch", 1).put("doc", doc)
						.put("url", StubServer.URL + "/download/app.apk"));
			}
		});
		s.route("/login/init/ckAccount", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				JSONArray pairs = q.json().optJSONArray("t");
				JSONArray accounts = new JSONArray();
				for (int i = 0; pairs != null && i < pairs.length(); i++) {
					JSONObject p = pairs.getJSONObject(i);
					AccountRoutes.Account a = AccountRoutes.get().account(p.optString("uid"));
					if (a != null && a.token != null && a.token.equals(p.optString("token"))) {
						accounts.put(new JSONObject().put("a", a.name).put("p", a.password));
					}
				}
				if (accounts.length() == 0) {
					return StubServer.Reply.json(new JSONObject().put("code", 1).put("msg", "no account for these tokens"));
				}
				return StubServer.Reply.json(new JSONObject().put("code", 0).put("accounts", accounts));
			}
		});
		s.route("/download/app.apk", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) {
				StringBuilder b = new StringBuilder("PK");
				while (b.length() < 40000) {
					b.append("new version of the game ");
				}
				return new StubServer.Reply(200, "application/vnd.android.package-archive", b.toString());
			}
		});
		s.route("/ck/online/app/login", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request q) throws Exception {
				JSONObject verify = q.json().optJSONObject("verifyInfo");
				String userId = verify == null ? "" : verify.optString("userId");
				if (userId.isEmpty()) {
					return StubServer.Reply.json(error(1, "用户信息为空"));
				}
				String uid = r.gameUsers.get(userId);
				if (uid == null) {
					uid = String.valueOf(880000 + r.gameUsers.size() + 1);
					r.gameUsers.put(userId, uid);
				}
				return StubServer.Reply.json(new JSONObject().put("resultCode", 0).put("result", new JSONObject().put("uid", uid)));
			}
		});
		s.onReset(new Runnable() {
			@Override
			public void run() {
				r.errors.clear();
				r.roles.clear();
				r.beats.clear();
				r.gameUsers.clear();
				r.defaults();
			}
		});
	}

	private static final String DEFAULT_DOC = "游戏已迁移到新版本，请下载安装新版本继续游戏;您的账号：%1$s;您的密码：%2$s";

	private void defaults() {
		heartbeatSeconds = 300;
		moveDoc = null;
		activities.clear();
		addActivity("1001", "签到有礼");
		addActivity("1002", "充值返利");
	}

	private static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("resultCode", code).put("errMsg", msg);
	}

	public static ReportRoutes get() {
		StubServer.get();
		return instance;
	}

	/** Adds (or renames) an activity; its page is served at /activity/page/&lt;id&gt;. */
	public void addActivity(String id, String name) {
		synchronized (StubServer.get()) {
			try {
				activities.put(id, new JSONObject().put("activityId", id).put("activityUrl", StubServer.URL + "/activity/page/" + id)
						.put("activityName", name).put("styleId", "1"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Seconds the heartbeat reply asks the client to wait before the next report. */
	public void setHeartbeatSeconds(int seconds) {
		synchronized (StubServer.get()) {
			heartbeatSeconds = seconds;
		}
	}

	/** Asks for a forced move with this text (lines split on ';', %1$s account, %2$s password); null: none. */
	public void forceMove(String doc) {
		synchronized (StubServer.get()) {
			moveDoc = doc;
		}
	}

	/** Crash and script-error reports received, oldest first. */
	public List<JSONObject> errors() {
		synchronized (StubServer.get()) {
			return new ArrayList<JSONObject>(errors);
		}
	}

	/** The "role" objects of the role data received. */
	public List<JSONObject> roles() {
		synchronized (StubServer.get()) {
			return new ArrayList<JSONObject>(roles);
		}
	}

	/** Heartbeats received. */
	public List<JSONObject> beats() {
		synchronized (StubServer.get()) {
			return new ArrayList<JSONObject>(beats);
		}
	}
}
