package com.ck.sdk.stats;

import static org.junit.Assert.assertTrue;

import com.ck.sdk.database.CkEventTool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import host.Phone;
import stubserver.StubServer;

/** Starts the stub server and a phone, keeps what is printed (stand-ins print their calls), drops the SDK's singletons after. */
public abstract class AppTestBase {
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream said = new ByteArrayOutputStream();
	protected Phone phone;

	@Before
	public void up() {
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				synchronized (said) {
					said.write(b);
				}
			}
		}, true));
		StubServer.get().start().reset();
		phone = new Phone();
	}

	@After
	public void down() throws Exception {
		System.setOut(console);
		Thread.setDefaultUncaughtExceptionHandler(null);
		for (String c : new String[] {"com.ck.sdk.CKSDK", "com.ck.sdk.PluginFactory", "com.ck.sdk.CKAccountSDK", "com.ck.sdk.plugin.CKUser",
				"com.ck.sdk.plugin.CKPay", "com.ck.sdk.plugin.CKShare", "com.ck.sdk.plugin.CKACD", "com.ck.sdk.plugin.CKAppEvents",
				"com.ck.sdk.plugin.CKCrash", "com.ck.sdk.utils.MyHostObserverUtil", "com.ck.sdk.utils.antiaddiction.AntiAddictionUtil",
				"com.ck.sdk.account.CKAccountCenter", "com.ck.sdk.account.FloatPresentImpl", "com.ck.sdk.account.widget.LoginDialog",
				"com.ck.sdk.utils.files.SDAccountFileUtils", "com.ck.sdk.account.utils.AccountFileUtils"}) {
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
	protected void boot() {
		phone.launch();
		phone.grant();
		phone.pump();
	}

	protected String said() {
		synchronized (said) {
			return new String(said.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	protected void assertSaid(String... lines) {
		String s = said();
		for (String l : lines) {
			assertTrue("expected output: " + l, s.contains(l));
		}
	}
}
