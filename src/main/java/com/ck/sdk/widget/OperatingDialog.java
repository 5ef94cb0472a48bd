/*
 * Shows a full-screen dialog with a BaseWebView that opens an activity page, built from JSON
 * stored in shared preferences under the key passed as id. The constructor only stores the role,
 * server and area values. onCreate sizes the window to the display and wires the close button. It
 * then either shows a toast when roleId or serverId is empty, or parses the stored JSON and loads
 * its activityUrl through getUrl. getUrl adds the SDK app, channel and user identifiers, the
 * caller's values and a language tag as URL-encoded query parameters.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatingDialog extends Dialog {

    /**
     * Assigned only in the else branch of onCreate, right before the try block whose catch loads
     * it into the web view.
     */
    private String errorHtml;
    private static final String  TAG="OperatingDialog";
    private BaseWebView webView;
    private ImageButton close;

    private Context context;
    private String id;
    String roleId="";
    String serverId="";
    String fromArea="";
    /**
     * The values are only stored here and read later by onCreate and getUrl; roleId and serverId
     * must be non-empty for any page to load.
     */
    public OperatingDialog(Activity context, String id, String roleId, String serverId, String fromArea) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context=context;
        this.id=id;
        this.roleId=roleId;
        this.serverId=serverId;
        this.fromArea=fromArea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(UniR.getLayoutId("ck_operations_dialog"));
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Setting width and height to the display size makes the dialog cover the whole screen
        // regardless of the size the custom theme would give it.
        p.width=d.getWidth();
        p.height=d.getHeight();
        LogUtil.iT("width ", p.width);
        LogUtil.iT("height ", p.height);
        getWindow().setAttributes(p);
        close = ((ImageButton) findViewById(UniR.getViewID("iv_operation_close")));
        webView = (BaseWebView) findViewById(UniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperatingDialog.this.dismiss();
            }
        });
        LogUtil.iT(TAG,"roleId:"+roleId);
        LogUtil.iT(TAG,"serverID:"+serverId);
        LogUtil.iT(TAG,"fromArea:"+fromArea);
        // When either id is empty the web view is left blank and only a localized toast is shown,
        // but the dialog still opens and can be closed.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId) ) {
            String msg = context.getString(UniR.getStringId(context,"ck_abnormal_event"));
            Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
        }else {
            errorHtml = "<html><body><h1>Page not find！</h1></body></html>";
            // A missing key yields the empty default, and new JSONObject("") throws JSONException,
            // so that case falls through to the error page.
            String opertaion_string = SPUtil.getString(context, id, "");
            try {
                JSONObject opertaionData = new JSONObject(opertaion_string);
                String activityId = opertaionData.optString("activityId");
                // optString gives an empty string when the field is absent, so getUrl would then
                // return a URL that starts directly with "?".
                String activity_url = opertaionData.optString("activityUrl");
                String activityName = opertaionData.optString("activityName");
                String styleId = opertaionData.optString("styleId");

                webView.loadUrl(getUrl(activity_url));
            } catch (JSONException e) {
                e.printStackTrace();
                webView.loadData(errorHtml, "text/html; charset=UTF-8", null);
            }
        }
    }

    /**
     * The query is always joined with "?", so the stored url is expected to carry no query of its
     * own.
     */
    private String getUrl(String url) {
        String country= DeviceUtil.getlanCountry(context);
        LogUtil.iT("","country:"+country);
        // An underscore in the locale value is turned into a hyphen, for example zh_CN becomes
        // zh-CN.
        boolean contains = country.contains("_");
        if (contains){
            country=country.replace("_","-");
        }
        StringBuilder sb=new StringBuilder(url);
        // The SDK ids are concatenated with "" before encoding, so a null value is sent as the
        // text "null"; a null or empty fromArea is sent as an empty value.
        sb.append("?")
                .append("ckAppId").append("=").append(Utils.toURLEncoded(CKSDK.getInstance().getCKAppID()+ ""))
                .append("&")
                .append("subCkAppId").append("=").append(Utils.toURLEncoded(CKSDK.getInstance().getSubCKAppId()+ ""))
                .append("&")
                .append("channelId").append("=").append(Utils.toURLEncoded(CKSDK.getInstance().getCurrChannel()+ ""))
                .append("&")
                .append("userId").append("=").append(Utils.toURLEncoded(CKUser.getUserId()))
                .append("&")
                .append("roleId").append("=").append(Utils.toURLEncoded(roleId))
                .append("&")
                .append("serverId").append("=").append(Utils.toURLEncoded(serverId))
                .append("&")
                .append("fromArea").append("=").append(Utils.toURLEncoded(TextUtils.isEmpty(fromArea)?"":fromArea))
                .append("&")
                .append("language").append("=").append(Utils.toURLEncoded(country))
                ;
        LogUtil.iT(TAG,"sb:"+ sb.toString());
        return sb.toString();
    }





}
