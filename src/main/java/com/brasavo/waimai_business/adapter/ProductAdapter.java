/*
 * Binds Product rows to product_type_items, showing each product's image with a menu_default
 * placeholder, its name, a listed or unlisted label and its price. Rows are recycled through a
 * ViewHolder tag, and product data is read through preOrderDetails.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Product;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

public class ProductAdapter extends BaseGenericAdapter<Product> {
	/**
	 * getView reads products through this reference to the constructor's list rather than through
	 * the inherited list.
	 */
	List<Product> preOrderDetails;

	public ProductAdapter(Context context, List<Product> list) {
		super(context, list);
		this.preOrderDetails = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_type_items, null);
			holder.imgproduct_pic = (ImageView) convertView
					.findViewById(R.id.imgproduct_pic);
			holder.productnum_name = (TextView) convertView
					.findViewById(R.id.productnum_name);
			holder.txtdisplay = (TextView) convertView
					.findViewById(R.id.txtdisplay);
			holder.txtorginPrice = (TextView) convertView
					.findViewById(R.id.txtorginPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaders.display(context, holder.imgproduct_pic,
				preOrderDetails.get(position).getImage(),
				R.drawable.menu_default);
		holder.productnum_name.setText(preOrderDetails.get(position).getName());
		
		// Only an exact "Y" shows 上架. Anything else, including "y", shows 下架, and a null value
		// throws.
		if(preOrderDetails.get(position).getDisplay().equals("Y")){
			holder.txtdisplay.setText("上架");
		}else{
			holder.txtdisplay.setText("下架");
			
		}
		
		// The price is prefixed with the yuan sign, so a price of 18 shows as ￥18.
		holder.txtorginPrice.setText("￥"+preOrderDetails.get(position).getPrice());

		return convertView;
	}

	private class ViewHolder {
		ImageView imgproduct_pic;
		LinearLayout ll_income;
		TextView productnum_name;
		TextView tv_prize;
		TextView tv_state;
		TextView tv_totalPrize;
		TextView txtdisplay;
		TextView txtorginPrice;
	}

}
