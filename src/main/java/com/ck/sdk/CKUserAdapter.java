/*
 * Default IUser implementation whose actions do nothing and whose capability queries report no
 * support, returning false or 0. A channel user plugin can extend it and override only the methods
 * its channel supports.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;

public class CKUserAdapter implements IUser {

    public CKUserAdapter() {
    }

    public boolean isSupportLogout() {

        return false;
    }

    public void login() {

    }

    public void login(String accountId) {

    }

    public void switchLogin() {

    }
    //打开论坛按钮的显示
    public int supportForum() {
        return 0;
    }
//打开论坛
    public void junmpToForum(){

    }
    public void logout() {
    }

    public void submitExtraData(UserExtraData userExtraData) {

    }

    public void realNameRegister() {

    }

    public void queryAntiAddiction() {

    }

    public void exit(ExitIAPListener exitIAPListener) {
        // Shows the exit UI through the listener directly, so exitIAPListener must not be null.
        exitIAPListener.showExit();
    }

    public void asyncAction(String userID, int action) {

    }

    public void toStore() {

    }

    public void exitStore() {

    }

    public boolean showAccountCenter() {
        // Returning false here means no account center was shown.
        return false;
    }

    public boolean isSupportAccountCenter() {
        return false;
    }

    public boolean supportRealNameAuth() {
        return false;
    }

    public void realNameAuth() {
    }
    public void realNameAuth(Activity context){

    }

    @Override
    public void showAccountCenterByRoute(Activity context, String route) {

    }

    @Override
    public void initChannelSDK(Activity context) {

    }
}
