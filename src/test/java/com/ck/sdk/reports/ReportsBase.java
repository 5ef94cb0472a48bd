package com.ck.sdk.reports;

import static org.junit.Assert.assertTrue;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayResult;
import com.ck.sdk.database.CkEventTool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import host.Phone;
import stubserver.StubServer;

/** Starts the stub server and the phone, keeps what is printed, and prints what the game gets. */
abstract class ReportsBase {
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream said = new ByteArrayOutputStream();
	final StubServer server = StubServer.get();
	Phone phone;

	@Before
	public void up() {
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				synchronized (said) {
					said.write(b);
				}
			}
		}, true));
		server.start().reset();
		CKSDK.getInstance().setSDKListener(new ICKSDKListener() {
			public void onInitResult(InitResult r) { System.out.println("game onInitResult"); }
			public void onResult(int code, String msg) { System.out.println("game onResult code=" + code + " msg=" + msg); }
			public void onLoginResult(LoginResult r) { System.out.println("game onLoginResult userId=" + r.getUserId()); }
			public void onSwitchAccount() { }
			public void onLogout() { System.out.println("game onLogout"); }
			public void onPayResult(PayResult r) { }
		});
		phone = new Phone();
	}

	@After
	public void down() throws Exception {
		System.setOut(console);
		// the SDK's singletons and the crash handler live on in this JVM: drop them
		Thread.setDefaultUncaughtExceptionHandler(null);
		for (String c : new String[] {"com.ck.sdk.CKSDK", "com.ck.sdk.PluginFactory", "com.ck.sdk.CKAccountSDK", "com.ck.sdk.plugin.CKUser",
				"com.ck.sdk.plugin.CKPay", "com.ck.sdk.plugin.CKShare", "com.ck.sdk.plugin.CKACD", "com.ck.sdk.plugin.CKAppEvents",
				"com.ck.sdk.plugin.CKCrash", "com.ck.sdk.utils.MyHostObserverUtil", "com.ck.sdk.utils.antiaddiction.AntiAddictionUtil",
				"com.ck.sdk.account.CKAccountCenter", "com.ck.sdk.account.widget.LoginDialog"}) {
			for (Field f : Class.forName(c).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType().getName().equals(c)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		ReflectionHelpers.setStaticField(CkEventTool.class, "helper", null);
	}

	/** Launches the app and grants the phone-state permission it asks for at boot. */
	void boot() {
		phone.launch();
		phone.grant();
		phone.pump();
		assertSaid("game onInitResult");
	}

	String said() {
		synchronized (said) {
			return new String(said.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	void assertSaid(String text) {
		assertTrue("expected output: " + text, said().contains(text));
	}
}
