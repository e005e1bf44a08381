/*
 * Shows an order's state history, one listitem_orderdetail row per OrderState. Each state code is
 * turned into a Chinese label through stateText, and the entry's creation time is printed beside
 * it.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.OrderState;

import java.util.List;

/**
 * The state history of one order (getStateList): what happened and when.
 */
public class OrderDetailListAdapter extends BaseGenericAdapter<OrderState> {

    public OrderDetailListAdapter(Context context, List<OrderState> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_orderdetail, parent, false);
            holder = new ViewHolder();
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderState item = list.get(position);
        // A known code is never shown raw; stateText maps it to its label first.
        holder.tv_state.setText(stateText(item.getState()));
        holder.tv_time.setText(item.getCreate_time());
        return convertView;
    }

    /** Label of a state code; unknown codes are shown as they are. */
    private static String stateText(String state) {
        // A null state gives an empty label, because a switch on a null string would throw.
        if (state == null) {
            return "";
        }
        // Matching is exact and case-sensitive, so "Pay" or "pay " falls through to the default.
        switch (state) {
            case "unpay":
                return "订单已提交，等待付款";
            case "pay":
                return "订单已付款，等待商家接单";
            case "accept":
                return "商家已接单";
            case "delivery":
                return "订单配送中";
            case "delivery_done":
                return "订单已送达";
            case "confirm":
                return "订单已完成";
            case "evaluated":
                return "订单已评价";
            case "cancel":
                return "订单已取消";
            case "askrefund":
                return "用户申请退款";
            case "berefund":
                return "商家已退款";
            case "norefund":
                return "商家拒绝退款";
            // Unknown codes are shown verbatim, so a code such as "rejected" still fills the row
            // instead of leaving it blank.
            default:
                return state;
        }
    }

    private class ViewHolder {
        private TextView tv_state, tv_time;
    }
}
