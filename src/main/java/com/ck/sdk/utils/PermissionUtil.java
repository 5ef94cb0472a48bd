/*
 * Drives the READ_PHONE_STATE runtime permission step of SDK initialisation. initPersion registers
 * permissionCallback with CKSDK, then, depending on whether the permission is granted, whether it
 * was requested before (a SPUtil flag), whether a rationale may be shown and the ForceOpenPersion
 * SDK param, it reports the init result at once, requests the permission, or shows
 * PermissionTipsDialog. The request result comes back through permissionCallback, which finishes
 * init or shows the dialog; the dialog's buttons re-check, re-request or open settings. The static
 * tipsDialog and checkPermissionFromDialog are shared between the dialog and the callback.
 */
package com.ck.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.InitResult;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.PermissionTipsDialog;

/**
 * 6.0 权限申请工具类
 *
 */

// READ_PHONE_STATE 手机信息
@SuppressLint("NewApi")
public class PermissionUtil {
    /**
     * Package-visible so the dialog listener classes log under the same tag.
     */
    static final String TAG = PermissionUtil.class.getSimpleName();
    /**
     * Request codes passed to requestPermissions. Only readPhoneState is handled in the
     * callback.
     */
    public static final int initType = 1;
    public static final int WRITE = 2;
    /**
     * Passed to requestPermissions by requestReadPhoneState and matched in permissionCallback's
     * switch.
     */
    public static final int readPhoneState = 3; //初始化SDK完成的申请
    /**
     * SPUtil key read with default true, so a missing entry means the permission was never
     * requested; requestReadPhoneState sets it to false.
     */
    public static String FirstRequestReadPhoneStateKey="isFirstRequestReadPhoneState"; //首次请求读取手机状态key
    /**
     * Set when the dialog's left button issues the request; while true, a denial in
     * permissionCallback neither re-shows the dialog nor finishes init, leaving the open dialog in
     * charge.
     */
    static boolean checkPermissionFromDialog;
    static PermissionTipsDialog tipsDialog;

    static ActivityCallbackAdapter permissionCallback= new ActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LogUtil.iT(TAG,"requestCode:"+requestCode);
            for (int i=0;i<grantResults.length;i++){
                LogUtil.iT(TAG,"permissions:"+i+"=="+permissions[i]+"grantResult"+i+"=="+ grantResults[i]);
            }
            switch (requestCode) { //初始化SDK完成的回调
                case readPhoneState:
                    LogUtil.iT(TAG,"PermissionUtil.readPhoneState \uff1b grantResults.length="+grantResults.length);
                    // An empty result array, which Android delivers when the request is
                    // interrupted, is ignored, and init is not reported.
                    if (grantResults.length > 0) {
                        // Only one permission is requested, so only the first result is checked.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            LogUtil.iT(TAG,"设备信息 已经获取对应权限");
                            cancleDialog();
                            CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                        } else {
                            //提示用户应该去应用设置界面手动开启权限
                            LogUtil.iT(TAG,"设备信息 未获取到授权，弹出权限说明框");
                            if(!checkPermissionFromDialog){
                                // ForceOpenPersion equal to 1 holds init behind the explanation
                                // dialog; any other value lets init continue without the
                                // permission.
                                if (CKSDK.getInstance().getSDKParams().getInt("ForceOpenPersion")==1){
                                    showPermissionDes(CKSDK.getInstance().getContext());
                                }else{
                                    CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                                }

                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 初始化权限
     */
    @SuppressLint("NewApi")
    public static void initPersion(Activity context) {
        // Registered first so the result of any request issued below reaches permissionCallback.
        CKSDK.getInstance().setActivityCallback(permissionCallback);
        int permission_READ_PHONE_STATE = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        LogUtil.iT(TAG,"permission_READ_PHONE_STATE="+permission_READ_PHONE_STATE);
        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_DENIED) {
            LogUtil.iT(TAG,"READ_PHONE_STATE 未同意");
            boolean isFirstRequestRead=SPUtil.getBoolean(context,FirstRequestReadPhoneStateKey,true);
            if(isFirstRequestRead){
                //第一次直接申请权限
                LogUtil.iT(TAG,"第一次，直接申请READ_PHONE_STATE");
                requestReadPhoneState(context);
            }else{//不是第一次
                // On a later launch, false here means the user chose not to be asked again or
                // policy forbids it, so a new request would be refused without a prompt.
                boolean shouldShowRequestPermissionRationale = context.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                if(shouldShowRequestPermissionRationale){
                    //被拒绝，而且没有点击不再提示的，再次请求
                    LogUtil.iT(TAG,"被拒绝，而且没有点击不再提示的");
                    requestReadPhoneState(context);
                }else{
                        //弹出权限说明提示框
                        LogUtil.iT(TAG, "被拒绝，且点击不再提示的");
                    if (CKSDK.getInstance().getSDKParams().getInt("ForceOpenPersion")==1){
                        showPermissionDes(context);
                    }else{
                        CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                    }
                }
            }
        }
        else {
            //已有READ_PHONE_STATE权限
            LogUtil.iT(TAG,"READ_PHONE_STATE 已同意");
            CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
        }
    }

    /**
     * 申请读取手机信息权限
     */
    static void requestReadPhoneState(Activity mContext){
        // The flag is written before the request, so even an interrupted request sends later
        // launches down the rationale branch.
        SPUtil.setBoolean(mContext, FirstRequestReadPhoneStateKey, false);
        mContext.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, readPhoneState);
    }

    /**
     * 关闭弹窗
     */
    private static void cancleDialog() {
        if(tipsDialog!=null&&tipsDialog.isShowing()){
          // The cancel is posted to the main thread through CKSDK, where dialogs must be touched.
          CKSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    tipsDialog.cancel();
                }
            });

        }
    }

    /**
     * 弹出权限说明对话框
     */
    private static void showPermissionDes(final Activity mContext){
        // Each call creates and shows a new dialog and overwrites tipsDialog; the listener is
        // attached after show.
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG,"弹出权限说明框");
                tipsDialog=new PermissionTipsDialog(mContext);
                tipsDialog.show();
                tipsDialog.setDialogListener(new PermissionTipsDialog.IDialogListener() {
                    @Override
                    public void rightClick(View view) {
                        LogUtil.iT(TAG,"继续游戏");
                        // Continue is allowed only once the permission is granted; otherwise a
                        // toast from the ck_permission_des string resource is shown and the dialog
                        // stays.
                        int permission_READ_PHONE_STATE = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED) {
                            tipsDialog.cancel();
                            CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                        }else {
                            Toast.makeText(mContext, mContext.getString(UniR.getStringId(mContext,"ck_permission_des")), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void leftClick(View view) {
                        LogUtil.iT(TAG,"进入权限设置页");
                            // If a rationale may still be shown, the system prompt is requested
                            // again with checkPermissionFromDialog set, so a denial leaves the
                            // dialog up; otherwise only the settings page can grant it.
                            boolean shouldShowRequestPermissionRationale = mContext.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                            if(shouldShowRequestPermissionRationale){
                                //询问框，让用户选择
                                checkPermissionFromDialog=true;
                                requestReadPhoneState(mContext);
                            }else{
                                DeviceUtil.getAppDetailSettingIntent(mContext);
                            }
                    }
                });
            }
        });



    }


}
