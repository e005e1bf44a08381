/*
 * Shows CoolMenuBean rows with the order number and the first menu entry's name and quantity. Each
 * row is coloured by dine type: white for type 1 and red for type 2. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.CoolMenuBean;

import java.util.List;

public class ShopOutAdapter extends BaseGenericAdapter<CoolMenuBean> {

	public ShopOutAdapter(Context context, List<CoolMenuBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shopout_items, null);
			viewHolder.lblnum=(TextView) convertView.findViewById(R.id.lblnum);
			viewHolder.lblname=(TextView) convertView.findViewById(R.id.lblname);
			viewHolder.lblnumber=(TextView) convertView.findViewById(R.id.lblnumber);
			viewHolder.linebg=(LinearLayout) convertView.findViewById(R.id.linebg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Dine type and order number are parsed as integers, so non-numeric text throws. For any
		// dine type other than 1 or 2, the number and colours stay as the recycled view had them.
		if(Integer.parseInt(list.get(position).getDine_type())==1){
			// Parsing and re-concatenating drops leading zeros, so "012" shows as "12".
			viewHolder.lblnum.setText(Integer.parseInt(list.get(position).getOrder_num())+"");
			viewHolder.linebg.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.lblnum.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else if(Integer.parseInt(list.get(position).getDine_type())==2){
			viewHolder.linebg.setBackgroundColor(Color.parseColor("#d10000"));
			viewHolder.lblnum.setBackgroundColor(Color.parseColor("#d10000"));
			viewHolder.lblnum.setText(Integer.parseInt(list.get(position).getOrder_num())+"");
		}
		// Index 0 is read directly, so every bean must carry at least one menu entry.
		viewHolder.lblname.setText(list.get(position).getMenuList().get(0).getName());
		viewHolder.lblnumber.setText(list.get(position).getMenuList().get(0).getQuantity()+"");
		return convertView;
    }
	
	private class ViewHolder {
		TextView lblnum;
		TextView lblname;
		TextView lblnumber;
		LinearLayout linebg;
	}
}
