/*
 * Binds each OrderDetail line of an order to a listitem_order_list_l row with name, quantity and
 * price, caching the three views in a ViewHolder kept in the row's tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.OrderDetail;

import java.util.List;

/**
 * The goods of one order (name, quantity, price), shown inside an order row.
 */
public class OrderListListAdapter extends BaseGenericAdapter<OrderDetail> {

    public OrderListListAdapter(Context context, List<OrderDetail> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_order_list_l, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetail detail = list.get(position);
        holder.tv_name.setText(detail.getName());
        // The quantity is prefixed with x, so a quantity of 2 shows as x2.
        holder.tv_quantity.setText("x" + detail.getQuantity());
        // The price is printed after ¥ as the object gives it; no multiplication by quantity is
        // done here.
        holder.tv_price.setText("¥" + detail.getPrice());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name, tv_quantity, tv_price;
    }
}
