/*
 * Drives the login dialog through the host console and checks what the game hears. A first login
 * registers a suggested account, and later logins check the password and the name's format. The
 * saved account list picks and deletes entries, closing the dialog reports result 5, and the
 * offline and real-name paths are covered. registerShown reads the prefilled register dialog
 * before tapping, so it must be called while that dialog is on screen.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ck.sdk.SdkTestBase;
import com.ck.sdk.utils.files.SPUtilAccount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.AccountRoutes;

/** Issue 3: register, log in, pick an account, close, real name, logout. */
public class AccountLoginTest extends SdkTestBase {
	/**
	 * Shared account store from which tokens and real-name status are read.
	 */
	private final AccountRoutes accounts = AccountRoutes.get();

	/** Registers the account the register dialog on screen suggests; returns its name and password. */
	private String[] registerShown() {
		// Read before the tap, while the register dialog still shows them.
		String[] account = {text("etCkAccountUser"), text("etCkAccountPassword")};
		run("tap btnCkAccountRegister");
		return account;
	}

	private void assertLoggedIn(String name) {
		// The token comes from the server's account, so a match shows that the game got the
		// session the server issued.
		assertSaid("game onLoginResult userId=" + name + " token=" + accounts.account(name).token);
	}

	@Test
	public void firstLoginRegistersLaterLoginChecksPasswordAndName() {
		boot();
		run("login", "screen");
		assertSaid("window com.ck.sdk.account.widget.RegisterDialog");
		String[] a = registerShown();
		assertLoggedIn(a[0]);
		run("logout");
		assertSaid("game onLogout");
		// Logout leaves an empty stored token.
		assertEquals("", SPUtilAccount.getToken(RuntimeEnvironment.getApplication()));
		run("login");
		// The last account is prefilled in the login dialog.
		assertEquals(a[0], text("etCkAccountLoginUsername"));
		run("type etCkAccountLoginPassword wrong_pw1", "tap btnCkAccountPlayGame");
		assertSaid("toast 密码错误");
		run("type etCkAccountLoginUsername", "tap btnCkAccountPlayGame");
		assertSaid("toast 请输入6-20位字母、数字或下划线组成的帐号");
		// Cleared so the next assertLoggedIn cannot match the first login's line.
		forget();
		run("type etCkAccountLoginUsername " + a[0], "type etCkAccountLoginPassword " + a[1], "tap btnCkAccountPlayGame");
		assertLoggedIn(a[0]);
	}

	@Test
	public void savedAccountListPicksAndDeletes() {
		boot();
		run("login");
		String first = registerShown()[0];
		// With an account already saved, login opens the login dialog, and its register button
		// leads to a new suggested account.
		run("login", "tap btnCkAccountRegister");
		String second = registerShown()[0];
		// Row 1 holds the first account, so the rows run newest first.
		run("login", "tap ivCkAccountSelect", "item lv_account_list 1 tv_account_list_username");
		assertEquals(first, text("etCkAccountLoginUsername"));
		// Row 0's delete button removes the second account, and cancel then closes the list.
		run("tap ivCkAccountSelect", "item lv_account_list 0 iv_account_list_delete", "tap tv_account_list_cancel");
		String saved = SPUtilAccount.getString(RuntimeEnvironment.getApplication(), "ckaccount_user_list", "");
		// Entries are stored as a name followed by a colon, so the colon keeps one name from
		// matching inside another.
		assertTrue(saved, saved.contains(first + ":") && !saved.contains(second + ":"));
	}

	@Test
	public void closingTheDialogEndsInResult5() {
		boot();
		run("login", "tap btnCkAccountBack", "tap ivCkAccountClose");
		assertSaid("game onResult code=5");
	}

	@Test
	public void registerDialogOfflineLeavesNoLoadingDialog() {
		boot();
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		run("login");
		assertTrue(phone.screenText().contains("window com.ck.sdk.account.widget.RegisterDialog"));
		// Offline, the register dialog still opens and no progress dialog is left on screen.
		assertFalse(phone.screenText().contains("ProgressDialog"));
	}

	@Test
	public void realNameWhenTheServerAsksAndOnRequest() {
		// Real-name control 1 makes the server ask for identity after login.
		accounts.setRealNameControl(1);
		boot();
		run("login");
		String name = registerShown()[0];
		// Confirming with empty fields shows a toast asking for complete information.
		run("screen", "tap tv_id_card_info_tips_confirm_gm", "tap tv_bind_id_card_confirm_gm");
		assertSaid("window com.ck.sdk.account.widget.BindIdCardTipDialog", "toast 请填写完整用户的信息");
		run("type et_bind_id_card_name 张三", "type et_bind_id_card_number_gm 110101199003070011", "tap tv_bind_id_card_confirm_gm");
		assertEquals(1, accounts.account(name).authStatus);
		// The login result must come before the real-name result 1 in the output.
		assertTrue(said().matches("(?s).*game onLoginResult userId=" + name + " token=" + accounts.account(name).token + "\\s.*game realname 1\\s.*"));
		// The ID number must appear in no log line.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("110101199003070011"));
		}
		// Cleared so the tip dialog seen next comes from the realname command.
		forget();
		run("realname", "screen");
		assertSaid("window com.ck.sdk.account.widget.BindIdCardTipDialog");
	}
}
