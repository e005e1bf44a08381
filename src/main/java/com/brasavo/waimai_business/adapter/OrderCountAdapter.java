/*
 * Binds OrderCount rows to order_monitor_items, showing a building with its unsent, sending and
 * timeout counts on alternating white and light grey backgrounds. Rows are recycled through a
 * ViewHolder tag, and every bound field, including the background, is set again on each bind.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.OrderCount;

import java.util.List;

public class OrderCountAdapter extends BaseGenericAdapter<OrderCount> {
	/**
	 * This holds the constructor's list, but getView reads items through the inherited list.
	 */
	List<OrderCount> preOrderDetails;

	public OrderCountAdapter(Context context, List<OrderCount> list) {
		super(context, list);
		this.preOrderDetails = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_monitor_items, null);
			holder.txtbuilding = (TextView) convertView
					.findViewById(R.id.txtbuilding);
			holder.txtconnect = (TextView) convertView
					.findViewById(R.id.txtconnect);
			holder.txtprocess = (TextView) convertView
					.findViewById(R.id.txtprocess);
			holder.txtTimeout = (TextView) convertView
					.findViewById(R.id.txtTimeout);
			holder.ll_order = (LinearLayout) convertView.findViewById(R.id.ll_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtbuilding.setText(list.get(position).getBuilding());
		holder.txtconnect.setText(list.get(position).getUnsent_count());
		holder.txtprocess.setText(list.get(position).getSending_count());
		holder.txtTimeout.setText(list.get(position).getTimeout_count());
		
		// Even positions are white and odd ones are #ededed, so positions 0, 1 and 2 give white,
		// grey and white. Position 0 gets the same white as the even case.
		if (position == 0) {
			holder.ll_order.setBackgroundColor(Color
					.parseColor("#ffffff"));
		} else if (position > 0) {
			if (position % 2 == 0) {
				holder.ll_order.setBackgroundColor(Color
						.parseColor("#ffffff"));
			} else {
				holder.ll_order.setBackgroundColor(Color
						.parseColor("#ededed"));
			}

		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_order;
		TextView txtTimeout;
		TextView txtbuilding;
		TextView txtconnect;
		TextView txtprocess;
	}

}
