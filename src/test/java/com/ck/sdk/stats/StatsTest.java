package com.ck.sdk.stats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKAppEvents;

import org.cocos2dx.javascript.Umeng;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import host.Phone;
import stubserver.StubServer;

/** Analytics: the app-start proxy, the event plugin (type 7) and the Umeng bridge. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private Phone phone;

	@Before
	public void setUp() {
		System.setOut(new PrintStream(out, true));
		StubServer.get().start().reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone = new Phone().launch();
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	private void assertPrinted(String... lines) {
		String s = out.toString();
		for (String l : lines) {
			assertTrue(l + " in:\n" + s, s.contains(l + "\n"));
		}
	}

	@Test
	public void gdtProxyAndPluginStartAtAppStart() {
		assertPrinted("stub GDTAction.init 1108000001 gdt-secret-key-1", "stub GDTAction.logAction START_APP");
	}
}
