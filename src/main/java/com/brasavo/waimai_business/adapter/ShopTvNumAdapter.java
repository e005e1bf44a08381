/*
 * Shows CoolMenuBean entries as order-number cells whose label and background depend on the dine
 * type. Type 1 keeps the layout's own background and shows the in-progress label. Type 2 gets a
 * fixed red background and shows the pick-up label. Rows are recycled through a holder stored as
 * the view's tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.CoolMenuBean;

import java.util.List;

public class ShopTvNumAdapter extends BaseGenericAdapter<CoolMenuBean>{

	public ShopTvNumAdapter(Context context, List<CoolMenuBean> list) {
		super(context, list);
	}
	private class ViewHolder {
		TextView lblnum;
		LinearLayout line_bg;
		Drawable defaultBg;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.shoptvnum_items, null);
			holder.lblnum = (TextView) convertView
			.findViewById(R.id.lblnum);
			holder.line_bg= (LinearLayout) convertView
					.findViewById(R.id.line_bg);
			// The inflated background is kept so that a recycled row that was turned red can be
			// given it back when it shows a type 1 entry.
			holder.defaultBg = holder.line_bg.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the dine type and the order number are parsed as integers, so non-numeric text
		// throws NumberFormatException. A type other than 1 or 2 sets nothing on the row.
		if(Integer.parseInt(list.get(position).getDine_type())==1){
			holder.lblnum.setTextColor(Color.parseColor("#000000"));
			holder.line_bg.setBackgroundDrawable(holder.defaultBg);
			// Parsing the order number drops leading zeros, so "007" is shown as "7号".
			holder.lblnum.setText("" + Integer.parseInt(list.get(position).getOrder_num())+"号\n"+"制作中");
		}else if(Integer.parseInt(list.get(position).getDine_type())==2){
			holder.lblnum.setTextColor(Color.parseColor("#000000"));
			holder.line_bg.setBackgroundColor(Color.parseColor("#d10000"));
			holder.lblnum.setText("" + Integer.parseInt(list.get(position).getOrder_num())+"号\n"+"请取餐");
		}
		return convertView;
	}

}
