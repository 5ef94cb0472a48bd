package com.ck.sdk.ads;

import static org.junit.Assert.assertTrue;

import com.ck.sdk.SdkTestBase;

import org.junit.Test;

import stubserver.AdRoutes;

/** Rewarded video: the game's ad calls through ACDAllSDK and the server's ad config to the GDT stand-in. */
public class VideoAdTest extends SdkTestBase {

	/** Boots, lets the 2 s preload delay pass and grants the ad's permission request. */
	private void bootAndGrant() {
		boot();
		forget();
		run("wait 2", "grant");
	}

	/** Each text is said after the one before it. */
	private void assertSaidInOrder(String... texts) {
		String s = said();
		// Each search starts at the previous match, not after it, so equal texts can match the
		// same place.
		for (int n = 0, at = 0; n < texts.length; n++) {
			at = s.indexOf(texts[n], at);
			assertTrue("expected output (in order): " + texts[n], at >= 0);
		}
	}

	@Test
	public void videoPlaysAfterThePermissionIsGrantedRewardsAndTheNextEntryServesAfterItsDailyPlays() {
		// Two GDT entries: the first video shows 801, and the next one shows 802.
		AdRoutes.get().setPlatforms(AdRoutes.platform("gdt", "1", "802", 2, 5), AdRoutes.platform("gdt", "1", "801", 1, 1));
		bootAndGrant();
		// The ad loads only after the permission is granted.
		assertSaidInOrder("permission request", "> grant", "game ad load\n");
		forget();
		run("video", "wait 2", "video");
		assertSaidInOrder("stub RewardVideoAD.showAD 801", "game ad show\n", "game ad close rewarded=true\n", "stub RewardVideoAD.showAD 802");
	}

	@Test
	public void loadFailureIsReportedToTheGame() {
		// An empty posId makes the load fail, and the failure reaches the game.
		AdRoutes.get().setPlatforms(AdRoutes.platform("gdt", "1", "", 1, 3));
		bootAndGrant();
		run("wait 10");
		assertSaid("game ad loadFail invalid posId ''\n");
		assertNotSaid("game ad load\n");
	}

	@Test
	public void anEmptyAdConfigLoadsNothingAndDoesNotCrash() {
		AdRoutes.get().setPlatforms();
		boot();
		run("wait 2", "video");
		assertNotSaid("\nerror "); // the console's line for an exception the app threw
		assertNotSaid("game ad");
	}
}
