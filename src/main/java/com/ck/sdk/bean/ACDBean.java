package com.ck.sdk.bean;

/**
 * One ad platform of the server's ad config (/adConfig/adFrontEnd), filled from its JSON by
 * ObjectTranslatorUtils; time is the plays per day before the next platform serves.
 */
public class ACDBean {

	/**
	 * There are no setters; fields left unfilled keep Java defaults: null for the strings and 0
	 * for priority and time.
	 */
	private String name;
	private String appId;
	private String videoPlaceId;
	private int priority;
	private int time;

	public String getName() {
		return name;
	}

	public String getAppId() {
		return appId;
	}

	public String getVideoPlaceId() {
		return videoPlaceId;
	}

	public int getPriority() {
		return priority;
	}

	public int getTime() {
		return time;
	}
}
