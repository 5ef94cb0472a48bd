/*
 * A prompt shown before ID-card verification. Close and cancel both dismiss it and deliver the
 * held UserResult unchanged through senduserCallback. Confirm dismisses it and opens
 * BindIdCardDialog with the same control value and result, which hands result delivery to that
 * dialog. A control value of 2 hides close and cancel, leaving confirm as the only way forward.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.LogUtil;

/**
 * 实名认证提示框
 */
public class BindIdCardTipDialog extends BaseDialog {
    private RelativeLayout rl_id_card_info_tips_close_gm;
    private TextView tv_id_card_info_tips_cancel_gm;
    private TextView tv_id_card_info_tips_confirm_gm;
    /**
     * Passed on to BindIdCardDialog, where 2 also hides that dialog's close icon.
     */
    private int user_auth_control;
    /**
     * Delivered by close or cancel; when it is null, nothing is delivered.
     */
    private UserResult userResult;

    public BindIdCardTipDialog(Context context,int user_auth_control, UserResult userResult) {
        super(context);
        LogUtil.iT("BindIdCardTipDialog", "BindIdCardTipDialog gouzao");
        this.mContext = context;
        this.user_auth_control = user_auth_control;
        this.userResult = userResult;
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_bind_id_card_info_tips");
    }

    @Override
    protected void initView() {
        rl_id_card_info_tips_close_gm = (RelativeLayout) rootView.findViewById(UniR.getId(mContext, "rl_id_card_info_tips_close_gm"));
        tv_id_card_info_tips_cancel_gm = (TextView) rootView.findViewById(UniR.getId(mContext, "tv_id_card_info_tips_cancel_gm"));
        tv_id_card_info_tips_confirm_gm = (TextView) rootView.findViewById(UniR.getId(mContext, "tv_id_card_info_tips_confirm_gm"));
        // The new LinearLayout parameters copy the button's existing ones. Clearing the margins
        // lets the lone confirm button sit without the gap it kept beside cancel.
        if (user_auth_control == 2) {
            rl_id_card_info_tips_close_gm.setVisibility(View.GONE);
            tv_id_card_info_tips_cancel_gm.setVisibility(View.GONE);
            // 得到LinearLayout类型的布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tv_id_card_info_tips_confirm_gm.getLayoutParams());
            // 清除外边距
            layoutParams.setMargins(0,0,0,0);
            tv_id_card_info_tips_confirm_gm.setLayoutParams(layoutParams);
        }
        rl_id_card_info_tips_close_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (userResult != null) {
                    CKAccountCenter.getInstance().senduserCallback(userResult);
                }
            }
        });

        // Does the same as the close area: the user skips verification, and the result goes out
        // with its current auth status.
        tv_id_card_info_tips_cancel_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (userResult != null) {
                    CKAccountCenter.getInstance().senduserCallback(userResult);
                }
            }
        });
        tv_id_card_info_tips_confirm_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before opening the next dialog, so only one prompt is ever visible.
                dismiss();
                showBindIdCardDialog();

            }
        });
    }

    private void showBindIdCardDialog() {
        BindIdCardDialog bindIdCardDialog=new BindIdCardDialog(mContext,user_auth_control,userResult);
        bindIdCardDialog.show();
    }
}
