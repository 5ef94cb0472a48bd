package com.ck.sdk.account.bean;

public class ResponseResult{
	
	public Result result;//基础字段
	public User user;
	public Session session;
	public int userAuthStatus;
	
	public static class Result {
		public int code;
		public String message;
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
	}
	
	public static class Session{
		public String sessionId;

		public String token;
	}
}
