/*
 * Draws each branch store as a row with a checkbox, the title with a branch suffix, the balance
 * and the address, and keeps the tick state in the bean rather than in the view. A tick updates
 * that bean and redraws, then counts the ticked beans and sets the activity's select-all box
 * through its static setter. The activity's views must therefore exist whenever rows are clicked.
 */
package com.brasavo.waimai_business.chain_business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarilor.waimai_business.bean.UnineBussinessBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

public class BranchShopsBalanceTransIntoAdapter extends BaseGenericAdapter<UnineBussinessBean>{

	public BranchShopsBalanceTransIntoAdapter(Context context,
			List<UnineBussinessBean> list) {
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only when there is no recycled row is a new one inflated, with its checkbox and three
		// TextViews cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_all_orther_shop_balance_trans_into_list_layout, null);
			holder.all_orther_shop_balance_trans_into_item_cb = (CheckBox) convertView
					.findViewById(R.id.all_orther_shop_balance_trans_into_item_cb);
			holder.all_shop_balance_trans_into_item_shop_name = (TextView) convertView
					.findViewById(R.id.all_orther_shop_balance_trans_into_item_shop_name);
			holder.all_shop_balance_trans_into_item_balance = (TextView) convertView
					.findViewById(R.id.all_orther_shop_balance_trans_into_item_balance);
			holder.all_shop_balance_trans_into_item_address = (TextView) convertView
					.findViewById(R.id.all_orther_shop_balance_trans_into_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UnineBussinessBean ubb = list.get(position);
		// The checkbox is set from the bean on every bind, since a recycled row would otherwise
		// keep the previous item's tick.
		if (ubb.getSelectState()) {
			holder.all_orther_shop_balance_trans_into_item_cb.setChecked(true);
		}else {
			holder.all_orther_shop_balance_trans_into_item_cb.setChecked(false);
		}
		
		holder.all_shop_balance_trans_into_item_shop_name.setText(ubb.getTitle() + "(分店)");
		holder.all_shop_balance_trans_into_item_balance.setText("余额："+ubb.getMoney());
		holder.all_shop_balance_trans_into_item_address.setText(ubb.getAddress());
		
		// A new listener replaces the old one on each bind, so a recycled checkbox reports the
		// position it now shows. isChecked is read after the click has already toggled the box.
		final CheckBox finalCh = holder.all_orther_shop_balance_trans_into_item_cb;
		holder.all_orther_shop_balance_trans_into_item_cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPostionSelectState(position, finalCh.isChecked());
			}
		});
		return convertView;
	}
	
	/**
	 * Worked case: with three beans, ticking the last while the other two are ticked gives
	 * selectCount 3, which equals size 3, so select-all turns on. Unticking any one gives 2 and
	 * turns it off.
	 */
	private void setPostionSelectState(int position,boolean selectState){
		list.get(position).setSelectState(selectState);
		notifyDataSetChanged();
		
		int selectCount = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSelectState()) {
				selectCount++;
			}
		}
		BranchShopsBalanceTransIntoActivity.setAllSelectCheckState(selectCount == list.size());
	}
	
	/**
	 * Caches one row's checkbox and TextViews so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private CheckBox all_orther_shop_balance_trans_into_item_cb;
		private TextView all_shop_balance_trans_into_item_shop_name;
		private TextView all_shop_balance_trans_into_item_balance;
		private TextView all_shop_balance_trans_into_item_address;
	}
}
