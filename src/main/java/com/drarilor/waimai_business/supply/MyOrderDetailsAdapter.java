/*
 * Inflates layout_my_order_detais_item for each row of the order details list. No data is bound,
 * and position is unused. The empty ViewHolder is only stored as the row's tag.
 */
package com.drarilor.waimai_business.supply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

/**
 * 我的订单详情--适配器
 * 
 * */
public class MyOrderDetailsAdapter extends BaseGenericAdapter {

	public MyOrderDetailsAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// every row is inflated anew; the recycled view is not reused
		if (holder == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.layout_my_order_detais_item, null);
			// The holder has no fields, so the tag carries no view references.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	private class ViewHolder {

	}
}
