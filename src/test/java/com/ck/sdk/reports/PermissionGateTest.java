package com.ck.sdk.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest extends ReportsBase {
	private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

	@Test
	public void denialHoldsTheGameBehindTheTipsDialogUntilGranted() {
		Application app = RuntimeEnvironment.getApplication();
		phone.launch();
		assertSaid("permission request " + PHONE_STATE);
		phone.deny();
		phone.pump();
		assertTrue(phone.screenText().contains("window com.ck.sdk.widget.PermissionTipsDialog"));
		phone.tap("exitGame"); // continue without the permission: only a hint
		phone.pump();
		assertFalse(said().contains("game onInitResult"));
		phone.tap("toSetting"); // the phone would prompt again: the left button asks again
		phone.pump();
		assertEquals(2, said().split("permission request").length - 1);
		phone.deny();
		// "don't ask again": the left button opens the app's settings, where the player grants it
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE_STATE, false);
		phone.tap("toSetting");
		phone.pump();
		assertSaid("intent android.settings.APPLICATION_DETAILS_SETTINGS");
		shadowOf(app).grantPermissions(PHONE_STATE);
		phone.tap("exitGame");
		phone.pump();
		assertSaid("game onInitResult");
		assertFalse(phone.screenText().contains("PermissionTipsDialog"));
	}
}
