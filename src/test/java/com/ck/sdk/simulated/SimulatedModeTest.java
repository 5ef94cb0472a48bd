/*
 * Each test boots the SDK with the simulated config and drives it through command lines given to
 * run. It then asserts on the printed lines and on what the stub server recorded, covering the
 * start and init reports, login, the test pay dialog, share and back.
 */
package com.ck.sdk.simulated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.SdkTestBase;

import org.junit.Test;

import stubserver.CoreRoutes;

/** The SDK's own simulated mode: a config (src/test/simulated) that names no plugin. */
public class SimulatedModeTest extends SdkTestBase {

	@Test
	public void bootReportsTheStartAndDeliversTheInitResult() {
		boot();
		assertSaid("activity org.cocos2dx.javascript.AppActivity", "finished com.ck.sdk.SplashActivity");
		assertFalse("the app start is reported", CoreRoutes.get().events(0).isEmpty());
		assertFalse("after the host check the init is reported", CoreRoutes.get().events(1).isEmpty());
		assertFalse(server.requests("/netpay/role").isEmpty());
	}

	@Test
	public void loginIsSimulatedWithTheDeviceId() {
		boot();
		run("login");
		// (?s) lets .* cross line ends, and the backreference \1 makes the match need the token to
		// be the same string as the userId.
		assertTrue(said().matches("(?s).*game onLoginResult userId=(\\S+) token=\\1\\s.*"));
		run("logout");
	}

	@Test
	public void payOpensTheTestDialogWhoseButtonsGiveSuccessOrFailure() {
		boot();
		run("pay 1 gold 600", "tap \"成功测试\"");
		assertSaid("game onPayResult productId=1");
		run("pay 2 gem 100", "tap \"失败测试\"");
		assertSaid("game onResult code=11");
	}

	@Test
	public void shareSucceedsAndBackExitsTheGame() {
		boot();
		run("share");
		assertSaid("game share success");
		run("back");
		assertSaid("finished org.cocos2dx.javascript.AppActivity");
		assertFalse("the game-exit event", CoreRoutes.get().events(2).isEmpty());
	}
}
