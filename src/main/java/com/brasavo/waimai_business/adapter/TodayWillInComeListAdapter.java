/*
 * Lists one row per day of expected income, with total orders and money split into takeaway and
 * dine-in figures, and opens WillInComeDetailActivity for the tapped day. Each row's view
 * references are cached in a ViewHolder kept in the view tag. A fresh click listener is attached
 * on every bind so that it uses the row's current position.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.account.WillInComeDetailActivity;

import java.util.HashMap;
import java.util.List;

public class TodayWillInComeListAdapter extends BaseGenericAdapter<HashMap<String, Object>> {

    public TodayWillInComeListAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.adapter_today_will_income_layout, null);

            holder.data_tv = (TextView) convertView.findViewById(R.id.data_tv);
            holder.sum_order_num = (TextView) convertView.findViewById(R.id.sum_order_num);
            holder.sum_money = (TextView) convertView.findViewById(R.id.sum_money);
            holder.out_sale_order_income = (TextView) convertView.findViewById(R.id.out_sale_order_income);
            holder.shop_order_income = (TextView) convertView.findViewById(R.id.shop_order_income);
            holder.out_sale_order_num = (TextView) convertView.findViewById(R.id.out_sale_order_num);
            holder.shop_order_num = (TextView) convertView.findViewById(R.id.shop_order_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map needs non-null values under date, order_num, order_money, out_order_money,
        // dine_order_money, out_order_num and dine_order_num; a missing key fails in toString().
        HashMap<String, Object> hm = list.get(position);
        holder.data_tv.setText(hm.get("date").toString());
        // The order count is placed between the two surrounding characters, so a count of 5 shows
        // as 共5单.
        holder.sum_order_num.setText("共"+hm.get("order_num").toString()+"单");
        holder.sum_money.setText(hm.get("order_money").toString());
        holder.out_sale_order_income.setText(hm.get("out_order_money").toString());
        holder.shop_order_income.setText(hm.get("dine_order_money").toString());
        holder.out_sale_order_num.setText(hm.get("out_order_num").toString());
        holder.shop_order_num.setText(hm.get("dine_order_num").toString());
        // When tapped, the listener reads the list again through getList() and position instead of
        // using the hm bound here. It passes date, timeId and order_money as string extras, so
        // timeId must also be present in each map even though it is never displayed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, WillInComeDetailActivity.class)
                .putExtra("date",getList().get(position).get("date").toString())
                .putExtra("timeId",getList().get(position).get("timeId").toString())
                .putExtra("order_money",getList().get(position).get("order_money").toString()));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView data_tv;
        TextView sum_order_num;
        TextView sum_money;
        TextView out_sale_order_income;
        TextView shop_order_income;
        TextView out_sale_order_num;
        TextView shop_order_num;
    }
}
