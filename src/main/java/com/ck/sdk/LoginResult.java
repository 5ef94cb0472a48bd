/*
 * Bundles the login data handed to the game. The user id, channel id, token and app id are fixed
 * by the constructor. The auth status is set afterwards and stays 0, meaning not verified, until
 * setUserAuthStatus is called.
 */
package com.ck.sdk;

/**
 * Login result handed to the game.
 */
public class LoginResult {

	private String userId;
	private String channelId;
	private String token;
	private String ckAppId;
	/**
	 * 实名认证状态: 1 = verified, 0 = not verified.
	 */
	private int userAuthStatus;

	public LoginResult(String userId, String channelId, String token, String ckAppId) {
		this.userId = userId;
		this.channelId = channelId;
		this.token = token;
		this.ckAppId = ckAppId;
	}

	public String getUserId() {
		return userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getToken() {
		return token;
	}

	public String getCkAppId() {
		return ckAppId;
	}

	public int getUserAuthStatus() {
		return userAuthStatus;
	}

	public void setUserAuthStatus(int userAuthStatus) {
		this.userAuthStatus = userAuthStatus;
	}

	@Override
	public String toString() {
		return "LoginResult{userId=" + userId + ", channelId=" + channelId + ", token=" + token
				+ ", ckAppId=" + ckAppId + ", userAuthStatus=" + userAuthStatus + "}";
	}
}
