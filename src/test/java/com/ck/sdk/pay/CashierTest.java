package com.ck.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.pay.activity.CKPayActivity;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.files.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Phone;
import stubserver.PayRoutes;
import stubserver.StubServer;

/** The cashier: `pay 1 gold 600` from the game to the channel, the server's order and its state. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
	private static final List<String> game = new ArrayList<String>();
	private static final ICKSDKListener GAME = new ICKSDKListener() {
		public void onInitResult(InitResult r) {}
		public void onLoginResult(LoginResult r) {}
		public void onSwitchAccount() {}
		public void onLogout() {}
		public void onResult(int code, String msg) {
			game.add("onResult code=" + code);
		}
		public void onPayResult(PayResult r) {
			game.add("onPayResult productId=" + r.getProductID() + " price=" + r.getPrice() + " paySdkType=" + r.getPaySdkType());
		}
	};
	private Phone phone;

	@Before
	public void launch() {
		StubServer.get().start().reset();
		CKSDK.getInstance().setSDKListener(GAME);
		game.clear();
		phone = new Phone().launch();
	}

	private void pay() {
		PayParams p = new PayParams();
		p.setProductId("1");
		p.setProductName("gold");
		p.setPrice(600);
		CKPay.getInstance().pay(p);
		phone.pump();
	}

	@Test
	public void cashierShowsProductPriceAndServerChannels() {
		pay();
		assertTrue(phone.foreground() instanceof CKPayActivity);
		String screen = phone.screenText();
		assertTrue(screen, screen.contains("\"gold\"") && screen.contains("\"6.00 元\""));
		assertEquals(6, ((ListView) phone.find("payListView")).getAdapter().getCount());
	}

	@Test
	public void unpaidOrderEndsInCancel() {
		pay();
		phone.item("payListView", 5);
		phone.tap("ckpay_game_pay_btn");
		phone.pump();
		assertEquals("zxWXh5", PayRoutes.get().orders().get(0).optString("sdk"));
		phone.pause();
		phone.resume();
		phone.pump();
		assertEquals(1, StubServer.get().requests("/netpay/queryOrderState/zxWXh5/").size());
		assertEquals("[onResult code=11]", game.toString());
		assertTrue(!(phone.foreground() instanceof CKPayActivity));
	}

	@Test
	public void paidOrderEndsInPayResultWithTheChannelsCode() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		for (String type : new String[] {"134", "135", "139"}) {
			game.clear();
			PayRoutes.get().setPayTypes(type); // one channel: the cashier starts it at once
			pay();
			PayRoutes.get().markAllPaid();
			phone.pause();
			phone.resume();
			phone.pump();
			assertEquals("[onPayResult productId=1 price=600 paySdkType=" + type + "]", game.toString());
		}
	}

	@Test
	public void closeButtonCancels() {
		pay();
		phone.tap("ckpay_game_previous");
		phone.pump();
		assertEquals("[onResult code=11]", game.toString());
	}

	@Test
	public void channelTheBuildLacksIsUnusable() {
		PayRoutes.get().setPayTypes("122");
		pay();
		assertEquals("该支付方式暂不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void realNameGateComesBeforeThePayButtonsOrder() {
		SPUtil.setInt(phone.foreground(), "pay_user_realname_control", 2);
		SPUtil.setString(phone.foreground(), "user_auth_status", "0");
		pay();
		phone.back(); // the prompt the cashier opens with the list
		phone.tap("ckpay_game_pay_btn");
		phone.pump();
		assertTrue(phone.windows().get(0).name, phone.windows().get(0).name.endsWith("BindIdCardTipDialog"));
		assertEquals(0, StubServer.get().requests("/netpay/pay/").size());
	}
}
