/*
 * Binds each map in the list, one pending-income record, to a row showing order number, amount,
 * order type and completion time. Rows are recycled through a ViewHolder kept in the view's tag,
 * and refreshView swaps in a whole new list and redraws.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待入账收入明细列表适配器
 *
 */
public class WillInComeDetailListAdapter extends BaseGenericAdapter<HashMap<String, Object>> {

	public WillInComeDetailListAdapter(Context context,
			List<HashMap<String, Object>> list) {
		super(context, list);
		// The inflater is taken from the context's system service here, so getView can inflate
		// rows with it.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no row to recycle, so a row is inflated, its four
		// TextViews are looked up once, and the holder is stored in the tag so later reuse skips
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_will_income_detail_item_layout, null);
			
			holder.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
			holder.will_income_money = (TextView) convertView.findViewById(R.id.will_income_money);
			holder.will_income_order_type = (TextView) convertView.findViewById(R.id.will_income_order_type);
			holder.order_finish_time = (TextView) convertView.findViewById(R.id.order_finish_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each map must hold non-null pay_id, money, sale_type and complete_time values, because
		// toString is called on each one.
		HashMap<String, Object> hm = list.get(position);
		
		holder.order_num_tv.setText("订单编号："+hm.get("pay_id").toString());
		holder.will_income_money.setText(hm.get("money").toString());
		// sale_type is matched as text: 1 shows takeaway order, 2 store order, 3 flash-sale order
		// and 4 scan-code order. Any other value, such as 5, clears the text so a recycled row
		// does not keep an old label.
		String sale_type = hm.get("sale_type").toString();
		if ("1".equalsIgnoreCase(sale_type)) {
			holder.will_income_order_type.setText("外卖订单");
		}else if ("2".equalsIgnoreCase(sale_type)) {
			holder.will_income_order_type.setText("门店订单");
		}else if ("3".equalsIgnoreCase(sale_type)) {
			holder.will_income_order_type.setText("闪购订单");
		}else if ("4".equalsIgnoreCase(sale_type)) {
			holder.will_income_order_type.setText("扫码订单");
		}else {
			holder.will_income_order_type.setText("");
		}
		holder.order_finish_time.setText(hm.get("complete_time").toString());

		return convertView;
	}

	/**
	 * Holds one row's TextViews so a recycled row can be rebound without another lookup.
	 */
	private class ViewHolder {
		TextView order_num_tv;
		TextView will_income_money;
		TextView will_income_order_type;
		TextView order_finish_time;
	}

	/**
	 * Keeps the passed list itself rather than a copy, then tells the ListView to redraw, so later
	 * changes to that list show on the next redraw.
	 */
	public void refreshView(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
