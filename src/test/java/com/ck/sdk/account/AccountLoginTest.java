package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtilAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3: register, log in, pick an account, close, real name, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountBase {

	@Test
	public void firstLoginRegistersTheSuggestedAccount() {
		login();
		assertScreen("window com.ck.sdk.account.widget.RegisterDialog");
		String name = registerShown();
		assertEquals("[onLoginResult " + name + " " + accounts.account(name).token + "]", game.toString());
	}

	@Test
	public void laterLoginChecksThePasswordAndTheName() {
		login();
		String name = registerShown();
		String first = accounts.account(name).token;
		call(new Runnable() {
			public void run() {
				CKUser.getInstance().logout();
			}
		});
		assertEquals("", SPUtilAccount.getToken(RuntimeEnvironment.getApplication()));
		login();
		assertEquals(name, text("etCkAccountLoginUsername"));
		phone.type("etCkAccountLoginPassword", "wrong_pw1");
		tap("btnCkAccountPlayGame");
		assertEquals("密码错误", lastToast());
		phone.type("etCkAccountLoginUsername", "");
		tap("btnCkAccountPlayGame");
		assertEquals("请输入6-20位字母、数字或下划线组成的帐号", lastToast());
		phone.type("etCkAccountLoginUsername", name);
		phone.type("etCkAccountLoginPassword", password);
		tap("btnCkAccountPlayGame");
		assertEquals("[onLoginResult " + name + " " + first + ", onLogout, onLoginResult " + name + " "
				+ accounts.account(name).token + "]", game.toString());
	}

	@Test
	public void savedAccountListPicksAndDeletes() {
		login();
		String first = registerShown();
		login();
		tap("btnCkAccountRegister");
		String second = registerShown();
		login();
		tap("ivCkAccountSelect");
		phone.item("lv_account_list", 1, "tv_account_list_username");
		phone.pump();
		assertEquals(first, text("etCkAccountLoginUsername"));
		tap("ivCkAccountSelect");
		phone.item("lv_account_list", 0, "iv_account_list_delete");
		tap("tv_account_list_cancel");
		String saved = SPUtilAccount.getString(RuntimeEnvironment.getApplication(), "ckaccount_user_list", "");
		assertTrue(saved, saved.contains(first + ":") && !saved.contains(second + ":"));
	}

	@Test
	public void closingTheDialogEndsInResult5() {
		login();
		tap("btnCkAccountBack");
		tap("ivCkAccountClose");
		assertEquals("[onResult code=5]", game.toString());
	}

	@Test
	public void realNameWhenTheServerAsksAndOnRequest() {
		accounts.setRealNameControl(1);
		login();
		String name = registerShown();
		assertScreen("window com.ck.sdk.account.widget.BindIdCardTipDialog");
		tap("tv_id_card_info_tips_confirm_gm");
		tap("tv_bind_id_card_confirm_gm");
		assertEquals("请填写完整用户的信息", lastToast());
		phone.type("et_bind_id_card_name", "张三");
		phone.type("et_bind_id_card_number_gm", "110101199003070011");
		tap("tv_bind_id_card_confirm_gm");
		assertEquals(1, accounts.account(name).authStatus);
		assertEquals("[onLoginResult " + name + " " + accounts.account(name).token + ", realname 1]", game.toString());
		call(new Runnable() {
			public void run() {
				CKUser.getInstance().realNameAuth();
			}
		});
		assertScreen("window com.ck.sdk.account.widget.BindIdCardTipDialog");
	}
}
