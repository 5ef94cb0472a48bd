/*
 * Click handler for a permission dialog's continue button: it lets the user past the dialog only
 * once READ_PHONE_STATE is granted, closing the dialog and reporting the init permission result to
 * CKSDK; otherwise it shows a long toast and leaves the dialog open, so the user can grant the
 * permission in settings and press again.
 */
package com.ck.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.InitResult;

class ContinueGameListener implements View.OnClickListener {
    private final Activity mContext;
    private final AlertDialog dialog;

    ContinueGameListener(Activity mContext, AlertDialog dialog) {
        this.mContext = mContext;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        LogUtil.iT(PermissionUtil.TAG, "继续游戏");
        int permission_READ_PHONE_STATE = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED) {
            dialog.cancel();
            CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
        } else {
            Toast.makeText(mContext, "因不允许获取手机识别码，无法进入游戏，请点击左下角按钮“设置”前往“应用权限”中允许获取，设置完成后可进入游戏", Toast.LENGTH_LONG).show();
        }
    }
}
