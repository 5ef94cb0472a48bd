package com.ck.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.ck.sdk.AlipayH5SDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.SdkTestBase;
import com.ck.sdk.XianZaiSDK;
import com.ck.sdk.pay.activity.CKPayActivity;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.files.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.PayRoutes;

/** The cashier: `pay 1 gold 600` from the game to the channel, the server's order and its state. */
public class CashierTest extends SdkTestBase {
	private final PayRoutes pay = PayRoutes.get();

	@Test
	public void cashierShowsProductPriceAndServerChannelsCloseCancelsAChannelTheBuildLacksIsUnusable() {
		boot();
		run("pay 1 gold 600");
		assertTrue(phone.foreground() instanceof CKPayActivity);
		String screen = phone.screenText();
		// A price of 600 is shown in yuan as 600 / 100 = "6.00 元".
		assertTrue(screen, screen.contains("\"gold\"") && screen.contains("\"6.00 元\""));
		assertEquals(6, ((ListView) phone.find("payListView")).getAdapter().getCount());
		run("tap ckpay_game_previous");
		// Closing the cashier reports code 11.
		assertSaid("game onResult code=11");

		// Pay type 122 is one this build cannot use, so no cashier opens and only a toast is
		// shown.
		pay.setPayTypes("122");
		run("pay 1 gold 600");
		assertSaid("toast 该支付方式暂不可用");
	}

	@Test
	public void unpaidOrderEndsInCancel() {
		boot();
		// Item 5 is the zxWXh5 channel; paying through it creates the server order.
		run("pay 1 gold 600", "item payListView 5", "tap ckpay_game_pay_btn");
		assertEquals("zxWXh5", pay.orders().get(0).optString("sdk"));
		// Coming back queries the order state once; an unpaid order cancels with code 11 and
		// closes the cashier.
		run("pause", "resume");
		assertEquals(1, server.requests("/netpay/queryOrderState/zxWXh5/").size());
		assertSaid("game onResult code=11");
		assertNotSaid("game onPayResult");
		assertFalse(phone.foreground() instanceof CKPayActivity);
	}

	@Test
	public void paidOrderEndsInPayResultWithTheChannelsCode() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// With WeChat installed, the WeChat-based channels can start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		boot();
		for (String type : new String[] {"134", "135", "139"}) {
			pay.setPayTypes(type); // one channel: the cashier starts it at once
			run("pay 1 gold 600");
			// The order is marked paid before resuming, so the query on resume finds it paid.
			pay.markAllPaid();
			run("pause", "resume");
			assertSaid("game onPayResult productId=1 price=600 paySdkType=" + type + "\n");
		}
		assertNotSaid("game onResult");
	}

	@Test
	public void realNameGateComesBeforeThePayButtonsOrder() {
		boot();
		// Control 2 with auth status "0" must gate the pay button before any order request is
		// made.
		SPUtil.setInt(phone.foreground(), "pay_user_realname_control", 2);
		SPUtil.setString(phone.foreground(), "user_auth_status", "0");
		run("pay 1 gold 600", "back", "tap ckpay_game_pay_btn"); // back: the prompt the cashier opens with the list
		assertTrue(phone.windows().get(0).name, phone.windows().get(0).name.endsWith("BindIdCardTipDialog"));
		assertEquals(0, server.requests("/netpay/pay/").size());
	}

	@Test
	public void twoQuickPaysFromTheGameThreadOpenACashierForEachProduct() throws Exception {
		boot();
		Thread game = new Thread(new Runnable() { // the game's script calls pay on its own thread
			@Override
			public void run() {
				CKPay.getInstance().pay(params("1", "gold", 600));
				CKPay.getInstance().pay(params("2", "gem", 300));
			}
		});
		game.start();
		game.join();
		phone.pump();
		// The later pay's cashier is on top, and back reveals the earlier one.
		assertEquals("gem", text("ckpay_game_product_name"));
		run("back");
		assertEquals("gold", text("ckpay_game_product_name"));
	}

	/** A channel's pay without a callback, after the cashier paid through it, tells the game, not the closed cashier. */
	@Test
	public void channelPayWithoutCallbackAfterACashierPayTellsTheGameItsFailure() {
		boot();
		PayParams gem = params("2", "gem", 300);
		pay.setPayTypes("135"); // no WeChat on this phone: the channel fails at once
		run("pay 1 gold 600");
		// The channel is called directly while the failed cashier payment is still recent; the
		// failure must still reach the game.
		XianZaiSDK.getInstance().pay(phone.foreground(), gem);
		phone.pump();
		assertSaid("game onResult code=11 msg=未安装微信客户端");

		pay.setPayTypes("136"); // the Alipay page, then the cashier is closed
		// Two backs close the Alipay page and then the cashier.
		run("pay 1 gold 600", "back", "back");
		AlipayH5SDK.getInstance().pay(phone.foreground(), gem);
		phone.pump();
		AlipayH5SDK.getInstance().onChannelPayFail("关闭支付宝H5"); // the page closed without a return url
		phone.pump();
		assertSaid("game onResult code=11 msg=关闭支付宝H5");
	}

	private static PayParams params(String productId, String name, int price) {
		PayParams p = new PayParams();
		p.setProductId(productId);
		p.setProductName(name);
		p.setPrice(price);
		return p;
	}
}
