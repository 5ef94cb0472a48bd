package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ReportRoutes;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest extends ReportsBase {

	@Test
	public void roleDataIsSentAndTheHeartbeatRepeatsAtTheServersIntervalUntilLogout() throws Exception {
		boot();
		ReportRoutes reports = ReportRoutes.get();
		reports.setHeartbeatSeconds(30);
		CKUser.getInstance().login();
		phone.pump();
		phone.tap("btnCkAccountRegister"); // first login: the suggested account
		phone.pump();
		assertSaid("game onLoginResult");
		UserExtraData data = new UserExtraData();
		data.setCallType(0);
		data.setRoleID("r1");
		data.setRoleName("Hero");
		data.setRoleLevel("5");
		data.setServerID("s1");
		data.setServerName("S1");
		CKUser.getInstance().submitExtraData(data);
		phone.pump();
		List<JSONObject> roles = reports.roles();
		JSONObject role = roles.get(roles.size() - 1);
		assertEquals("r1 Hero 5 s1 S1 2", role.get("d") + " " + role.get("f") + " " + role.get("i") + " " + role.get("g") + " "
				+ role.get("h") + " " + role.get("m"));
		assertEquals(1, reports.beats().size());
		assertEquals("r1 s1", reports.beats().get(0).get("a8") + " " + reports.beats().get(0).get("a6"));
		phone.waitSeconds(30);
		assertEquals(2, reports.beats().size());
		CKUser.getInstance().logout();
		phone.pump();
		assertSaid("game onLogout");
		phone.waitSeconds(61);
		assertEquals(2, reports.beats().size());
	}
}
