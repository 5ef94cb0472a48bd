package host;

import android.app.Activity;
import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.interfaces.RealNameAuthCallBack;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import stubserver.ServerRunner;
import stubserver.StubServer;

/**
 * The host console: plays the game's script and the player. Reads commands from standard input,
 * one a line, runs each (a public SDK call or a phone action) and then runs the phone until quiet.
 * Run by {@link Main}; not a test (surefire does not pick it up by name).
 */
@RunWith(ServerRunner.class)
@Config(sdk = 35)
public class HostConsole {
	private Phone phone;

	@Test
	public void run() throws Exception {
		StubServer.get().start(); // already started by the runner, before the app was created
		listenAsGame();
		phone = new Phone();
		try {
			phone.launch();
		} catch (Throwable t) {
			error(t);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.replaceFirst("(^|\\s)#.*$", "").trim();
			if (line.isEmpty()) {
				continue;
			}
			line(line);
		}
		// End of input: the console ends here, before Robolectric's teardown (which would make the
		// app's process start again and post its boot event).
		System.setProperty(Main.DONE, "true");
		System.out.flush();
		System.exit(0);
	}

	/** The console of a test: runs command lines on that phone. */
	public static HostConsole on(Phone phone) {
		HostConsole console = new HostConsole();
		console.phone = phone;
		return console;
	}

	/** Echoes one command line, runs it, then runs the phone until quiet; errors are printed. */
	public void line(String line) {
		System.out.println("> " + line);
		try {
			command(line);
		} catch (Throwable t) {
			error(t);
		}
		try {
			phone.pump();
		} catch (Throwable t) {
			error(t);
		}
	}

	/** The listeners a game registers, printing what it gets. */
	public static void listenAsGame() {
		CKSDK.getInstance().setSDKListener(new ICKSDKListener() {
			@Override
			public void onInitResult(InitResult result) {
				System.out.println("game onInitResult");
			}

			@Override
			public void onResult(int code, String msg) {
				System.out.println("game onResult code=" + code + " msg=" + msg);
			}

			@Override
			public void onLoginResult(LoginResult r) {
				System.out.println("game onLoginResult userId=" + r.getUserId() + " token=" + r.getToken());
			}

			@Override
			public void onSwitchAccount() {
				System.out.println("game onSwitchAccount");
			}

			@Override
			public void onLogout() {
				System.out.println("game onLogout");
			}

			@Override
			public void onPayResult(PayResult r) {
				System.out.println("game onPayResult productId=" + r.getProductID() + " price=" + r.getPrice() + " paySdkType=" + r.getPaySdkType());
			}
		});
		CKACD.getInstance().setaCdCKSDKListener(new ACdCKSDKListener() {
			@Override
			public void onLoadSuccess() {
				System.out.println("game ad load");
			}

			@Override
			public void onShowAd() {
				System.out.println("game ad show");
			}

			@Override
			public void onCloseAd(boolean status) {
				System.out.println("game ad close rewarded=" + status);
			}

			@Override
			public void onLoadFail(String msg) {
				System.out.println("game ad loadFail " + msg);
			}
		});
		CKUser.getInstance().setRealNameAuthCallBack(new RealNameAuthCallBack() {
			@Override
			public void autoResult(int result) {
				System.out.println("game realname " + result);
			}
		});
	}

	/** Runs one command line. */
	void command(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String cmd = w[0];
		String rest = w.length > 1 ? w[1] : "";
		if ("login".equals(cmd)) {
			CKUser.getInstance().login();
		} else if ("logout".equals(cmd)) {
			CKUser.getInstance().logout();
		} else if ("role".equals(cmd)) {
			String[] a = args(rest, 6);
			UserExtraData d = new UserExtraData();
			d.setCallType(Integer.parseInt(a[0]));
			d.setRoleID(a[1]);
			d.setRoleName(a[2]);
			d.setRoleLevel(a[3]);
			d.setServerID(a[4]);
			d.setServerName(a[5]);
			CKUser.getInstance().submitExtraData(d);
		} else if ("pay".equals(cmd)) {
			String[] a = args(rest, 3);
			PayParams p = new PayParams();
			p.setProductId(a[0]);
			p.setProductName(a[1]);
			p.setPrice(Integer.parseInt(a[2]));
			CKPay.getInstance().pay(p);
		} else if ("account".equals(cmd)) {
			CKUser.getInstance().showAccountCenter();
		} else if ("realname".equals(cmd)) {
			CKUser.getInstance().realNameAuth();
		} else if ("share".equals(cmd)) {
			// An empty ShareParams is sent, where a game would fill in what to share.
			CKShare.getInstance().share(new ShareParams(), new CKShare.ShareCallback() {
				@Override
				public void onSuccess() {
					System.out.println("game share success");
				}

				@Override
				public void onCancel() {
					System.out.println("game share cancel");
				}
			});
		} else if ("video".equals(cmd)) {
			CKACD.getInstance().showVideo();
		} else if ("event".equals(cmd)) {
			String[] a = args(rest, 2);
			CKUser.getInstance().submitOlExtraEvent(Integer.parseInt(a[0]), a[1]);
		} else if ("activity".equals(cmd)) {
			String[] a = args(rest, 4);
			CKUser.getInstance().operatingActivities(a[0], a[1], a[2], a[3]);
		} else if ("senduser".equals(cmd)) {
			String[] a = args(rest, 2);
			CKUser.getInstance().sendUserDataToCkServer(CKSDK.getInstance().getContext(), a[0], a[1], new SendUserDataCallBack() {
				@Override
				public void sendUserDataSuccess() {
					System.out.println("game senduser success");
				}

				@Override
				public void sendUserDataFail(String msg) {
					System.out.println("game senduser fail " + msg);
				}
			});
		} else if ("scripterror".equals(cmd)) {
			CKCrash.getInstance().cpSaveCrashInfo(CKSDK.getInstance().getContext(), new JSONObject().put("content", args(rest, 1)[0]));
		} else if ("umeng".equals(cmd)) {
			umeng(rest);
		} else if ("crash".equals(cmd)) {
			crash();
		} else if ("screen".equals(cmd)) {
			phone.screen();
		} else if ("type".equals(cmd)) {
			String[] a = rest.split("\\s+", 2);
			phone.type(a[0], a.length > 1 ? a[1] : "");
		} else if ("tap".equals(cmd)) {
			phone.tap(args(rest, 1)[0]);
		} else if ("item".equals(cmd)) {
			String[] a = args(rest, 2);
			String[] b = a[1].split("\\s+", 2);
			if (b.length > 1) {
				phone.item(a[0], Integer.parseInt(b[0]), b[1]);
			} else {
				phone.item(a[0], Integer.parseInt(a[1]));
			}
		} else if ("back".equals(cmd)) {
			phone.back();
		} else if ("pause".equals(cmd)) {
			phone.pause();
		} else if ("resume".equals(cmd)) {
			phone.resume();
		} else if ("grant".equals(cmd)) {
			phone.grant();
		} else if ("deny".equals(cmd)) {
			phone.deny();
		} else if ("wait".equals(cmd)) {
			phone.waitSeconds(Double.parseDouble(args(rest, 1)[0]));
		} else {
			throw new HostError("unknown command " + cmd);
		}
	}

	/** Splits into n words, the last taking the rest of the line. */
	private static String[] args(String rest, int n) {
		String[] a = rest.isEmpty() ? new String[0] : rest.split("\\s+", n);
		if (a.length < n) {
			throw new HostError("needs " + n + " argument(s)");
		}
		return a;
	}

	/** Calls the static org.cocos2dx.javascript.Umeng.<method>; Context/Activity parameters get the game's activity. */
	private static void umeng(String rest) throws Exception {
		String[] w = rest.isEmpty() ? new String[0] : rest.split("\\s+");
		if (w.length == 0) {
			throw new HostError("needs a method name");
		}
		Class<?> u = Class.forName("org.cocos2dx.javascript.Umeng");
		Activity game = CKSDK.getInstance().getContext();
		for (Method m : u.getMethods()) {
			if (!m.getName().equals(w[0]) || !Modifier.isStatic(m.getModifiers())) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			Object[] values = new Object[types.length];
			int next = 1;
			boolean fits = true;
			for (int i = 0; i < types.length && fits; i++) {
				if (Context.class.isAssignableFrom(types[i])) {
					fits = types[i].isInstance(game);
					values[i] = game;
				} else if (next < w.length) {
					values[i] = convert(w[next++], types[i]);
				} else {
					fits = false;
				}
			}
			if (fits && next == w.length) {
				try {
					m.invoke(null, values);
				} catch (InvocationTargetException e) {
					throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
				}
				return;
			}
		}
		throw new HostError("no Umeng." + w[0] + " for " + (w.length - 1) + " argument(s)");
	}

	private static Object convert(String s, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return Integer.parseInt(s);
		} else if (t == long.class || t == Long.class) {
			return Long.parseLong(s);
		} else if (t == double.class || t == Double.class) {
			return Double.parseDouble(s);
		} else if (t == float.class || t == Float.class) {
			return Float.parseFloat(s);
		} else if (t == boolean.class || t == Boolean.class) {
			return Boolean.parseBoolean(s);
		}
		return s;
	}

	/** A game bug: an uncaught exception on a new thread; waits (pumping) while it is handled. */
	private void crash() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new RuntimeException("game bug: uncaught exception in the game thread");
			}
		}, "GameThread");
		// Nothing here catches the thread's exception, so the default handler takes it. Under Main
		// that handler ends the JVM, as a phone ends the app.
		t.start();
		long end = System.currentTimeMillis() + 10000;
		while (t.isAlive() && System.currentTimeMillis() < end) {
			phone.pump();
		}
	}

	private static void error(Throwable t) {
		while (t instanceof InvocationTargetException && t.getCause() != null) {
			t = t.getCause();
		}
		if (t instanceof HostError || t instanceof IllegalArgumentException || t instanceof IllegalStateException) {
			System.out.println("error " + t.getMessage());
		} else {
			System.out.println("error " + t);
			t.printStackTrace();
		}
	}

	/** A command the console cannot run. */
	static final class HostError extends RuntimeException {
		HostError(String msg) {
			super(msg);
		}
	}
}
