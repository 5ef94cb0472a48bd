/*
 * Shows the terms of service from the raw resource "ckterms" with a close button. If that text is
 * empty, the layout's own text stays in place.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.utils.UniR;

public class TermsDialog extends BaseDialog {


    public TermsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_terms");
    }

    @Override
    protected void initView() {

        TextView ck_term_des = (TextView) rootView.findViewById(UniR.getId(mContext, "ck_term_des"));
        Button bt_colse = (Button) rootView.findViewById(UniR.getId(mContext, "bt_colse"));

        String ck_terms_content = AppUtil.getFromRaw(mContext, "ckterms");

        if (!TextUtils.isEmpty(ck_terms_content)) {
            ck_term_des.setText(ck_terms_content);
        }

        bt_colse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
