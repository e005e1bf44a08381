/*
 * Binds a list of SalerBean items to rows that show each saler's head image and name, reusing row
 * views through a holder stored as the view's tag.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

public class SaleListAdapter extends BaseGenericAdapter<SalerBean> {

	public SaleListAdapter(Context context, List<SalerBean> list) {
		super(context, list);
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated, not on
	 * every rebind.
	 */
	private static class ViewHolder {
		TextView sale_list_item_name;
		ImageView sale_list_item_iv, sale_list_item_go;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder vh;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder stored as the tag; otherwise the stored holder is read back.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_saler_list_item_layout, null);
			vh.sale_list_item_iv = (ImageView) convertView.findViewById(R.id.sale_list_item_iv);
			vh.sale_list_item_name = (TextView) convertView.findViewById(R.id.sale_list_item_name);
			vh.sale_list_item_go = (ImageView) convertView.findViewById(R.id.sale_list_item_go);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SalerBean sb = list.get(position);

		// The image comes from the saler's head image URL, with default_salers_image passed as the
		// fallback drawable.
		ImageLoaders.display(context, vh.sale_list_item_iv, sb.getHeadImageUrl(), R.drawable.default_salers_image);
		vh.sale_list_item_name.setText(sb.getName());

		return convertView;
	}

}
