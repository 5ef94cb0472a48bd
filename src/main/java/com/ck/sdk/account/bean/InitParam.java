/*
 * Carries the settings that shape the login screen: the app, channel and sub-app ids, integer
 * switches for WeChat login, Facebook login and the floating view, and a login area code. The
 * members are getters and setters, except openFloatView, which is a public field with no accessor.
 */
package com.ck.sdk.account.bean;

/**
 * 登录界面显示参数
 */
public class InitParam {

	// app id
	private String ckAppId;
	// 渠道
	private String ckChannel;
	//子应用id
	private String ckSubAppId;
	// 微信登录开关
	private int openWXLogin;
	// FB登录开关
	private int openFBLogin;
	//是否开启悬浮的标记
	public int openFloatView;
	//登录区域，海外2
	private int area;
	
	
	public String getCkAppId() {
		return ckAppId;
	}

	public void setCkAppId(String appId) {
		this.ckAppId = appId;
	}

	public String getCkChannel() {
		return ckChannel;
	}

	public void setCkChannel(String channel) {
		this.ckChannel = channel;
	}

	public int getOpenWXLogin() {
		return openWXLogin;
	}

	public void setOpenWXLogin(int openWXLogin) {
		this.openWXLogin = openWXLogin;
	}

	public int getOpenFBLogin() {
		return openFBLogin;
	}

	public void setOpenFBLogin(int openFBLogin) {
		this.openFBLogin = openFBLogin;
	}

	public String getCkSubAppId() {
		return ckSubAppId;
	}
	
	public void setCkSubAppId(String ckSubAppId) {
		this.ckSubAppId = ckSubAppId;
	}

	public int getArea() {
		return area;
	}
	
	public void setArea(int area) {
		this.area = area;
	}


	/**
	 * Named constant for the oversea value of area, so callers can compare against it instead of a
	 * bare 2.
	 */
	public static class LoginArea {
		public static final int AREA_OVERSEA = 2;
	}
}
