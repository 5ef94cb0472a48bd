package com.ck.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.database.CkEventTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import host.HostConsole;
import host.Phone;
import stubserver.ServerRunner;
import stubserver.StubServer;

/**
 * The app on the phone with the stub server, driven by the host console's commands as a user of
 * start.sh types them; keeps what is printed (game callbacks, server requests, stand-in calls).
 * The SDK's singletons and the crash handler outlive a test in this JVM: they are dropped after it.
 */
@RunWith(ServerRunner.class)
@Config(sdk = 35)
public abstract class SdkTestBase {
	/**
	 * Each listed class keeps its instance in a static non-final field of its own type. down()
	 * nulls those fields so the next test builds fresh objects instead of reusing the last test's
	 * state.
	 */
	private static final String[] SINGLETONS = {"com.ck.sdk.CKSDK", "com.ck.sdk.PluginFactory", "com.ck.sdk.CKAccountSDK",
			"com.ck.sdk.plugin.CKUser", "com.ck.sdk.plugin.CKPay", "com.ck.sdk.plugin.CKShare", "com.ck.sdk.plugin.CKACD",
			"com.ck.sdk.plugin.CKAppEvents", "com.ck.sdk.plugin.CKCrash", "com.ck.sdk.utils.MyHostObserverUtil",
			"com.ck.sdk.utils.antiaddiction.AntiAddictionUtil", "com.ck.sdk.account.CKAccountCenter",
			"com.ck.sdk.account.FloatPresentImpl", "com.ck.sdk.account.widget.LoginDialog",
			"com.ck.sdk.utils.files.SDAccountFileUtils", "com.ck.sdk.account.utils.AccountFileUtils"};
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream said = new ByteArrayOutputStream();
	protected final StubServer server = StubServer.get();
	protected Phone phone;
	protected HostConsole host;

	@Before
	public void up() {
		// Every byte goes both to the real console and into `said`. The lock matters because the
		// app can print from other threads, such as the game thread in the cashier tests.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				synchronized (said) {
					said.write(b);
				}
			}
		}, true));
		HostConsole.listenAsGame();
		phone = new Phone();
		host = HostConsole.on(phone);
	}

	@After
	public void down() throws Exception {
		System.setOut(console);
		// The SDK installs a crash handler at boot; clearing it here keeps the next test from
		// reporting through this test's objects.
		Thread.setDefaultUncaughtExceptionHandler(null);
		for (String c : SINGLETONS) {
			for (Field f : Class.forName(c).getDeclaredFields()) {
				// Only fields whose declared type is exactly the listed class are cleared. Final
				// fields cannot be reset, so they are skipped.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType().getName().equals(c)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// CkEventTool's helper is not of CkEventTool's own type, so the loop above would leave it
		// set.
		ReflectionHelpers.setStaticField(CkEventTool.class, "helper", null);
	}

	/** Launches the app and grants the phone-state permission it asks for at boot. */
	protected void boot() {
		phone.launch();
		phone.pump();
		run("grant");
		assertSaid("game onInitResult");
	}

	/** Runs command lines as typed into start.sh, each followed by the phone running until quiet. */
	protected void run(String... lines) {
		for (String line : lines) {
			// a person does not type twice within the SDK's double-click guard
			ReflectionHelpers.setStaticField(com.ck.sdk.utils.CommonUtil.class, "lastClickTime", 0L);
			host.line(line);
		}
	}

	protected String said() {
		synchronized (said) {
			return new String(said.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** The text shown by the view with that id name in the topmost window that has it. */
	protected String text(String id) {
		return String.valueOf(((android.widget.TextView) phone.find(id)).getText());
	}

	/** Forgets what was printed so far. */
	protected void forget() {
		synchronized (said) {
			said.reset();
		}
	}

	/**
	 * Matches anywhere in the output since the last forget(), so the order of the texts is not
	 * checked.
	 */
	protected void assertSaid(String... texts) {
		String s = said();
		for (String t : texts) {
			assertTrue("expected output: " + t, s.contains(t));
		}
	}

	protected void assertNotSaid(String text) {
		assertFalse("unexpected output: " + text, said().contains(text));
	}
}
