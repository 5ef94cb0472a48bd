package stubserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the pay server: the cashier's pay list ("/ck/online/init/getPayList"), orders
 * ("/netpay/pay/<sdk>/", with the fields that channel reads) and order state
 * ("/netpay/queryOrderState/<sdk>/"). Orders live in memory and stay unpaid: only a test's own
 * call ({@link #markPaid}, {@link #markAllPaid}) marks one paid, no HTTP path does.
 */
public final class PayRoutes {
	public static final String DEFAULT_PAY_TYPES = "121,124,134,135,136,139";
	/** The WeChat merchant the server signs WeChat app orders for. */
	static final String WX_APPID = "wx5a1b2c3d4e5f6a7b", WX_PARTNER = "1900000109", WX_KEY = "stubserverwxpaykey0000000000000";
	private static PayRoutes instance;

	private String payTypes = DEFAULT_PAY_TYPES;
	/** orderId -> order: sdk, payType, productId, price, paid */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private int lastOrder = 1000;

	static void register(StubServer s) {
		final PayRoutes p = new PayRoutes();
		instance = p;
		s.route("/ck/online/init/getPayList", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				return StubServer.Reply.json(new JSONObject().put("resultCode", 0)
						.put("data", new JSONObject().put("payType", p.payTypes)));
			}
		});
		s.route("/netpay/pay/*", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				return StubServer.Reply.json(p.order(sdk(r.path), r.json()));
			}
		});
		s.route("/netpay/queryOrderState/*", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				return StubServer.Reply.json(p.state(sdk(r.path), r.param("orderId")));
			}
		});
		s.route("/netpay/h5/*", new StubServer.Route() {
			@Override
			public StubServer.Reply handle(StubServer.Request r) throws Exception {
				return p.page(r.path.substring("/netpay/h5/".length()));
			}
		});
		s.onReset(new Runnable() {
			@Override
			public void run() {
				synchronized (p) {
					p.orders.clear();
					p.payTypes = DEFAULT_PAY_TYPES;
				}
			}
		});
	}

	public static PayRoutes get() {
		StubServer.get();
		return instance;
	}

	/** The pay types the next pay-list request gets, a comma list such as "136,139". */
	public synchronized void setPayTypes(String types) {
		payTypes = types;
	}

	public synchronized void markPaid(String orderId) {
		try {
			orders.get(orderId).put("paid", true);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void markAllPaid() {
		for (String id : orders.keySet()) {
			markPaid(id);
		}
	}

	/** Every order made so far, oldest first. */
	public synchronized List<JSONObject> orders() {
		return new ArrayList<JSONObject>(orders.values());
	}

	private static String sdk(String path) {
		String[] parts = path.split("/");
		return parts.length > 3 ? parts[3] : "";
	}

	private synchronized JSONObject order(String sdk, JSONObject req) throws Exception {
		String productId = req.optString("productId", "");
		int price = req.optInt("price", 0);
		if (productId.isEmpty() || price <= 0) {
			return new JSONObject().put("resultCode", 1).put("errMsg", "商品或金额错误");
		}
		String orderId = "CK" + (++lastOrder);
		JSONObject result = new JSONObject().put("orderId", orderId);
		String h5 = StubServer.URL + "/netpay/h5/" + orderId;
		if ("unionpay".equals(sdk)) {
			result.put("tn", String.valueOf(201800000000L + lastOrder));
		} else if ("alipayH5".equals(sdk)) {
			result.put("pay_url", h5);
		} else if ("youluoalipay".equals(sdk)) {
			result.put("prepay_url", h5).put("prepay_id", "ali" + lastOrder);
		} else if ("zxWXh5".equals(sdk)) {
			result.put("prepay_url", h5);
		} else if ("xianzai".equals(sdk)) {
			result.put("tn", "weixin://wap/pay?prepayid%3Dwx" + lastOrder);
		} else if ("weixin".equals(sdk)) {
			weixin(result, "wx" + lastOrder);
		} else {
			return new JSONObject().put("resultCode", 2).put("errMsg", "不支持的支付方式");
		}
		orders.put(orderId, new JSONObject().put("orderId", orderId).put("sdk", sdk).put("payType", req.optString("payType"))
				.put("productId", productId).put("price", price).put("paid", false));
		return new JSONObject().put("resultCode", 0).put("result", result);
	}

	/** WeChat's app-pay fields, signed as WeChat checks them: md5 of the sorted fields and the key. */
	private static void weixin(JSONObject result, String prepayId) throws Exception {
		result.put("appid", WX_APPID).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
				.put("package", "Sign=WXPay").put("partnerid", WX_PARTNER).put("prepayid", prepayId)
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		String plain = "appid=" + WX_APPID + "&noncestr=" + result.get("noncestr") + "&package=Sign=WXPay&partnerid="
				+ WX_PARTNER + "&prepayid=" + prepayId + "&timestamp=" + result.get("timestamp") + "&key=" + WX_KEY;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
		result.put("sign", String.format("%032X", new BigInteger(1, md5)));
	}

	private synchronized JSONObject state(String sdk, String orderId) throws Exception {
		JSONObject order = orders.get(orderId);
		if (order == null || !order.getString("sdk").equals(sdk)) {
			return new JSONObject().put("resultCode", 2).put("errMsg", "订单不存在");
		}
		if (!order.getBoolean("paid")) {
			return new JSONObject().put("resultCode", 1).put("errMsg", "订单未支付");
		}
		return new JSONObject().put("resultCode", 0).put("result", new JSONObject().put("orderId", orderId));
	}

	/** The H5 pay page of an order: it sends the phone on to the pay app of its channel. */
	private synchronized StubServer.Reply page(String orderId) {
		JSONObject order = orders.get(orderId);
		if (order == null) {
			return new StubServer.Reply(404, "text/html; charset=utf-8", "<html><body>订单不存在</body></html>");
		}
		String app = order.optString("sdk").startsWith("zx") ? "weixin://wap/pay?prepayid%3Dwx" + orderId.substring(2)
				: "alipays://platformapi/startApp?appId=20000067&orderId=" + orderId;
		return new StubServer.Reply(200, "text/html; charset=utf-8", "<html><body><a href=\"" + app + "\">支付 "
				+ order.optInt("price") / 100.0 + " 元</a></body></html>");
	}
}
