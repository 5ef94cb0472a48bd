package com.ck.sdk.interfaces;

/**
 * Called when the game should show its own exit dialog or quit.
 */
public interface ExitIAPListener {

	/**
	 * Returns nothing; the game itself either closes or keeps running.
	 */
	void showExit();
}
