package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.CKSDK;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.plugin.CKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SendUserDataTest extends ReportsBase {

	@Test
	public void simulatedModeShowsTheTestDialogAndSendsTheUser() throws Exception {
		boot();
		// simulated mode: a build whose config names no user plugin
		ReflectionHelpers.setField(CKUser.getInstance(), "userPlugin", null);
		sendUser("u1", "Bob");
		assertTrue(phone.screenText().contains("成功测试"));
		assertTrue(server.requests("/ck/online/app/login").get(0).body.contains("\"userId\":\"u1\""));
		assertSaid("game senduser success");
		phone.tap("\"失败测试\"");
		phone.pump();
		assertSaid("game senduser fail 模拟发送失败");

		server.stop();
		sendUser("u2", "Ann");
		server.start();
		assertSaid("game senduser fail 网络异常");
		assertEquals(1, said().split("game senduser success").length - 1);
	}

	private void sendUser(String id, String name) {
		CKUser.getInstance().sendUserDataToCkServer(CKSDK.getInstance().getContext(), id, name, new SendUserDataCallBack() {
			@Override
			public void sendUserDataSuccess() {
				System.out.println("game senduser success");
			}

			@Override
			public void sendUserDataFail(String msg) {
				System.out.println("game senduser fail " + msg);
			}
		});
		phone.pump();
	}
}
