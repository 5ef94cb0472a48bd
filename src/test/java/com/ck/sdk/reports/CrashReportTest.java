package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKCrash;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ReportRoutes;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends ReportsBase {

	@Test
	public void crashesAndScriptErrorsReachTheServerAnUnsentOneAtTheNextStart() throws Exception {
		boot();
		crash("first bug");
		assertEquals(1, ReportRoutes.get().errors().size());
		JSONObject first = ReportRoutes.get().errors().get(0);
		assertEquals("java.lang.IllegalStateException", first.getString("exception_class_name"));
		assertTrue(first.getString("content").contains("first bug"));
		assertEquals(1001, first.getInt("ckappid"));

		server.stop();
		crash("offline bug");
		server.start();
		assertEquals(1, ReportRoutes.get().errors().size());
		RuntimeEnvironment.getApplication().onCreate(); // the next start
		phone.pump();
		assertTrue(last().getString("content").contains("offline bug"));

		CKCrash.getInstance().cpSaveCrashInfo(CKSDK.getInstance().getContext(), new JSONObject().put("content", "ReferenceError: hero is not defined"));
		phone.pump();
		assertEquals("paoyou", last().getString("tags"));
		assertEquals("LuaException", last().getString("exception_class_name"));
		assertEquals("ReferenceError: hero is not defined", last().getString("content"));
	}

	private void crash(final String msg) throws InterruptedException {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(msg);
			}
		});
		t.start();
		t.join();
		phone.pump();
	}

	private static JSONObject last() {
		List<JSONObject> all = ReportRoutes.get().errors();
		return all.get(all.size() - 1);
	}
}
