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

import com.ck.sdk.account.activity.AccountCenterActivity;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.plugin.CKUser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Issue 5: account center, bind and unbind, passwords, float button, WeChat login, backup file. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest extends AccountBase {

	private String loggedIn() {
		login();
		return registerShown();
	}

	private void account() {
		call(new Runnable() {
			public void run() {
				CKUser.getInstance().showAccountCenter();
			}
		});
	}

	private void logout() {
		call(new Runnable() {
			public void run() {
				CKUser.getInstance().logout();
			}
		});
	}

	/** Types the code the server sent to target into the code field and confirms. */
	private void confirmCode(String target) {
		phone.type("etCkAccountEmailCode", accounts.code(target));
		tap("btnCkAccountConfirm");
	}

	@Test
	public void centerShowsServerDataAndBindsAndUnbinds() {
		String name = loggedIn();
		account();
		assertEquals(name, text("tvCkAccountUsername"));
		tap("tvCkAccountEmail");
		phone.type("etCkAccountEmail", "not-an-email");
		tap("btnCkAccountSendEmail");
		assertEquals("邮箱格式不正确", lastToast());
		phone.type("etCkAccountEmail", "a@b.cn");
		tap("btnCkAccountSendEmail");
		phone.type("etCkAccountEmailCode", "000000");
		tap("btnCkAccountConfirm");
		assertEquals("验证码错误", lastToast());
		confirmCode("a@b.cn");
		tap("tvCkAccountPhone");
		phone.type("etCkAccountEmail", "13800000000");
		tap("btnCkAccountSendEmail");
		confirmCode("13800000000");
		assertEquals("解绑邮箱（a@b.cn）", text("tvCkAccountEmail"));
		assertEquals("已绑定手机：13800000000", text("tvCkAccountPhone"));
		tap("tvCkAccountEmail");
		phone.type("etCkAccountPassword", password);
		tap("btnCkAccountConfirm");
		tap("btnCkAccountSendEmail");
		confirmCode("a@b.cn");
		assertTrue(phone.foreground() instanceof AccountCenterActivity);
		assertEquals("绑定邮箱", text("tvCkAccountEmail"));
		assertEquals("", accounts.account(name).email);
	}

	@Test
	public void changedPasswordAndLogoutFromCenter() {
		String name = loggedIn();
		String token = accounts.account(name).token;
		account();
		tap("tvCkAccountPassword");
		phone.type("etCkAccountPasswordNew", "new_pass1");
		tap("btnCkAccountConfirm");
		tap("btnCkAccountLongout");
		assertTrue(server.requests("/ck/user/app/11/0/0").get(0).body.contains("\"a\":\"" + token + "\""));
		assertEquals(null, accounts.account(name).token);
		login();
		phone.type("etCkAccountLoginPassword", password);
		tap("btnCkAccountPlayGame");
		assertEquals("密码错误", lastToast());
		phone.type("etCkAccountLoginPassword", "new_pass1");
		tap("btnCkAccountPlayGame");
		assertEquals("[onLoginResult " + name + " " + token + ", onLogout, onLoginResult " + name + " " + accounts.account(name).token + "]",
				game.toString());
	}

	@Test
	public void forgottenPasswordByCaptchaAndEmailCode() {
		String name = loggedIn();
		accounts.account(name).email = "f@b.cn";
		logout();
		login();
		tap("tvCkAccountForgetPassword");
		phone.type("etCkAccountVerCode", accounts.captcha(name));
		tap("btnCkAccountConfirm");
		assertEquals("f@b.cn", text("tvCkAccountEmailName"));
		tap("btnCkAccountSendEmail");
		phone.type("etCkAccountPasswordNew", "new_pass2");
		confirmCode("f@b.cn");
		assertEquals(MD5.md5("new_pass2"), accounts.account(name).password);
		tap("btnCkAccountPlayGame");
		assertTrue(game.toString(), game.get(game.size() - 1).startsWith("onLoginResult " + name));
	}

	@Test
	public void floatButtonShowsHidesAndOpensTheCenter() {
		loggedIn();
		assertScreen("pj_float_view_icon_imageView");
		phone.pause();
		assertFalse(phone.screenText().contains("pj_float_view"));
		phone.resume();
		phone.pump();
		tap("pj_float_view_icon_imageView");
		assertTrue(phone.foreground() instanceof AccountCenterActivity);
	}

	@Test
	public void weChatLoginAnswerLogsIn() throws Exception {
		login();
		tap("btnCkAccountBack");
		tap("btnCkAccountWXLogin");
		assertEquals("请先安装微信", lastToast());
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "wx-auth-code-1";
		Bundle b = new Bundle();
		resp.toBundle(b);
		Application app = RuntimeEnvironment.getApplication();
		// as WeChat sends it: the opensdk's own envelope and checksum
		Intent i = new Intent().setClassName(app, "com.galvozo.ttacgfff.wxapi.WXEntryActivity").putExtras(b)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", 638058496)
				.putExtra("_mmessage_appPackage", "com.tencent.mm").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 638058496, "com.tencent.mm"));
		app.startActivity(i);
		phone.pump();
		String uid = com.ck.sdk.utils.files.SPUtil.getString(app, "USER_ID_WX", "");
		assertEquals(1, server.requests("/netpay/login/weixin/").size());
		assertEquals("[onLoginResult " + uid + " " + accounts.account(uid).token + "]", game.toString());
	}

	@Test
	public void savedAccountsSurviveInTheBackupFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		String name = loggedIn();
		for (String prefs : new String[] {"sp_ckaccount", "default_sharedpreferences"}) {
			RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
		}
		login();
		assertEquals(name, text("etCkAccountLoginUsername"));
		assertEquals(password, text("etCkAccountLoginPassword"));
	}
}
