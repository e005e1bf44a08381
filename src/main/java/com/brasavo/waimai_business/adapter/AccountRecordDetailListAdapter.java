/*
 * Binds each row of an account record detail list from a map of string keys to values. Each
 * payment record becomes an order number line, a fixed completed state, the amount, an order-type
 * label, and creation and payment times. The list, inflater and context are inherited from
 * BaseGenericAdapter. getView reuses recycled rows through a ViewHolder stored as the view tag,
 * and refreshView swaps the backing list and asks the list view to redraw.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountRecordDetailListAdapter extends BaseGenericAdapter<HashMap<String, Object>> {

	public AccountRecordDetailListAdapter(Context context,
			List<HashMap<String, Object>> list) {
		super(context, list);
	}
	/**
	 * Caches the six text views found in a freshly inflated row so that recycled rows skip
	 * findViewById; it is stored with setTag and read back with getTag.
	 */
	private class ViewHolder{		
		TextView account_record_detail_list_item_order_num;
		TextView account_record_detail_list_item_state;
		TextView account_record_detail_item_order_income;
		TextView account_record_detail_item_order_type;
		TextView account_record_detail_item_order_time;
		TextView account_record_detail_item_record_time;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_account_record_detail_list_item_layout, null);
			
			holder.account_record_detail_list_item_order_num=(TextView) convertView.findViewById(R.id.account_record_detail_list_item_order_num);			
			holder.account_record_detail_list_item_state=(TextView) convertView.findViewById(R.id.account_record_detail_list_item_state);			
			holder.account_record_detail_item_order_income=(TextView) convertView.findViewById(R.id.account_record_detail_item_order_income);
			holder.account_record_detail_item_order_type=(TextView) convertView.findViewById(R.id.account_record_detail_item_order_type);
			holder.account_record_detail_item_order_time=(TextView) convertView.findViewById(R.id.account_record_detail_item_order_time);
			holder.account_record_detail_item_record_time=(TextView) convertView.findViewById(R.id.account_record_detail_item_record_time);				
				
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every map must hold non-null values for pay_id, money, sale_type, create_time and
		// pay_time, because each is read with toString and a missing key throws
		// NullPointerException.
		HashMap<String, Object> hm=list.get(position);
		holder.account_record_detail_list_item_order_num.setText("订单编号:"+hm.get("pay_id").toString());
		holder.account_record_detail_list_item_state.setText("已完成");
		holder.account_record_detail_item_order_income.setText(hm.get("money").toString());
		// The sale_type codes 1 to 4 map to takeaway, in-store, flash sale and scan labels,
		// matched as strings ignoring case. For example "2" gives 门店, and any other code leaves
		// the label empty.
		String orderTypeValue="";
		if ("1".equalsIgnoreCase(hm.get("sale_type").toString())) {
			orderTypeValue="外卖";
		}else if ("2".equalsIgnoreCase(hm.get("sale_type").toString())) {
			orderTypeValue="门店";
			
		}else if ("3".equalsIgnoreCase(hm.get("sale_type").toString())) {
			orderTypeValue="闪购";
			
		}else if ("4".equalsIgnoreCase(hm.get("sale_type").toString())) {
			orderTypeValue="扫码";
			
		}
		holder.account_record_detail_item_order_type.setText(orderTypeValue);
		holder.account_record_detail_item_order_time.setText(hm.get("create_time").toString());
		holder.account_record_detail_item_record_time.setText(hm.get("pay_time").toString());
	
		
		return convertView;
	}
	/**
	 * 刷新界面
	 * @param newlist
	 */
	public void refreshView(ArrayList<HashMap<String, Object>> newlist){
		// Points the adapter at the caller's list, so later reads in getView use newlist directly;
		// notifyDataSetChanged then makes the attached list view rebind its visible rows.
		this.list=newlist;	
		this.notifyDataSetChanged();
	}


}
