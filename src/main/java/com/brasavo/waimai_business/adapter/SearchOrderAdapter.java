/*
 * Builds one row per StoreOrder with the store title, payment id, creation and send times, order
 * number and a status label. The status label is built in three passes. The first pass picks a
 * refund request or the accept or delivery state. The second appends a paid or unpaid suffix. The
 * third applies a final state of confirm, delivery_done or evaluated, which replaces the whole
 * text.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.StoreOrder;

import java.util.List;

public class SearchOrderAdapter extends BaseGenericAdapter {

	public SearchOrderAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_search_list_item, null);
			holder.tv_storeName = (TextView) convertView
					.findViewById(R.id.tv_storeName);
			holder.tv_orderState = (TextView) convertView
					.findViewById(R.id.tv_orderState);
			holder.tv_payNum = (TextView) convertView
					.findViewById(R.id.tv_payNum);
			holder.tv_createOrderTime = (TextView) convertView
					.findViewById(R.id.tv_createOrderTime);
			holder.tv_sendOrderTime = (TextView) convertView
					.findViewById(R.id.tv_sendOrderTime);
			holder.tv_orderNum = (TextView) convertView
					.findViewById(R.id.tv_orderNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items come from an unparameterised list, so any element that is not a StoreOrder fails
		// this cast.
		StoreOrder bean = (StoreOrder) list.get(position);
		// rstate, state and pay_state must be non-null, because equals is called on each of them
		// below.
		String rstate = bean.getRstate();
		String state = bean.getState();
		holder.tv_storeName.setText(bean.getTitle());
		if (rstate.equals("askrefund")) {
			holder.tv_orderState.setText("申请退款");
		} else {
			if (state.equals("accept")) {
				holder.tv_orderState.setText("已接单");
			} else if (state.equals("delivery")) {
				holder.tv_orderState.setText("配送中");
			}
		}
		// The suffix is appended, not set, so it follows the label chosen above: state "accept"
		// with pay_state "unpay" gives "已接单(未付款)".
		if (bean.getPay_state().equals("unpay")) {
			holder.tv_orderState.append("(未付款)");
		} else {
			holder.tv_orderState.append("(已付款)");
		}
		// These states overwrite the label, pay suffix included. State "confirm" with rstate
		// "berefund" shows "已完成(已退款)"; any other rstate shows just "已完成".
		if (state.equals("confirm")) {
			if (rstate.equals("berefund")) {
				holder.tv_orderState.setText("已完成(已退款)");
			} else {
				holder.tv_orderState.setText("已完成");
			}
		} else if (state.equals("delivery_done")) {
			holder.tv_orderState.setText("已配送");
		} else if (state.equals("evaluated")) {
			holder.tv_orderState.setText("已评价");
		}
		holder.tv_payNum.setText(bean.getPay_id());
		holder.tv_createOrderTime.setText(bean.getCreate_time());
		holder.tv_sendOrderTime.setText(bean.getStart_send_time());
		holder.tv_orderNum.setText(bean.getOrder_num());

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_storeName;
		private TextView tv_orderState;
		private TextView tv_payNum;
		private TextView tv_createOrderTime;
		private TextView tv_sendOrderTime;
		private TextView tv_orderNum;

	}
}
