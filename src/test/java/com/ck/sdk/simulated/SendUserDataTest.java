package com.ck.sdk.simulated;

import static org.junit.Assert.assertTrue;

import com.ck.sdk.SdkTestBase;

import org.junit.Test;

/** Send user data in the simulated mode: the test dialog and the request to the server both answer. */
public class SendUserDataTest extends SdkTestBase {

	@Test
	public void theTestDialogAndTheServerAnswer() {
		boot();
		run("senduser u1 Bob");
		// In simulated mode a test dialog offers success and failure buttons.
		assertTrue(phone.screenText().contains("成功测试"));
		assertTrue(server.requests("/ck/online/app/login").get(0).body.contains("\"userId\":\"u1\""));
		assertSaid("game senduser success");
		// The quoted text taps a view by its label.
		run("tap \"失败测试\"");
		assertSaid("game senduser fail 模拟发送失败");
	}

	@Test
	public void anUnreachableServerFailsWithTheNetworkText() {
		boot();
		server.stop();
		try {
			run("senduser u2 Ann");
		} finally {
			server.start();
		}
		// An unreachable server yields the network-error text.
		assertSaid("game senduser fail 网络异常");
	}
}
