/*
 * Binds the menu items of an order being placed into rows that show a product image, a name and a
 * price prefixed with ￥. Rows are recycled through a ViewHolder kept in the view tag, and values
 * are read from preOrderDetails by position.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.MenuOrder;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

/*
 * 下单
 */
public class Down_OrderAdapter extends BaseGenericAdapter<MenuOrder> {
	/**
	 * Holds the same list passed to the superclass; getView reads items through this field.
	 */
	List<MenuOrder> preOrderDetails;

	public Down_OrderAdapter(Context context, List<MenuOrder> list) {
		super(context, list);
		preOrderDetails = list;
	}
	private class ViewHolder{		
		ImageView imgproduct_pic;
		TextView productnum_name;
		TextView txtorginPrice;
		TextView tv_state;
		LinearLayout ll_income;
		TextView tv_prize;
		TextView tv_totalPrize;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.down_order_items, null);
			
			holder.imgproduct_pic=(ImageView) convertView.findViewById(R.id.imgproduct_pic);
			holder.productnum_name=(TextView) convertView.findViewById(R.id.productnum_name);			
			holder.txtorginPrice=(TextView) convertView.findViewById(R.id.txtorginPrice);			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image URL is loaded through ImageLoaders with menu_default passed as the drawable
		// for that call. Name and price are set per position, so a price of 18 shows as ￥18.
		ImageLoaders.display(context, holder.imgproduct_pic, preOrderDetails.get(position).getImage(),R.drawable.menu_default );
		holder.productnum_name.setText(preOrderDetails.get(position).getName());
		holder.txtorginPrice.setText("￥"+preOrderDetails.get(position).getPrice());

	
		return convertView;
	}

}
