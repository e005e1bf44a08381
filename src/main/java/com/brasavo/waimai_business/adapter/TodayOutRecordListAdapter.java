/*
 * Shows expenditure records stored as string-keyed maps, in one of two modes fixed at
 * construction. With todayOrOld 0, each row is one entry: order number, crowdsourcing or refund,
 * sale type, amount and time. With todayOrOld 1, each row is one day's totals for sum, refund and
 * crowdsourcing, with an arrow, and tapping it opens OutRecordDetailActivity with that day's
 * timeId, date and sum. Any other mode value leaves the inflated texts unset.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.account.OutRecordDetailActivity;

import java.util.HashMap;
import java.util.List;

public class TodayOutRecordListAdapter extends BaseGenericAdapter<HashMap<String, Object>>{
	
	/**
	 * Display mode for every row: 0 for single entries, 1 for daily totals.
	 */
	private int todayOrOld;

	public TodayOutRecordListAdapter(Context mContext, List<HashMap<String, Object>> mList, int todayOrOld) {
		super(mContext, mList);
		this.todayOrOld = todayOrOld;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_today_out_record_list_item_layout, null);
			// 订单编号 或 日期
			holder.today_out_record_list_item_order_num = (TextView) convertView.findViewById(R.id.today_out_record_list_item_order_num);
			// 众包支出、已退款 或 已支出
			holder.today_out_record_list_item_state = (TextView) convertView.findViewById(R.id.today_out_record_list_item_state);
			// 支出类型 或 总支出
			holder.today_out_record_list_item_out_type_key = (TextView) convertView.findViewById(R.id.today_out_record_list_item_out_type_key);
			// 支出金额 或 总支出 的值
			holder.today_out_record_list_item_out_type_value = (TextView) convertView.findViewById(R.id.today_out_record_list_item_out_type_value);
			// 订单类型 或 退单支出
			holder.today_out_record_list_item_order_type_key = (TextView) convertView.findViewById(R.id.today_out_record_list_item_order_type_key);
			// 订单类型 或 退单支出 的值
			holder.today_out_record_list_item_order_type_value = (TextView) convertView.findViewById(R.id.today_out_record_list_item_order_type_value);
			// 支出时间 或 众包支出
			holder.today_out_record_list_item_out_time_key = (TextView) convertView.findViewById(R.id.today_out_record_list_item_out_time_key);
			// 支出时间 或 众包支出 的值
			holder.today_out_record_list_item_out_time_value = (TextView) convertView.findViewById(R.id.today_out_record_list_item_out_time_value);
			// 箭头
			holder.today_or_old_state_change_iv = (ImageView) convertView.findViewById(R.id.today_or_old_state_change_iv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every key read below must be present in the map, since toString on a missing value
		// throws.
		final HashMap<String, Object> hm = list.get(position);
		if(todayOrOld == 0){
			holder.today_out_record_list_item_order_num.setText("订单编号：" + hm.get("pay_id").toString());
			// Compared ignoring case; any action other than crowdsourcing is shown as a refund.
			if("crowdsourcing".equalsIgnoreCase(hm.get("action").toString())){// 众包支出
				holder.today_out_record_list_item_state.setText("众包支出");
				holder.today_out_record_list_item_out_time_key.setText("支出时间");
				holder.today_out_record_list_item_out_type_key.setText("众包支出");
			}else{									// 已退款
				holder.today_out_record_list_item_state.setText("已退款");
				holder.today_out_record_list_item_out_type_key.setText("退单支出");
				holder.today_out_record_list_item_out_time_key.setText("退款时间");
			}
			// Sale type codes "1" to "4" map to takeaway, in-store, flash sale and scan; any other
			// code clears the text.
			if("1".equalsIgnoreCase(hm.get("sale_type").toString())){					// 外卖
				holder.today_out_record_list_item_order_type_value.setText("外卖");
			} else if("2".equalsIgnoreCase(hm.get("sale_type").toString())){			// 门店
				holder.today_out_record_list_item_order_type_value.setText("门店");
			} else if("3".equalsIgnoreCase(hm.get("sale_type").toString())){			// 闪购
				holder.today_out_record_list_item_order_type_value.setText("闪购");
			} else if("4".equalsIgnoreCase(hm.get("sale_type").toString())){			// 扫码
				holder.today_out_record_list_item_order_type_value.setText("扫码");
			} else {
				holder.today_out_record_list_item_order_type_value.setText("");
			}
			// Amount and time are shown exactly as stored, with no formatting.
			holder.today_out_record_list_item_out_type_value.setText(hm.get("money").toString());
			holder.today_out_record_list_item_out_time_value.setText(hm.get("create_time").toString());
			
		}else if(todayOrOld == 1){
			holder.today_out_record_list_item_order_num.setText(hm.get("date").toString());
			holder.today_out_record_list_item_state.setText("已支出");
			
			holder.today_out_record_list_item_out_type_key.setText("总支出");
			holder.today_out_record_list_item_out_type_value.setText(hm.get("sum").toString());
			
			holder.today_out_record_list_item_order_type_key.setText("退单支出");
			holder.today_out_record_list_item_order_type_value.setText(hm.get("refund").toString());
			
			// The label carries a trailing tab so its value lines up with the other rows.
			holder.today_out_record_list_item_out_time_key.setText("众包支出\t");
			holder.today_out_record_list_item_out_time_value.setText(hm.get("crowdsourcing").toString());
			
			// Only mode 1 sets the arrow visible; mode 0 never changes it and keeps the layout's
			// default.
			holder.today_or_old_state_change_iv.setVisibility(View.VISIBLE);
			// The listener is set on each bind and reads the map again at tap time from the
			// captured position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> hm = list.get(position);
					context.startActivity(new Intent(context,OutRecordDetailActivity.class)
						.putExtra("timeId",hm.get("timeId").toString())
						.putExtra("date",hm.get("date").toString())
						.putExtra("sum",hm.get("sum").toString()));
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Row view cache attached as the tag, so the views are looked up only when a row is first
	 * inflated.
	 */
	private class ViewHolder{
		TextView today_out_record_list_item_order_num;				// 订单编号 或 日期
		TextView today_out_record_list_item_state;					// 众包支出、已退款 或 已支出
		TextView today_out_record_list_item_out_type_key;			// 支出类型 或 总支出
		TextView today_out_record_list_item_out_type_value;			// 支出金额 或 总支出 的值
		TextView today_out_record_list_item_order_type_key;			// 订单类型 或 退单支出
		TextView today_out_record_list_item_order_type_value;		// 订单类型 或 退单支出 的值
		TextView today_out_record_list_item_out_time_key;			// 支出时间 或 众包支出
		TextView today_out_record_list_item_out_time_value;			// 支出时间 或 众包支出 的值
		ImageView today_or_old_state_change_iv;
	}

}
