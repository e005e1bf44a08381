/*
 * Binds each PreOrderDetail to an income_item row showing a logo, order number, time, prices and a
 * payment-state label, and opens FinishOrderDetailListActivity when a row is tapped. The
 * adapter-wide state string is fixed at construction and does two jobs. When it is "cancel" it
 * overrides the per-item payment label, and only "unpay" or "pay" make taps start the detail
 * screen. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.order.FinishOrderDetailListActivity;
import com.brasavo.waimai_business.domain.PreOrderDetail;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

public class IncomeAdapter extends BaseGenericAdapter<PreOrderDetail> {

	private String order_id;
	private String pay_id;
	private String state;
	
	/**
	 * state must not be null, because getView and every click call equals on it.
	 */
	public IncomeAdapter(Context context, List<PreOrderDetail> list,String state) {
		super(context, list);
		this.state = state;
	}
	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// A new row finds its child views once and stores them as the tag, so a recycled row skips
		// the findViewById lookups.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.income_item, null);
			holder.ll_income = (LinearLayout) convertView.findViewById(R.id.ll_income);
			holder.logo_image = (ImageView) convertView.findViewById(R.id.logo_image);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
			holder.tv_totalPrize = (TextView) convertView.findViewById(R.id.tv_totalprize);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_paystate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PreOrderDetail preOrderDetails = list.get(position);
		ImageLoaders.display(context, holder.logo_image,
				preOrderDetails.getImageUrl(), R.drawable.store_default);
		// The number, prize and total prize are trimmed before display, so a null value from the
		// item throws here.
		holder.tv_number.setText("No:"+preOrderDetails.getNumber().trim());
		holder.tv_time.setText(preOrderDetails.getTime());
		holder.tv_prize.setText(preOrderDetails.getPrize().trim());
		holder.tv_totalPrize.setText(preOrderDetails.getTotalPrize()
				.trim());
		// "unpay" shows 请求中 and "pay" shows 已付款. Any other pay state leaves the label with
		// whatever text the row already had.
		if (preOrderDetails.getPay_state().trim().equals("unpay")) {
			holder.tv_state.setText("请求中");
		}
		if (preOrderDetails.getPay_state().trim().equals("pay")) {
			holder.tv_state.setText("已付款");
		}
		// This check runs last, so for a "cancel" adapter 已取消 replaces the label set by the
		// pay-state checks above.
		if (state.equals("cancel")) {
			holder.tv_state.setText("已取消");
		}
		// A fresh listener is attached on every bind so that a recycled row opens the item at its
		// current position.
		holder.ll_income.setOnClickListener(new detailOnclick(position));
		return convertView;
	}
		
	/**
	 * Starts the detail screen with the item's number as "payId", its order_id as "orderId", a
	 * fixed "orderState" of "income" and the adapter's state. Nothing happens for any other state.
	 */
	private class detailOnclick implements View.OnClickListener{

		private int pos;
		
		public detailOnclick(int position){
			this.pos = position;
		}
		@Override
		public void onClick(View v) {
			if (state.equals("unpay") || state.equals("pay")) {
				context.startActivity(new Intent(context,FinishOrderDetailListActivity.class).putExtra("payId",list.get(pos).getNumber())
						.putExtra("orderId",list.get(pos).getOrder_id()).putExtra("orderState", "income")
						.putExtra("state", state));
			} 
		}
		
	}
	
	private class ViewHolder {
		ImageView logo_image;
		TextView tv_number;
		TextView tv_time;
		TextView tv_prize;
		TextView tv_totalPrize;
		TextView tv_state;
		LinearLayout ll_income;
	}

}
