/*
 * Inflates the supplier row layout for each position without binding any item data, and tags the
 * row with an empty holder.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brasavo.waimai_business.R;

import java.util.List;

public class SupplierAdapter extends BaseGenericAdapter {

	public SupplierAdapter(Context mContext, List mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The holder was set to null just above, so this branch runs on every call and a new row
		// is inflated each time.
		if (holder == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_supplier_lv_item, null);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		return convertView;
	}

	private class ViewHolder {

	}

}
