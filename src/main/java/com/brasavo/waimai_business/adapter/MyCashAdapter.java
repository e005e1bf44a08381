/*
 * Lists Bill entries in listitem_mycash rows showing the remark, the creation time and a signed
 * amount, with view lookups cached in a per-row ViewHolder.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Bill;

import java.util.List;

/**
 * The user's account entries (MyCashActivity): what, when, and the amount, "+" for income and
 * "-" for a payment.
 */
public class MyCashAdapter extends BaseGenericAdapter<Bill> {

    public MyCashAdapter(Context context, List<Bill> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_mycash, parent, false);
            holder = new ViewHolder();
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Bill bill = list.get(position);
        holder.tv_remark.setText(bill.getRemark());
        holder.tv_time.setText(bill.getCreate_time());
        // The sign comes only from the type. Exactly "income" gives a plus, and anything else,
        // including null or another spelling, gives a minus. For example, type income with money
        // 30 shows +30, and type pay with money 30 shows -30. The money value itself is neither
        // negated nor formatted.
        holder.tv_money.setText(("income".equals(bill.getType()) ? "+" : "-") + bill.getMoney());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_remark, tv_time, tv_money;
    }
}
