package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.ReportRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends ReportsBase {

	@Test
	public void forcedMoveShowsTheServersTextAndInstallsTheDownloadedApk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ReportRoutes.get().forceMove("新版本已上线;账号：%1$s;密码：%2$s");
		// an earlier run logged in: the server knows the account, the app kept its uid and token
		JSONObject reg = HttpPostUtil.doHttpPostReturnJsonObjects(app, StubServer.URL + "/ck/user/app/17/0/0",
				"{\"user\":{\"a\":\"player01\",\"b\":\"secret01\"}}");
		SPUtilAccount.setUidAndToken(app, "player01", reg.getJSONObject("session").getString("token"));
		phone.launch();
		phone.grant();
		phone.waitSeconds(1);
		assertEquals("\t新版本已上线\n\t账号：player01\n\t密码：secret01\n", ((TextView) phone.find("tvShowBindAccount")).getText().toString());
		assertFalse(said().contains("game onInitResult"));

		phone.tap("bt_install");
		phone.pump();
		File apk = new File(app.getExternalFilesDir(null), "update.apk");
		assertEquals(1, server.requests("/download/app.apk").size());
		assertTrue(apk.length() > 0);
		ProgressBar pb = ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("pb", "id", app.getPackageName()));
		assertEquals(apk.length(), pb.getMax());
		assertEquals(apk.length(), pb.getProgress());
		assertSaid("intent android.intent.action.VIEW content://com.galvozo.ttacgfff.fileprovider/");
	}
}
