/*
 * Shows each string entry as a number cell in the shoptvnum_items layout: the text, a line break
 * and the in-progress label. Recycled rows reuse the holder kept in their tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.List;

public class ShopTvNumsAdapter extends BaseGenericAdapter<String>{

	public ShopTvNumsAdapter(Context context, List<String> list) {
		super(context, list);
	}
	private class ViewHolder {
		TextView lblnum;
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string is joined as given with no number check, so "A3" becomes "A3号".
		holder.lblnum.setText(list.get(position)+"号\n"+"制作中");
		
		return convertView;
	}
	

}
