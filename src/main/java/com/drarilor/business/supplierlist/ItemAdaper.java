/*
 * Lists the goods of one supplier order, showing at most the first five entries as name, quantity
 * with unit, and price. Rows reuse their views through a ViewHolder kept in the view's tag.
 * Tapping any row opens DetailActivity with the order id given to the constructor.
 */
package com.drarilor.business.supplierlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.List;

public class ItemAdaper extends BaseAdapter {
	List<ItemDetailModle2> data;
	Context context;
	
	/**
	 * Every row opens the same order, because this single id is shared by all of them.
	 */
	private long orderId;

	public ItemAdaper(Context context, List<ItemDetailModle2> data,
			long orderId) {
		this.context = context;
		this.data = data;
		this.orderId = orderId;
	}

	@Override
	public int getCount() {
		// Caps the row count at five. For example, eight items show five rows, and three items
		// show three. The list must be non-null.
		return data.size() < 5 ? data.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder ;
		if(convertView==null){
			vHolder = new ViewHolder();
			// Inflated without a parent, and the holder is attached as the tag so recycled views
			// can skip the findViewById calls.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_supplierorder, null);
			convertView.setTag(vHolder);
			
			vHolder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			vHolder.goodsNumber = (TextView) convertView.findViewById(R.id.goodsNumber);
			vHolder.goodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		ItemDetailModle2 orderModel = data.get(position);
		
		if(!TextUtils.isEmpty(orderModel.getGoodsName())){
			vHolder.goodsName.setText(orderModel.getGoodsName());
		}else{
			// Clears the text explicitly, because a recycled view would otherwise still show the
			// previous row's name.
			vHolder.goodsName.setText("");
		}
		if (!TextUtils.isEmpty(orderModel.getGoodsUnit())) {
			// Joins the count and unit with no space. For example, goodsNum 3 and unit "kg" give
			// "x3kg", and with no unit the result is "x3".
			vHolder.goodsNumber.setText("x" + orderModel.getGoodsNum() + orderModel.getGoodsUnit());
		} else {
			vHolder.goodsNumber.setText("x" + orderModel.getGoodsNum());
		}
		if(!TextUtils.isEmpty(orderModel.getPrice())){
			vHolder.goodsPrice.setText("¥"+orderModel.getPrice());
		}else{
			vHolder.goodsPrice.setText("");
		}
		// A new listener is attached on every bind, replacing the one a recycled view carried. The
		// intent passes orderId under the key "id".
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DetailActivity.class);
				intent.putExtra("id", orderId);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView goodsName;
		private TextView goodsPrice;
		private TextView goodsNumber;

	}
}
