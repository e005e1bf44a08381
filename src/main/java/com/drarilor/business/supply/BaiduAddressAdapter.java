/*
 * Binds Baidu search places to rows showing the name and, only for UI_TYPE_INDEX, the
 * city/district line beneath it.
 */
package com.drarilor.business.supply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

/**
 * The places found by the Baidu search (AddressActivity, BaiduAddressActivity): name and, for
 * UI_TYPE_INDEX, the city/district line under it.
 */
public class BaiduAddressAdapter extends BaseGenericAdapter<BaiduAddressActivity.BaiduPoiInfo> {
	/** UI type, as in SupplyAddressAdapter: only UI_TYPE_INDEX shows the address line. */
	private int ui_type;

	/**
	 * Any ui_type other than 0 hides the address line on every row.
	 */
	public static final int UI_TYPE_INDEX = 0;

	public BaiduAddressAdapter(Context context, List<BaiduAddressActivity.BaiduPoiInfo> list, int ui_type) {
		super(context, list);
		this.ui_type = ui_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag's ViewHolder. Recycled
		// rows reuse them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_baidu_address, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaiduAddressActivity.BaiduPoiInfo info = getItem(position);
		holder.tv_name.setText(info.name);
		// Visibility is set in both branches, so a recycled row never keeps the previous place's
		// line. An empty or null address hides the line even for UI_TYPE_INDEX.
		if (ui_type == UI_TYPE_INDEX && info.address != null && info.address.length() > 0) {
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(info.address);
		} else {
			holder.tv_address.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name, tv_address;
	}
}
