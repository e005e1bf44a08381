/*
 * Binds each rebate-summary map in the list to one row showing its date, rebate amount, order
 * count and an arrival label taken from its state value. Rows are recycled through a ViewHolder
 * kept in the view tag, so the four TextView lookups run only when a row is first inflated.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.HashMap;
import java.util.List;

public class TodayReturnDotListAdapter extends BaseGenericAdapter<HashMap<String, Object>> {

    public TodayReturnDotListAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list);
        // Assigns mInflater from the layout inflater service; getView inflates every new row with
        // it.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.adapter_today_return_dot_list_item_layout, null);

            holder.return_dot_list_item_data = (TextView) convertView.findViewById(R.id.return_dot_list_item_data);
            holder.return_dot_list_item_state = (TextView) convertView.findViewById(R.id.return_dot_list_item_state);
            holder.return_dot_value_tv = (TextView) convertView.findViewById(R.id.return_dot_value_tv);
            holder.return_dot_order_num_tv = (TextView) convertView.findViewById(R.id.return_dot_order_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every map must hold non-null values under date, rebateMoney, orderCount and state,
        // because each one is converted with toString().
        HashMap<String, Object> hm = list.get(position);
        holder.return_dot_list_item_data.setText(hm.get("date").toString());
        holder.return_dot_value_tv.setText(hm.get("rebateMoney").toString());
        holder.return_dot_order_num_tv.setText(hm.get("orderCount").toString());
        // State is compared as text, so an Integer 0 and a String "0" both match; only the values
        // 0 and 1 set a label.
        if("0".equalsIgnoreCase(hm.get("state").toString())){
            holder.return_dot_list_item_state.setText("未到账");
        }else if("1".equalsIgnoreCase(hm.get("state").toString())){
            holder.return_dot_list_item_state.setText("已到账");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView return_dot_list_item_data;
        TextView return_dot_list_item_state;
        TextView return_dot_value_tv;
        TextView return_dot_order_num_tv;
    }
}
