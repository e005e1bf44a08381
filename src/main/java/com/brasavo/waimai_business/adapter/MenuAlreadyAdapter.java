/*
 * Shows Line_CoolMenuBean entries as already_items rows and recycles them through a ViewHolder
 * tag. Only the order number is written into each row on bind.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;

import java.util.List;

public class MenuAlreadyAdapter extends  BaseGenericAdapter<Line_CoolMenuBean>{
	public MenuAlreadyAdapter(Context context, List<Line_CoolMenuBean> list) {
		super(context, list);
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.already_items, null);
			holder.lblname = (TextView) convertView.findViewById(R.id.lblname);
			holder.lblnum = (TextView) convertView.findViewById(R.id.lblnum);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" makes a null order number display as the text "null" instead of
		// throwing.
		holder.lblnum.setText(list.get(position).getOrder_num()+"");
			
		return convertView;
	}

	private class ViewHolder {

		TextView lblname;
		TextView lblnum;
		

	}

	
}
