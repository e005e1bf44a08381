/*
 * Shows a per-day account reconciliation summary, one row per map with the date, a fixed completed
 * state, the total amount and the order count. Tapping a row opens AccountRecordDetailActivity.
 * Rows are recycled through a ViewHolder kept in the view tag. Each bind attaches a fresh click
 * listener that sends the row's timeId, date, sumMoney and sumOrder as string extras.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.account.AccountRecordDetailActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 账户对账记录列表
 */
public class AccountRecordListAdapter extends BaseGenericAdapter<HashMap<String, Object>> {
	public AccountRecordListAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
		// Replaces the inherited inflater with one taken from the context's layout inflater
		// service, after the superclass constructor has run.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private class ViewHolder{		
		TextView account_record_list_item_data;
		TextView account_record_list_item_state;
		TextView account_record_list_item_sum_money;
		TextView account_record_list_item_order_num;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_account_record_list_item_layout, null);
			
			holder.account_record_list_item_data=(TextView) convertView.findViewById(R.id.account_record_list_item_data);			
			holder.account_record_list_item_state=(TextView) convertView.findViewById(R.id.account_record_list_item_state);			
			holder.account_record_list_item_sum_money=(TextView) convertView.findViewById(R.id.account_record_list_item_sum_money);
			holder.account_record_list_item_order_num=(TextView) convertView.findViewById(R.id.account_record_list_item_order_num);

				
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map needs non-null date, sumMoney and sumOrder values, plus timeId for the click,
		// because every one of them is read with toString.
		final HashMap<String, Object> hm=list.get(position);
		holder.account_record_list_item_data.setText(hm.get("date").toString());
		holder.account_record_list_item_state.setText("已完成");
		holder.account_record_list_item_sum_money.setText(hm.get("sumMoney").toString());
		holder.account_record_list_item_order_num.setText(hm.get("sumOrder").toString());
		
		// The listener is set again on every bind, so a recycled row always opens its current
		// position. onClick looks the map up again at tap time, so it reads whatever list the
		// adapter holds at that moment.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				HashMap<String, Object> hm=list.get(position);
				context.startActivity(
						new Intent(context, AccountRecordDetailActivity.class)
						.putExtra("timeId", hm.get("timeId").toString())
						.putExtra("date", hm.get("date").toString())
						.putExtra("sumMoney", hm.get("sumMoney").toString())
						.putExtra("sumOrder", hm.get("sumOrder").toString())
						);			
			}
		});
		
		
		return convertView;
	}
	

}
