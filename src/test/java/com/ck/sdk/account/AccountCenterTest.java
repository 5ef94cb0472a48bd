/*
 * Drives the account screens that follow registration through the host console and checks both the
 * screen and the stub account routes. It covers binding and unbinding an email and a phone with
 * server-sent codes, changing and then resetting the password, logging in from a WeChat auth
 * answer, and restoring saved logins from the external backup. The helpers share the name and
 * password captured by register, so register must run before token or confirmCode is used for that
 * account. Codes, captchas, tokens and passwords are read from AccountRoutes, and one test edits a
 * server account directly.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.ck.sdk.SdkTestBase;
import com.ck.sdk.account.activity.AccountCenterActivity;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.AccountRoutes;

/** Issue 5: account center, bind and unbind, passwords, float button, WeChat login, backup file. */
public class AccountCenterTest extends SdkTestBase {
	/**
	 * Server-side account store shared with the stub server; each check against it sees what the
	 * app's requests did.
	 */
	private final AccountRoutes accounts = AccountRoutes.get();
	/**
	 * Set by register, or from shared preferences after the WeChat login, and used as the key into
	 * the account store.
	 */
	private String name;
	private String password;

	/** Boots and registers the account the server suggests at the first `login`. */
	private void register() {
		boot();
		run("login");
		// The register dialog opened by the first login is prefilled with a suggested name and
		// password. Reading them before the tap is how the test learns the credentials.
		name = text("etCkAccountUser");
		password = text("etCkAccountPassword");
		run("tap btnCkAccountRegister");
	}

	private String token() {
		// Null once the server has dropped the session, as it does after logout.
		return accounts.account(name).token;
	}

	/** Types the code the server sent to that email or phone into the code field and confirms. */
	private void confirmCode(String target) {
		// The code comes from the account routes for that target, so the same helper serves email
		// and phone binding.
		run("type etCkAccountEmailCode " + accounts.code(target), "tap btnCkAccountConfirm");
	}

	@Test
	public void floatButtonOpensTheCenterThatBindsAndUnbinds() {
		register();
		assertTrue(phone.screenText().contains("pj_float_view_icon_imageView"));
		// The float button is on screen while the app is in front and gone after pause.
		run("pause");
		assertFalse(phone.screenText().contains("pj_float_view_icon_imageView"));
		run("resume", "tap pj_float_view_icon_imageView", "tap tvCkAccountEmail", "type etCkAccountEmail not-an-email",
				"tap btnCkAccountSendEmail");
		// A malformed address is refused on the device with a toast.
		assertSaid("activity com.ck.sdk.account.activity.AccountCenterActivity", "toast 邮箱格式不正确");
		// A wrong code, 000000, is refused with a toast even though the server printed the real
		// code it sent.
		run("type etCkAccountEmail a@b.cn", "tap btnCkAccountSendEmail", "type etCkAccountEmailCode 000000", "tap btnCkAccountConfirm");
		assertSaid("server sends email code to a@b.cn: " + accounts.code("a@b.cn"), "toast 验证码错误");
		confirmCode("a@b.cn");
		// The phone tab uses the same etCkAccountEmail field and send button for the number.
		run("tap tvCkAccountPhone", "type etCkAccountEmail 13800000000", "tap btnCkAccountSendEmail");
		confirmCode("13800000000");
		assertEquals(name, text("tvCkAccountUsername"));
		assertEquals("解绑邮箱（a@b.cn）", text("tvCkAccountEmail"));
		assertEquals("已绑定手机：13800000000", text("tvCkAccountPhone"));
		// Unbinding the email first asks for the account password, then sends a fresh code to the
		// bound address.
		run("tap tvCkAccountEmail", "type etCkAccountPassword " + password, "tap btnCkAccountConfirm", "tap btnCkAccountSendEmail");
		confirmCode("a@b.cn");
		// After unbinding, the center stays in front, the label is back to the bind text, and the
		// server account's email is empty.
		assertTrue(phone.foreground() instanceof AccountCenterActivity);
		assertEquals("绑定邮箱", text("tvCkAccountEmail"));
		assertEquals("", accounts.account(name).email);
	}

	@Test
	public void passwordChangedInTheCenterThenForgotten() {
		register();
		String token = token();
		// An email is set on the server account directly, so the forgotten-password path later has
		// an address to send a code to.
		accounts.account(name).email = "f@b.cn";
		run("account", "tap tvCkAccountPassword", "type etCkAccountPasswordNew new_pass1", "tap btnCkAccountConfirm");
		// The server stores the MD5 of the password, so hashes are compared.
		assertEquals(MD5.md5("new_pass1"), accounts.account(name).password);
		run("tap btnCkAccountLongout");
		assertSaid("game onLogout");
		// The logout request carries the old token as session.a, and the server then clears it.
		assertTrue(server.requests("/ck/user/app/11/0/0").get(0).body.contains("\"session\":{\"a\":\"" + token + "\"}"));
		assertEquals(null, token());
		// Forgot-password first asks for a captcha the server prints for the account name, then
		// shows the bound email and sends a code there.
		run("login", "tap tvCkAccountForgetPassword");
		assertSaid("server sends captcha to " + name + ": " + accounts.captcha(name));
		run("type etCkAccountVerCode " + accounts.captcha(name), "tap btnCkAccountConfirm", "tap btnCkAccountSendEmail",
				"type etCkAccountPasswordNew new_pass2");
		assertEquals("f@b.cn", text("tvCkAccountEmailName"));
		confirmCode("f@b.cn");
		assertEquals(MD5.md5("new_pass2"), accounts.account(name).password);
		// Cleared so the login line checked next comes from this tap and not from registration.
		forget();
		run("tap btnCkAccountPlayGame");
		assertSaid("game onLoginResult userId=" + name + " token=" + token());
	}

	@Test
	public void weChatLoginAnswerLogsIn() throws Exception {
		boot();
		run("login", "tap btnCkAccountBack", "tap btnCkAccountWXLogin");
		// Without WeChat installed the SDK only shows a toast, so the test delivers the auth
		// answer itself.
		assertSaid("toast 请先安装微信");
		// The response holds just an auth code. The extras below are the envelope the opensdk
		// checks before it accepts the intent.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "wx-auth-code-1";
		Bundle b = new Bundle();
		resp.toBundle(b);
		Application app = RuntimeEnvironment.getApplication();
		// as WeChat sends it: the opensdk's envelope and checksum
		app.startActivity(new Intent().setClassName(app, "com.galvozo.ttacgfff.wxapi.WXEntryActivity").putExtras(b)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", 638058496)
				.putExtra("_mmessage_appPackage", "com.tencent.mm").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 638058496, "com.tencent.mm")));
		// pump runs the entry activity, which posts the code to the weixin login route.
		phone.pump();
		// The user id the SDK saved for the WeChat login becomes the name, so token() finds that
		// account.
		name = SPUtil.getString(app, "USER_ID_WX", "");
		assertSaid("activity com.ck.sdk.wx.WXEntryActivity", "server POST /netpay/login/weixin/",
				"game onLoginResult userId=" + name + " token=" + token());
	}

	@Test
	public void savedAccountsSurviveInTheBackupFile() {
		// External storage is mounted and writable, so the SDK can keep its account backup there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		register();
		for (String prefs : new String[] {"sp_ckaccount", "default_sharedpreferences"}) {
			// Clearing both preference files leaves the backup as the only place the login can
			// come back from.
			RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
		}
		run("login");
		// The login dialog still shows the name and password, so both were read back from the
		// backup.
		assertEquals(name, text("etCkAccountLoginUsername"));
		assertEquals(password, text("etCkAccountLoginPassword"));
		// The saved accounts came back without a ckhd/ckAccount.ck file in the storage root.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ckhd/ckAccount.ck").exists());
		// a second account whose name is part of the first's: the backup keeps both logins
		String second = name.substring(0, 7);
		// For example, a first name abcdefgh12 gives abcdefg as the second name, registered under
		// the new name typed over the suggestion.
		run("tap btnCkAccountRegister", "type etCkAccountUser " + second, "tap btnCkAccountRegister");
		// The backup's uid_token entry is read through the same save utility the SDK uses.
		String saved = SDAccountSaveUtils.getString(RuntimeEnvironment.getApplication(), "uid_token", "");
		// Each uid is matched with both of its quotes, so the shorter second name is not found
		// inside the first.
		assertTrue(saved, saved.contains("\"uid\":\"" + name + "\"") && saved.contains("\"uid\":\"" + second + "\""));
	}
}
