package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.plugin.CKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReportRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest extends ReportsBase {
	private static final String LIST = "/ck/online/activity/list";

	@Test
	public void activityOpensItsPageWithThePlayersIdsAndAnUnknownOneIsAskedFor() {
		boot();
		assertEquals(1, server.requests(LIST).size());
		CKUser.getInstance().operatingActivities("1001", "r1", "s1", "cn");
		phone.pump();
		String screen = phone.screenText();
		assertTrue(screen, screen.contains("window com.ck.sdk.widget.OperatingDialog"));
		assertTrue(screen, screen.contains("url=" + StubServer.URL + "/activity/page/1001?ckAppId=1001&subCkAppId=1&channelId=1&userId="));
		assertTrue(screen, screen.contains("&roleId=r1&serverId=s1&fromArea=cn&language="));
		assertEquals(1, server.requests(LIST).size());
		phone.tap("iv_operation_close");

		ReportRoutes.get().addActivity("1003", "新服冲榜");
		CKUser.getInstance().operatingActivities("1003", "r1", "s1", "cn");
		phone.pump();
		assertEquals(2, server.requests(LIST).size());
		assertTrue(server.requests(LIST).get(1).body.contains("\"activityId\":\"1003\""));
		assertTrue(phone.screenText().contains("url=" + StubServer.URL + "/activity/page/1003?"));
	}
}
