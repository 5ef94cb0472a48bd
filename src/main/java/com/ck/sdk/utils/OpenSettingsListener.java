/*
 * Click handler that logs the action and asks DeviceUtil to open this app's detail settings page
 * from the given activity.
 */
package com.ck.sdk.utils;

import android.app.Activity;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
    private final Activity mContext;

    OpenSettingsListener(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onClick(View view) {
        LogUtil.iT(PermissionUtil.TAG, "进入权限设置页");
        DeviceUtil.getAppDetailSettingIntent(mContext);
    }
}
