/*
 * Adapts a PayItem list to single-choice rows, each showing an icon, a name and a radio button.
 * The checked row is the one whose position equals selectPosition. It starts at 0 and moves
 * through changeSelectPosition, which redraws the list so only that row stays checked.
 */
package com.ck.sdk.pay.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ck.sdk.pay.model.PayItem;
import com.ck.sdk.utils.UniR;

import java.util.List;

public class PayAdapter extends BaseAdapter {

    private Context context;
    private List<PayItem> payItems;
    /**
     * Starts at 0, so the first row is checked before any tap, matching the payType that
     * CKPayActivity presets.
     */
    private int selectPosition = 0;

    public PayAdapter(Context context, List<PayItem> payItems) {
        this.context = context;
        this.payItems = payItems;
    }

    @Override
    public int getCount() {
        return payItems.size();
    }

    @Override
    public Object getItem(int position) {
        return payItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayItem payItem = payItems.get(position);
        ViewHolder viewHolder;
        // A row is inflated only when there is none to reuse. The holder kept in its tag avoids
        // repeated view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(UniR.getLayoutId(context, "ckpay_game_pay_listitem"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgPayItemIcon = convertView.findViewById(UniR.getId(context, "imgPayItemIcon"));
            viewHolder.tvPayItemIconName = convertView.findViewById(UniR.getId(context, "tvPayItemIconName"));
            viewHolder.rbPaySelect = convertView.findViewById(UniR.getId(context, "rbPaySelect"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imgPayItemIcon.setImageResource(payItem.iconType.iconResId);
        viewHolder.tvPayItemIconName.setText(payItem.iconType.iconName);
        // Both branches set the radio, because a reused row may still carry the check from the row
        // it showed before.
        if (selectPosition == position) {
            viewHolder.rbPaySelect.setChecked(true);
        } else {
            viewHolder.rbPaySelect.setChecked(false);
        }
        return convertView;
    }

    public void changeSelectPosition(int selectIndex) {
        selectPosition = selectIndex;
        // Rebinds the visible rows so the previously checked row loses its check.
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imgPayItemIcon;
        TextView tvPayItemIconName;
        RadioButton rbPaySelect;
    }
}
