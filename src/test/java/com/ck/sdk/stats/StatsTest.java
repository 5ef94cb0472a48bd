/*
 * Where a test needs another analytics plugin, it swaps the type-7 plugin in the PluginFactory
 * singleton. It then plays one shared scenario (boot, register, role, pay, pause, resume) and
 * checks the stub lines printed for each analytics SDK. The TouTiao test also sets app meta-data
 * and calls the SDK's attach and create hooks itself before the swap. The Umeng test calls the
 * game's bridge both directly and through console lines.
 */
package com.ck.sdk.stats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.SdkTestBase;

import org.cocos2dx.javascript.Umeng;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import stubserver.PayRoutes;

/** Analytics: the app-start proxy, the event plugin (type 7) and the game's Umeng bridge. */
@LazyApplication(LazyApplication.LazyLoad.ON) // created after the output is kept, so the proxy's start shows
public class StatsTest extends SdkTestBase {

	/** As a META-INF/ck_plugin_config.json naming another analytics plugin would. */
	private void eventPlugin(String className) {
		// Copies the factory's map, changes the copy and sets it back, so only the plugin for type
		// 7 is replaced while every other type keeps its class.
		Map<Integer, String> plugins = new HashMap<Integer, String>(
				ReflectionHelpers.<Map<Integer, String>>getField(PluginFactory.getInstance(), "supportedPlugins"));
		plugins.put(7, className);
		ReflectionHelpers.setField(PluginFactory.getInstance(), "supportedPlugins", plugins);
	}

	/** Boots; the player registers the suggested account, reports a level-5 role and pays 6 yuan (a paid order). */
	private void bootRegisterRoleAndPay() {
		boot();
		// The 134 set here comes back in the purchase lines that the TouTiao and DataEye tests
		// assert.
		PayRoutes.get().setPayTypes("134");
		// The role's level 5 becomes DataEye's level_5 point, and the price 600 shows as 600 to
		// GDT but as 6 and 6.0 CNY to TouTiao and DataEye.
		run("login", "tap btnCkAccountRegister", "role 1 r1 Hero 5 s1 S1", "pay 1 gold 600");
		PayRoutes.get().markAllPaid();
		run("pause", "resume");
	}

	@Test
	public void gdtStartsAtAppStartAndGetsRegisterAndPurchase() {
		bootRegisterRoleAndPay();
		assertSaid("stub GDTAction.init 1108000001 gdt-secret-key-1\n", "stub GDTAction.logAction START_APP\n",
				"stub GDTAction.logAction REGISTER\n", "stub GDTAction.logAction PURCHASE {\"value\":600}\n");
	}

	@Test
	public void touTiaoWhenConfigured() {
		Application app = RuntimeEnvironment.getApplication();
		// The meta-data must be in place before onAppAttachBaseContext and onAppCreate run, so
		// those two calls come after it and before boot.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("CK_Event_Application", ".TouTiaoEventApplication");
		CKSDK.getInstance().onAppAttachBaseContext(app, app);
		CKSDK.getInstance().onAppCreate(app);
		eventPlugin("com.ck.sdk.TouTiaoEventSDK");
		bootRegisterRoleAndPay();
		assertSaid("stub TeaAgent.init appName=ttacgfff channel=ck aid=170001\n", "stub EventUtils.setLogin ", "stub EventUtils.setRegister ",
				"stub EventUtils.setPurchase gold gold 1 1 134 CNY true 6\n", "stub TeaAgent.onPause\n", "stub TeaAgent.onResume\n");
	}

	@Test
	public void dataEyeWhenConfigured() {
		// Unlike the TouTiao test, no meta-data is set here; only the type-7 plugin class changes.
		eventPlugin("com.ck.sdk.DataEyeSDK");
		bootRegisterRoleAndPay();
		assertSaid("stub DCTrackingAgent.initWithAppIdAndChannelId DE-APPKEY-1 1\n", "stub EchoRequestThread.start https://rdt.gdatacube.net/echo?appId=DE-APPKEY-1&",
				"stub DCTrackingPoint.login ", "stub DCTrackingPoint.createAccount ", "stub DCTrackingPoint.setEffectPoint level_5 null\n",
				"stub DCTrackingPoint.paymentSuccess ", " 6.0 CNY 134\n", "stub DCTrackingAgent.pause\n", "stub DCTrackingAgent.resume\n");
	}

	@Test
	public void umengBridgeReachesTheGameAgent() {
		boot();
		Umeng.setProfileSignIn("", "u2"); // an empty provider, which no typed line gives
		// Each umeng line reaches HostConsole.umeng, which picks a static Umeng method by name and
		// word count and converts each word to its parameter type, so useItem potion 2 10 arrives
		// as use potion 2 10.0.
		run("umeng setProfileSignIn wx u1", "umeng setPlayerLv 3", "umeng startLevel 3", "umeng finishLevel 3", "umeng failLevel 4",
				"umeng currencyBuyItme sword 1 100", "umeng useItem potion 2 10", "umeng buyItem 600 gold 1 600 1", "pause", "resume");
		assertSaid("stub UMGameAgent.init\n", "stub UMGameAgent.onProfileSignIn wx u1\n", "stub UMGameAgent.onProfileSignIn u2\n",
				"stub UMGameAgent.setPlayerLevel 3\n", "stub UMGameAgent.startLevel 3\n", "stub UMGameAgent.finishLevel 3\n",
				"stub UMGameAgent.failLevel 4\n", "stub UMGameAgent.buy sword 1 100.0\n", "stub UMGameAgent.use potion 2 10.0\n",
				"stub UMGameAgent.pay 600.0 gold 1 600.0 1\n", "stub UMGameAgent.onPause\n", "stub UMGameAgent.onResume\n");
	}
}
