package com.ck.sdk.account;

import static org.junit.Assert.assertTrue;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayResult;
import com.ck.sdk.interfaces.RealNameAuthCallBack;
import com.ck.sdk.plugin.CKUser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import host.Phone;
import stubserver.AccountRoutes;
import stubserver.StubServer;

/** Starts the stub server and the app; keeps what the game gets; drops the SDK's singletons after each test. */
abstract class AccountBase {
	final List<String> game = new ArrayList<String>();
	final StubServer server = StubServer.get();
	final AccountRoutes accounts = AccountRoutes.get();
	Phone phone;

	@Before
	public void up() {
		server.start().reset();
		CKSDK.getInstance().setSDKListener(new ICKSDKListener() {
			public void onInitResult(InitResult r) { }
			public void onResult(int code, String msg) { game.add("onResult code=" + code); }
			public void onLoginResult(LoginResult r) { game.add("onLoginResult " + r.getUserId() + " " + r.getToken()); }
			public void onSwitchAccount() { }
			public void onLogout() { game.add("onLogout"); }
			public void onPayResult(PayResult r) { }
		});
		CKUser.getInstance().setRealNameAuthCallBack(new RealNameAuthCallBack() {
			public void autoResult(int result) { game.add("realname " + result); }
		});
		phone = new Phone().launch();
		try {
			phone.grant();
			phone.pump();
		} catch (IllegalStateException noRequest) {
			// nothing asked at boot
		}
	}

	@After
	public void down() throws Exception {
		for (String c : new String[] {"com.ck.sdk.CKSDK", "com.ck.sdk.PluginFactory", "com.ck.sdk.CKAccountSDK", "com.ck.sdk.plugin.CKUser",
				"com.ck.sdk.plugin.CKPay", "com.ck.sdk.plugin.CKShare", "com.ck.sdk.plugin.CKACD", "com.ck.sdk.plugin.CKAppEvents",
				"com.ck.sdk.utils.MyHostObserverUtil", "com.ck.sdk.account.CKAccountCenter", "com.ck.sdk.account.FloatPresentImpl",
				"com.ck.sdk.account.widget.LoginDialog", "com.ck.sdk.utils.files.SDAccountFileUtils", "com.ck.sdk.account.utils.AccountFileUtils"}) {
			for (Field f : Class.forName(c).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType().getName().equals(c)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Runs a game call, then the phone until quiet. */
	void call(Runnable r) {
		r.run();
		phone.pump();
	}

	void login() {
		org.robolectric.util.ReflectionHelpers.setStaticField(com.ck.sdk.utils.CommonUtil.class, "lastClickTime", 0L);
		call(new Runnable() {
			public void run() {
				CKUser.getInstance().login();
			}
		});
	}

	void tap(String id) {
		phone.tap(id);
		phone.pump();
	}

	String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void assertScreen(String text) {
		String s = phone.screenText();
		assertTrue(s, s.contains(text));
	}

	String text(String id) {
		return String.valueOf(((android.widget.TextView) phone.find(id)).getText());
	}

	/** Registers the account the server suggests in the register dialog on screen; returns its name. */
	String registerShown() {
		String name = text("etCkAccountUser");
		password = text("etCkAccountPassword");
		tap("btnCkAccountRegister");
		return name;
	}

	String password;
}
