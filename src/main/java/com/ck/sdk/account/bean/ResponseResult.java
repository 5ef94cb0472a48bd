/*
 * Holds a server reply decoded through GsonCallback: a Result with status fields, plus optional
 * user and session parts. Gson fills fields by matching names, so these names must match the
 * reply's keys; a missing key leaves the field at null or 0.
 */
package com.ck.sdk.account.bean;

public class ResponseResult{
	
	public Result result;//基础字段
	public User user;
	public Session session;
	public int userAuthStatus;
	
	/**
	 * The shown callers read only code, testing it against ApiClient.SUCCUSS_CODE.
	 */
	public static class Result {
		public int code;
		public String message;
		public int a;// 部分接口用 a 表示结果码
		public String msg;
	}
	
	public static class User{
		public String userId;// 内部账号ID
		public String username;
		public String mobile;
		public String nickname;// 昵称
		public int mobileVerified;// 是否验证手机
		public String email;// 邮箱地址
		public int emailVerified;// 是否验证邮箱
		public String avatarUrl;// 头像地址
		public String authToken;
		public int registerTime;
		public String id;
		public String password;// 快速注册下发的明文密码
		public String d;// 绑定的邮箱
		public String e;// 绑定的手机
		public int realnameControl;
		public int authStatus;// 登录接口的实名状态
		public int authControl;
		public int userAuthStatus;// 注册接口的实名状态
		public int userAuthControl;
	}
	
	public static class Session{
		public String sessionId;

		public String token;
	}
}
