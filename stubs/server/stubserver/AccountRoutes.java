/*
 * The onReset hook registered below empties every map and sets realNameControl back to 0, so
 * accounts, tokens, codes and captchas last only until a reset or until the process ends, not
 * across runs as a live account server keeps its accounts.
 */
package stubserver;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stands in for the CK account server ("/ck/user/app/<n>/0/0", "vcImage"), the WeChat login
 * check ("/netpay/login/weixin/") and the WeChat real-name check ("/ck/online/init/userAuth").
 * Accounts live in memory: md5 passwords are checked, tokens issued and checked, codes generated,
 * printed (as they would be mailed or texted) and checked, real-name data checked.
 */
public final class AccountRoutes {
	private static AccountRoutes instance;

	public static final class Account {
		public String name, password, email = "", phone = "", token, realName, idCard;
		public int authStatus;
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> suggested = new LinkedHashMap<String, String>();
	/** email or phone -> the code sent there */
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** account name -> captcha text */
	private final Map<String, String> captchas = new LinkedHashMap<String, String>();
	private final Map<String, String> wxCodesUsed = new LinkedHashMap<String, String>();
	private final Random random = new Random();
	/** What the server asks of logins: 0 no real-name prompt, 1 optional, 2 forced. */
	private int realNameControl;

	static void register(StubServer s) {
		final AccountRoutes a = new AccountRoutes();
		instance = a;
		s.route("/ck/user/app/*", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				String op = r.path.substring("/ck/user/app/".length());
				if (op.startsWith("vcImage")) {
					return a.captcha(r.json());
				}
				return StubServer.Reply.json(a.user(op.split("/")[0], r.json()));
			}
		});
		s.route("/netpay/login/weixin/", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				return StubServer.Reply.json(a.weixin(r.json()));
			}
		});
		s.route("/ck/online/init/userAuth", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				return StubServer.Reply.json(a.userAuth(r.json()));
			}
		});
		s.onReset(new Runnable() {
			@Override
			public void run() {
				a.accounts.clear();
				a.suggested.clear();
				a.codes.clear();
				a.captchas.clear();
				a.wxCodesUsed.clear();
				a.realNameControl = 0;
			}
		});
	}

	public static AccountRoutes get() {
		StubServer.get();
		return instance;
	}

	public synchronized void setRealNameControl(int control) {
		realNameControl = control;
	}

	/** The code last sent to that email or phone (as the player reads it there), or null. */
	public synchronized String code(String target) {
		return codes.get(target);
	}

	/** The captcha text last drawn for that account name, or null. */
	public synchronized String captcha(String name) {
		return captchas.get(name);
	}

	/** The stored account of that name, or null. */
	public synchronized Account account(String name) {
		return accounts.get(name);
	}

	private JSONObject user(String op, JSONObject body) throws Exception {
		JSONObject user = body.optJSONObject("user") == null ? new JSONObject() : body.optJSONObject("user");
		JSONObject verify = body.optJSONObject("verify") == null ? new JSONObject() : body.optJSONObject("verify");
		JSONObject session = body.optJSONObject("session") == null ? new JSONObject() : body.optJSONObject("session");
		String name = user.optString("a");
		Account acc = accounts.get(name);
		if ("16".equals(op)) {
			String n;
			do {
				n = "ck" + (100000 + random.nextInt(900000));
			} while (accounts.containsKey(n) || suggested.containsKey(n));
			String pw = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
			suggested.put(n, pw);
			return ok().put("user", new JSONObject().put("username", n).put("password", pw));
		}
		if ("4".equals(op)) {
			return sendCode(user);
		}
		if ("17".equals(op) || "18".equals(op)) {
			if (!name.matches("^[A-Za-z0-9_]{6,20}$") || user.optString("b").isEmpty()) {
				return error(2010);
			}
			if (acc != null) {
				return error(2002);
			}
			acc = new Account();
			acc.name = name;
			acc.password = user.optString("b");
			accounts.put(name, acc);
			suggested.remove(name);
			return loggedIn(acc, "userAuthStatus", "userAuthControl");
		}
		if (acc == null) {
			return error(2001);
		}
		if ("1".equals(op)) {
			if (!acc.password.equals(user.optString("b"))) {
				return error(2003);
			}
			return loggedIn(acc, "authStatus", "authControl");
		}
		if ("19".equals(op)) {
			String real = user.optString("l").trim(), id = user.optString("m").trim();
			if (real.isEmpty() || id.isEmpty()) {
				return error(2010);
			}
			if (real.length() < 2 || real.length() > 15 || !id.matches("^\\d{15}$|^\\d{17}[0-9Xx]$")) {
				return error(2017);
			}
			acc.realName = real;
			acc.idCard = id;
			acc.authStatus = 1;
			return ok().put("userAuthStatus", acc.authStatus);
		}
		if ("13".equals(op) || "14".equals(op)) {
			String c = captchas.get(name);
			if (c == null || !c.equalsIgnoreCase(verify.optString("a"))) {
				return error(2004);
			}
			if ("14".equals(op)) {
				return ok();
			}
			if (acc.email.isEmpty() && acc.phone.isEmpty()) {
				return error(2020);
			}
			return ok().put("user", new JSONObject().put("a", name).put("d", acc.email).put("e", acc.phone));
		}
		if ("7".equals(op)) {
			String target = user.has("d") ? user.optString("d") : user.optString("e");
			if (target.isEmpty() || !(target.equals(acc.email) || target.equals(acc.phone))) {
				return error(2020);
			}
			if (!checkCode(target, verify.optString("a"))) {
				return error(2004);
			}
			if (user.optString("b").isEmpty()) {
				return error(2010);
			}
			acc.password = user.optString("b");
			acc.token = null;
			captchas.remove(name);
			return ok();
		}
		// the rest need the account's token
		if (acc.token == null || !acc.token.equals(session.optString("a"))) {
			return error(2006);
		}
		if ("15".equals(op)) {
			return ok().put("user", new JSONObject().put("a", name).put("d", acc.email).put("e", acc.phone));
		}
		if ("11".equals(op)) {
			acc.token = null;
			return ok();
		}
		if ("6".equals(op)) {
			if (!acc.password.equals(user.optString("g"))) {
				return error(2003);
			}
			acc.password = user.optString("b");
			return ok();
		}
		if ("8".equals(op)) {
			boolean email = user.has("d");
			String target = email ? user.optString("d") : user.optString("e");
			if (!checkCode(target, verify.optString("a"))) {
				return error(2004);
			}
			for (Account other : accounts.values()) {
				if (other != acc && target.equals(email ? other.email : other.phone)) {
					return error(email ? 2008 : 2016);
				}
			}
			if (email) {
				acc.email = target;
			} else {
				acc.phone = target;
			}
			return ok();
		}
		if ("9".equals(op)) {
			if (acc.email.isEmpty() || !acc.email.equals(user.optString("d"))) {
				return error(2020);
			}
			if (!checkCode(acc.email, verify.optString("a"))) {
				return error(2004);
			}
			acc.email = "";
			return ok();
		}
		return error(2010);
	}

	private JSONObject loggedIn(Account acc, String statusKey, String controlKey) throws Exception {
		acc.token = newToken();
		JSONObject user = new JSONObject().put("id", acc.name).put("username", acc.name).put("email", acc.email)
				.put("realnameControl", realNameControl).put(statusKey, acc.authStatus).put(controlKey, realNameControl);
		return ok().put("user", user).put("session", new JSONObject().put("token", acc.token));
	}

	private JSONObject sendCode(JSONObject user) throws Exception {
		boolean email = "2".equals(user.optString("c"));
		String target = email ? user.optString("d") : user.optString("e");
		if (email && !target.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")) {
			return error(2009);
		}
		if (!email && !target.matches("^1\\d{10}$")) {
			return error(2016);
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(target, code);
		StubServer.get().say("sends " + (email ? "email" : "sms") + " code to " + target + ": " + code);
		return ok();
	}

	private boolean checkCode(String target, String code) {
		if (code == null || code.isEmpty() || !code.equals(codes.get(target))) {
			return false;
		}
		codes.remove(target);
		return true;
	}

	private StubServer.Reply captcha(JSONObject body) throws Exception {
		JSONObject user = body.optJSONObject("user");
		String name = user == null ? "" : user.optString("a");
		String code = String.valueOf(1000 + random.nextInt(9000));
		captchas.put(name, code);
		StubServer.get().say("sends captcha to " + name + ": " + code);
		return StubServer.Reply.json(ok().put("image", Base64.getEncoder().encodeToString(png(code))));
	}

	/** The captcha as a picture: each digit drawn as seven-segment bars, no fonts needed. */
	private static byte[] png(String code) throws Exception {
		int[] seg = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
		int[][] bars = {{4, 0, 12, 3}, {16, 2, 3, 14}, {16, 18, 3, 14}, {4, 31, 12, 3}, {1, 18, 3, 14}, {1, 2, 3, 14}, {4, 15, 12, 3}};
		BufferedImage img = new BufferedImage(24 * code.length() + 8, 42, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x1a, 0x3c, 0x8c));
		for (int i = 0; i < code.length(); i++) {
			int mask = seg[code.charAt(i) - '0'];
			for (int b = 0; b < 7; b++) {
				if ((mask & (1 << b)) != 0) {
					g.fillRect(6 + 24 * i + bars[b][0], 4 + bars[b][1], bars[b][2], bars[b][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private JSONObject weixin(JSONObject body) throws Exception {
		JSONObject info = body.optJSONObject("verifyInfo");
		if (info == null) {
			info = new JSONObject(body.optString("verifyInfo", "{}"));
		}
		String uid;
		int first = 0;
		if ("auth".equals(info.optString("wxLoginType"))) {
			String code = info.optString("code");
			// A real WeChat login turns each new code into the same user id every time that person
			// signs in. Here the uid is hashed from the code itself, so every fresh code makes a
			// new account with firstLogin 1, and only a reused code is refused.
			if (code.isEmpty() || wxCodesUsed.containsKey(code)) {
				return new JSONObject().put("resultCode", 40163).put("errMsg", "微信授权码无效");
			}
			// the WeChat user the code stands for: one code, one user
			uid = "wx" + md5(code).substring(0, 10);
			wxCodesUsed.put(code, uid);
			if (!accounts.containsKey(uid)) {
				Account acc = new Account();
				acc.name = uid;
				acc.password = "";
				accounts.put(uid, acc);
				first = 1;
			}
		} else {
			uid = info.optString("wxuid");
			if (!accounts.containsKey(uid)) {
				return new JSONObject().put("resultCode", 1).put("errMsg", "微信帐号不存在");
			}
		}
		Account acc = accounts.get(uid);
		acc.token = newToken();
		JSONObject result = new JSONObject().put("uid", uid).put("token", acc.token).put("firstLogin", first)
				.put("time", System.currentTimeMillis()).put("userAuthStatus", String.valueOf(acc.authStatus))
				.put("userAuthControl", String.valueOf(realNameControl)).put("userAuthControl_p", String.valueOf(realNameControl));
		return new JSONObject().put("resultCode", 0).put("result", result);
	}

	private JSONObject userAuth(JSONObject body) throws Exception {
		Account acc = accounts.get(body.optString("uid"));
		String real = body.optString("name").trim(), id = body.optString("idCard").trim();
		if (acc == null) {
			return new JSONObject().put("resultCode", 1).put("errMsg", "帐号不存在");
		}
		if (real.isEmpty() || id.isEmpty()) {
			return new JSONObject().put("resultCode", 1).put("errMsg", "请填写完整的实名信息");
		}
		acc.realName = real;
		acc.idCard = id;
		acc.authStatus = 1;
		return new JSONObject().put("resultCode", 0).put("userAuthStatus", acc.authStatus);
	}

	private String newToken() throws Exception {
		return md5(System.nanoTime() + ":" + random.nextLong()).substring(0, 24);
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("result", new JSONObject().put("code", 2000).put("a", 2000).put("msg", "success"));
	}

	private static JSONObject error(int code) throws Exception {
		return new JSONObject().put("result", new JSONObject().put("code", code).put("a", code).put("msg", "error " + code));
	}
}
