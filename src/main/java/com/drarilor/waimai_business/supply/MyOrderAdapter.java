/*
 * Builds the rows of the order list from layout_myorder_lv_item. No list data is bound to a row,
 * and position is unused. Tapping a row's rl_order opens MyOrderDetaisActivity through the
 * adapter's context.
 */
package com.drarilor.waimai_business.supply;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

/**
 * 我的订单--适配器
 * 
 * */
public class MyOrderAdapter extends BaseGenericAdapter {

	public MyOrderAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// every row is inflated anew; the recycled view is not reused
		if (holder == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.layout_myorder_lv_item, null);
			holder.rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A new listener is made on each getView call and holds this row's holder, so its onClick
		// can check which view was tapped.
		holder.rl_order.setOnClickListener(new onItemClick(holder));
		return view;
	}

	private class ViewHolder {
		private RelativeLayout rl_order;
	}

	public class onItemClick implements View.OnClickListener {
		private ViewHolder holder;

		private onItemClick(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			// The listener is only set on rl_order, so this check passes for every tap it
			// receives.
			if (view == holder.rl_order) {
				Intent intent = new Intent(context,
						MyOrderDetaisActivity.class);
				context.startActivity(intent);
			}
		}
	}
}
