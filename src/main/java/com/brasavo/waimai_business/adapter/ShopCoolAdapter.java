/*
 * Shows each CoolMenuBean as a row with its order number and the name and quantity of its first
 * menu entry. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.CoolMenuBean;

import java.util.List;

public class ShopCoolAdapter extends BaseGenericAdapter<CoolMenuBean> {

	public ShopCoolAdapter(Context context, List<CoolMenuBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shopcool_items, null);
			viewHolder.lblnum=(TextView) convertView.findViewById(R.id.lblnum);
			viewHolder.lblmenuName=(TextView) convertView.findViewById(R.id.lblmenuName);
			viewHolder.lblmenuber=(TextView) convertView.findViewById(R.id.lblmenuber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Parsing and then turning the value back into text drops leading zeros, so "007" shows as
		// "7". A non-numeric order number throws NumberFormatException.
		viewHolder.lblnum.setText(Integer.parseInt(list.get(position).getOrder_num())+"");
		// Name and quantity are written only when the menu list has items. With a null or empty
		// list, a recycled row keeps the texts it showed before.
		if(list.get(position).getMenuList()!=null&&list.get(position).getMenuList().size()>0)
		{
			viewHolder.lblmenuName.setText(list.get(position).getMenuList().get(0).getName());
			viewHolder.lblmenuber.setText(list.get(position).getMenuList().get(0).getQuantity());
		}
		return convertView;
    }
	
	private class ViewHolder {
		TextView lblnum;
		TextView lblmenuName;
		TextView lblmenuber;
	}
}
