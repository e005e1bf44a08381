/*
 * Draws each RoundBean as a select_round_items row with its name and alias, using a ViewHolder
 * kept in the row's tag so recycled rows skip the lookups.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.RoundBean;

import java.util.List;

/**
 * The delivery areas picked for a courier (ShopSender_RoundFragment): name and alias; a tap on a
 * row removes it there.
 */
public class SelectRoundAdapter extends BaseGenericAdapter<RoundBean> {

	public SelectRoundAdapter(Context context, List<RoundBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is created here before inflation. The order does not matter, because its
			// fields are filled only after the layout exists.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_round_items, parent, false);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_alias = (TextView) convertView.findViewById(R.id.txt_alias);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoundBean bean = list.get(position);
		holder.txt_name.setText(bean.getName());
		// A null alias leaves the field empty, because TextView.setText shows nothing for null.
		holder.txt_alias.setText(bean.getAlias());
		return convertView;
	}

	private class ViewHolder {
		TextView txt_name, txt_alias;
	}
}
