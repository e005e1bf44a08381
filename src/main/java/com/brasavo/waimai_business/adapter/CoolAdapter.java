/*
 * Fills a two-field list of LineCoolBean items, showing each item's name and quantity and reusing
 * rows through a ViewHolder kept in the view tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.LineCoolBean;

import java.util.List;

public class CoolAdapter extends BaseGenericAdapter<LineCoolBean> {

	public CoolAdapter(Context context, List<LineCoolBean> list) {
		super(context, list);
	}

	private class ViewHolder {
		TextView lblmenuName;
		TextView lblmenuber;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lineshopcool_items_items, null);
			holder.lblmenuName = (TextView) convertView
					.findViewById(R.id.lblmenuName);
			holder.lblmenuber = (TextView) convertView
					.findViewById(R.id.lblmenuber);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both values are read by position from the inherited list on every bind, so recycled rows
		// always show the current item.
		holder.lblmenuName.setText(list.get(position).getName());
		holder.lblmenuber.setText(list.get(position).getQuantity());

		return convertView;
	}

}
