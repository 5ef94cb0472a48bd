package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CoreRoutes;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends ReportsBase {

	@Test
	public void eventsReachTheServerAndThoseSentOfflineFollowWithTheUploadTask() {
		boot();
		CoreRoutes events = CoreRoutes.get();
		assertFalse(events.events(1).isEmpty()); // init
		CKUser.getInstance().login();
		PayParams pay = new PayParams();
		pay.setProductId("1");
		pay.setProductName("gold");
		pay.setPrice(600);
		CKPay.getInstance().pay(pay);
		UserExtraData role = new UserExtraData();
		role.setCallType(3);
		role.setRoleID("r1");
		role.setServerID("s1");
		CKUser.getInstance().submitExtraData(role);
		CKUser.getInstance().submitOlExtraEvent(150, "hello");
		phone.pump();
		assertFalse(events.events(205).isEmpty()); // login
		assertFalse(events.events(400).isEmpty()); // pay
		assertEquals("r1", events.events(101).get(0).optString("cp_role_id")); // role
		assertEquals("hello", events.events(150).get(0).optString("err_msg"));

		server.stop();
		CKUser.getInstance().submitOlExtraEvent(151, "offline");
		phone.pump();
		server.start();
		assertEquals(0, events.events(151).size());
		phone.waitSeconds(61); // EVENT_INTERVAL is one minute
		assertEquals("offline", events.events(151).get(0).optString("err_msg"));
	}
}
