/*
 * Checks what reaches the stub server's report routes. These are events, including ones sent while
 * the server was down, role data and heartbeats, and crash and script-error reports, including
 * stored ones sent at the next start. It also covers the boot gates, which are the phone-state
 * permission and the forced move, and the activity pages. Tests stop and restart the server around
 * a command to make uploads fail, then advance time with wait or act out a new process with
 * nextStart. reported counts error reports by the start of their content, so a test can check that
 * each arrived exactly once.
 */
package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ProgressBar;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SdkTestBase;
import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.CoreRoutes;
import stubserver.ReportRoutes;
import stubserver.StubServer;

/** What the SDK reports (events, role data, crashes), the boot gates (permission, forced update) and activity pages. */
public class ReportsTest extends SdkTestBase {
	/**
	 * Shared record of the role, heartbeat, error and activity requests the server got, and of the
	 * report settings it answers with.
	 */
	private final ReportRoutes reports = ReportRoutes.get();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eventsReachTheServerAndThoseSentOfflineFollowWithTheUploadTask() {
		boot();
		CoreRoutes events = CoreRoutes.get();
		run("login", "pay 1 gold 600", "role 3 r1 Hero 5 s1 S1", "event 150 hello");
		for (int type : new int[] {1, 205, 400}) { // init, login, pay
			assertFalse("event " + type, events.events(type).isEmpty());
		}
		// Type 101 is the role event, and cp_role_id carries the role id given to the role
		// command.
		assertEquals("r1", events.events(101).get(0).optString("cp_role_id")); // role
		assertEquals("hello", events.events(150).get(0).optString("err_msg"));

		server.stop();
		run("event 151 offline");
		server.start();
		// With the server down, event 151 was kept on the device, and restarting the server alone
		// does not resend it.
		assertEquals(0, events.events(151).size());
		run("wait 61"); // EVENT_INTERVAL is one minute
		// After the interval, the upload task sends the stored event.
		assertEquals("offline", events.events(151).get(0).optString("err_msg"));
	}

	@Test
	public void withTheServerDownAtBootTheInitGoesOnAndItsEventIsSentLater() {
		// Started again in finally, so a failing boot does not leave the server down for the next
		// test.
		server.stop();
		try {
			boot(); // the update check and the host check fail: both still let the init go on
		} finally {
			server.start();
		}
		// The init event could not be sent during boot, and the restart alone does not send it.
		assertTrue(CoreRoutes.get().events(1).isEmpty());
		run("wait 61");
		assertFalse("the deferred init reported itself, stored and uploaded", CoreRoutes.get().events(1).isEmpty());
	}

	@Test
	public void roleDataIsSentAndTheHeartbeatRepeatsAtTheServersIntervalUntilLogout() throws Exception {
		boot();
		// Set before login, so the server's answer gives a heartbeat interval of 30 s.
		reports.setHeartbeatSeconds(30);
		run("login", "tap btnCkAccountRegister", "role 0 r1 Hero 5 s1 S1");
		JSONObject role = reports.roles().get(reports.roles().size() - 1);
		// Six role fields are joined into one string for a single assertion, and d, f, i, g and h
		// echo the role command's arguments r1 Hero 5 s1 S1.
		assertEquals("r1 Hero 5 s1 S1 2", role.get("d") + " " + role.get("f") + " " + role.get("i") + " " + role.get("g") + " "
				+ role.get("h") + " " + role.get("m"));
		// The first beat goes out with the role data and carries the role id as a8 and the server
		// id as a6.
		assertEquals(1, reports.beats().size());
		assertEquals("r1 s1", reports.beats().get(0).get("a8") + " " + reports.beats().get(0).get("a6"));
		run("wait 30");
		// A second beat follows 30 s later.
		assertEquals(2, reports.beats().size());
		run("logout", "wait 61");
		assertSaid("game onLogout");
		// After logout no beat is sent even over 61 s, so the count stays at 2.
		assertEquals(2, reports.beats().size());
	}

	@Test
	public void crashesAndScriptErrorsReachTheServerAnUnsentOneAtTheNextStart() throws Exception {
		boot();
		// The crash command's uncaught RuntimeException reaches the server with its message in
		// content and app id 1001.
		run("crash");
		JSONObject first = reports.errors().get(0);
		assertEquals("java.lang.RuntimeException", first.getString("exception_class_name"));
		assertTrue(first.getString("content").contains("game bug: uncaught exception in the game thread"));
		assertEquals(1001, first.getInt("ckappid"));

		server.stop();
		// A crash while the server is down is kept rather than reported, so the count stays at 1.
		run("crash");
		server.start();
		assertEquals(1, reports.errors().size());
		// The stored report goes out at the next start.
		nextStart();
		assertEquals(2, reports.errors().size());

		// A script error is reported with tag paoyou, class LuaException and the message as its
		// content.
		run("scripterror ReferenceError: hero is not defined");
		JSONObject last = reports.errors().get(2);
		assertEquals("paoyou LuaException ReferenceError: hero is not defined",
				last.get("tags") + " " + last.get("exception_class_name") + " " + last.get("content"));
	}

	@Test
	public void reportsLeftUnsentReachTheServerOnceEachAtTheNextStartOrCrash() throws Exception {
		boot();
		server.stop();
		// Four reports fail while the server is down: a crash, a script error, and two saved
		// through CKCrash directly.
		run("crash", "scripterror ReferenceError: a -- b");
		CKCrash.getInstance().cpSaveCrashInfo(CKSDK.getInstance().getContext(), new JSONObject().put("content", "first"));
		CKCrash.getInstance().cpSaveCrashInfo(CKSDK.getInstance().getContext(), new JSONObject().put("content", "second"));
		Thread.sleep(500); // two in a row: both uploads fail before the game's thread hears of the first
		phone.pump();
		nextStart(); // the server is still down: all four stay stored
		server.start();
		run("crash");
		assertEquals(2, reported("java.lang.RuntimeException")); // the stored one once, and the new one
		// Each stored report is matched by the start of its content and must arrive exactly once,
		// not again with the later crash.
		for (String content : new String[] {"ReferenceError: a -- b", "first", "second"}) {
			assertEquals(content, 1, reported(content));
		}
	}

	@Test
	public void withCrashReportsOffAScriptErrorThatFailsToUploadLeavesTheGameRunning() throws Exception {
		boot();
		// openCrash is set to 0 in the SDK params, and nextStart then runs init again with crash
		// reports off.
		ReflectionHelpers.<JSONObject>getField(CKSDK.getInstance().getSDKParams(), "params").put("openCrash", 0);
		nextStart();
		server.stop();
		// A script error whose upload fails must not throw into the game, and the console's error
		// line is checked below.
		run("scripterror ReferenceError: a is not defined");
		server.start();
		run("scripterror ReferenceError: b is not defined");
		assertNotSaid("\nerror ");
		// The error sent while the server was up arrives once.
		assertEquals(1, reported("ReferenceError: b"));
	}

	/** The next start: a new process, which has no crash handler of the last one. */
	private void nextStart() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		ReflectionHelpers.setStaticField(CKCrash.class, "instance", null);
		app.onCreate();
		// pump lets the new start's work, such as sending stored reports, finish before the test
		// checks the server.
		phone.pump();
	}

	/** How many crash or script-error reports the server got whose text starts so. */
	private int reported(String content) {
		// Reports without content count as no match, because optString gives an empty string for
		// them.
		int n = 0;
		for (JSONObject e : reports.errors()) {
			n += e.optString("content").startsWith(content) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void activityOpensItsPageWithThePlayersIdsAndAnUnknownOneIsAskedFor() {
		String list = "/ck/online/activity/list";
		boot();
		// Boot fetches the activity list once.
		assertEquals(1, server.requests(list).size());
		// Activity 1001 is in the list fetched at boot, so its page opens with the app, channel,
		// user, role, server and area ids without another list request.
		run("activity 1001 r1 s1 cn");
		String screen = phone.screenText();
		assertTrue(screen, screen.contains("window com.ck.sdk.widget.OperatingDialog"));
		assertTrue(screen, screen.contains("url=" + StubServer.URL + "/activity/page/1001?ckAppId=1001&subCkAppId=1&channelId=1&userId="));
		assertTrue(screen, screen.contains("&roleId=r1&serverId=s1&fromArea=cn&language="));
		assertEquals(1, server.requests(list).size());

		// The activity added on the server is unknown to the app, so opening it requests the list
		// again with its id.
		reports.addActivity("1003", "新服冲榜");
		run("tap iv_operation_close", "activity 1003 r1 s1 cn");
		assertEquals(2, server.requests(list).size());
		assertTrue(server.requests(list).get(1).body.contains("\"activityId\":\"1003\""));
		assertTrue(phone.screenText().contains("url=" + StubServer.URL + "/activity/page/1003?"));
	}

	@Test
	public void permissionDenialHoldsTheGameBehindTheTipsDialogUntilGranted() {
		String phoneState = Manifest.permission.READ_PHONE_STATE;
		phone.launch();
		assertSaid("permission request " + phoneState);
		run("deny");
		// Denying shows the tips dialog instead of finishing init.
		assertTrue(phone.screenText().contains("window com.ck.sdk.widget.PermissionTipsDialog"));
		run("tap exitGame"); // continue without the permission: only a hint
		assertNotSaid("game onInitResult");
		run("tap toSetting"); // the phone would prompt again: the left button asks again
		// Splitting on the text gives one more piece than its count, so two requests have been
		// made so far.
		assertEquals(2, said().split("permission request").length - 1);
		run("deny");
		// "don't ask again": the left button opens the app's settings, where the player grants it
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phoneState, false);
		run("tap toSetting");
		assertSaid("intent android.settings.APPLICATION_DETAILS_SETTINGS");
		shadowOf(app).grantPermissions(phoneState);
		// Once the permission is granted in settings, the right button lets init go on.
		run("tap exitGame");
		assertSaid("game onInitResult");
		assertFalse(phone.screenText().contains("PermissionTipsDialog"));
	}

	@Test
	public void forcedMoveShowsTheServersTextAndInstallsTheDownloadedApk() throws Exception {
		// The server's move text uses %1$s and %2$s for the account and the password.
		reports.forceMove("新版本已上线;账号：%1$s;密码：%2$s");
		// an earlier run logged in: the server knows the account, the app kept its uid and token
		JSONObject reg = HttpPostUtil.doHttpPostReturnJsonObjects(app, StubServer.URL + "/ck/user/app/17/0/0",
				"{\"user\":{\"a\":\"player01\",\"b\":\"secret01\"}}");
		// The token the server issued for player01 is saved as if by an earlier login.
		SPUtilAccount.setUidAndToken(app, "player01", reg.getJSONObject("session").getString("token"));
		phone.launch();
		run("grant", "wait 1");
		// The account and password are filled into the server's format, with a tab before and a
		// line break after each part.
		assertTrue(phone.screenText().contains("tvShowBindAccount TextView \"\t新版本已上线\\n\t账号：player01\\n\t密码：secret01\\n\""));
		// The forced move holds init back.
		assertNotSaid("game onInitResult");

		run("tap bt_install");
		File apk = new File(app.getExternalFilesDir(null), "update.apk");
		// One download request was made, and the file on disk is not empty.
		assertEquals(1, server.requests("/download/app.apk").size());
		assertTrue(apk.length() > 0);
		ProgressBar pb = ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("pb", "id", app.getPackageName()));
		// The progress bar's max and progress both equal the file length, so the bar reached its
		// end.
		assertEquals(apk.length(), pb.getMax());
		assertEquals(apk.length(), pb.getProgress());
		// The install is an ACTION_VIEW intent with a content URI from the app's file provider.
		assertSaid("intent android.intent.action.VIEW content://com.galvozo.ttacgfff.fileprovider/");
	}
}
