package com.ck.sdk;

/**
 * Sent to the game when the SDK has finished initialising; it carries no data.
 */
public class InitResult {

	/**
	 * Has no fields. Its arrival through onInitResult is the whole message.
	 */
	public InitResult() {
	}
}
