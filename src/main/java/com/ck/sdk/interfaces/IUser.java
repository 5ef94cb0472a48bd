/*
 * User plugin contract with plugin type 1. It covers login, switching accounts and logout, exit
 * through an ExitIAPListener, the account center and its routes, real-name auth, store, forum,
 * anti-addiction query, channel SDK init and named async actions. The support queries report in
 * advance which of these a plugin offers.
 */
package com.ck.sdk.interfaces;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;

public interface IUser {

	int PLUGIN_TYPE = 1;
	int ASYNACTION_TYPE0 = 0;

	boolean showAccountCenter();
	boolean isSupportAccountCenter();
	boolean isSupportLogout();
	boolean supportRealNameAuth();
	int supportForum();

	void login();

	void login(String loginRoad);

	void switchLogin();

	void submitExtraData(UserExtraData data);

	void logout();

    void exit(ExitIAPListener listener);
    void realNameAuth();
	void realNameAuth(Activity activity);
	void realNameRegister();
	void toStore();
	void exitStore();

	void showAccountCenterByRoute(Activity activity,String route);

	void junmpToForum();

	void queryAntiAddiction();

	void initChannelSDK(Activity activity);

	void asyncAction(String actionName, int type);
}
