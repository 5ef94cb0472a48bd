/*
 * A dialog with a description text and two buttons that cannot be dismissed by back press or
 * outside touch; it passes each button click to a caller-supplied IDialogListener. The views are
 * looked up in onCreate, so the text setters only take effect once the dialog has been created,
 * for example after show(). Before that the view fields are null and the calls do nothing. The
 * listener is read at click time, so it can be set before or after showing.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

public class PermissionTipsDialog extends Dialog {

    private Button toSetting;
    private Button exitGame;
    private TextView bt_permission_des;
    private IDialogListener mIDialogListener;
    private Activity mContext;

    public PermissionTipsDialog(Activity context) {
        super(context, UniR.getStyleId(context, "Theme_Dialog_Custom"));
        this.mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with setCancelable(false), this forces the user to choose one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(UniR.getLayoutId(mContext, "dialog_permission_des"));
        toSetting = ((Button) this.findViewById(UniR.getId(mContext, "toSetting")));
        exitGame = ((Button) this.findViewById(UniR.getId(mContext, "exitGame")));
        bt_permission_des = ((TextView) this.findViewById(UniR.getId(mContext, "bt_permission_des")));
        toSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, clicks do nothing and the dialog stays open, since nothing
                // here dismisses it.
                if (mIDialogListener != null) {
                    mIDialogListener.leftClick(view);
                }
            }
        });
        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIDialogListener != null) {
                    mIDialogListener.rightClick(view);
                }
            }
        });
    }
    public void setDialogListener(IDialogListener listener) {
        mIDialogListener = listener;
    }

    /**
     * The setText calls in these setters are skipped if the dialog's onCreate has not yet run.
     */
    public void setPermissionDes(String des) {
        if (bt_permission_des != null) {
            bt_permission_des.setText(des);
        }
    }
    public void setLText(String des) {
        if (toSetting != null) {
            toSetting.setText(des);
        }
    }
    public void setRText(String des) {
        if (exitGame != null) {
            exitGame.setText(des);
        }
    }
    /**
     * leftClick is fired by the toSetting button and rightClick by the exitGame button.
     */
    public interface IDialogListener {
        void leftClick(View view);

        void rightClick(View view);
    }


}
