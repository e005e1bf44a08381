/*
 * Lists the selected food Items, each with its quantity, line price and plus/minus buttons, and
 * keeps a running item count in totalNum. Items with num of zero or less stay in the list but
 * their row is hidden with GONE. Clicks change the item's num in the shared list and adjust
 * totalNum by one. They then report the count through shopNum and the list through setTotal on the
 * CallFragment. totalNum starts at 0 and changes only through setTotalNum and these clicks.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.phone.CallFragment;
import com.brasavo.waimai_business.domain.Item;
import com.brasavo.waimai_business.utils.Arith;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class MySelectFoodListAdapter extends BaseGenericAdapter<Item> {
	/**
	 * This is the running count of units across all items, and it is pushed to the fragment
	 * through shopNum after each click.
	 */
	public int totalNum = 0;
	/**
	 * This holds the today_repertory of the item most recently bound in getView and decides which
	 * controls that row shows.
	 */
	private int havaNum = 0;
	CallFragment callFragment;

	public MySelectFoodListAdapter(Context context, List<Item> list,
			CallFragment callFragment) {
		super(context, list);
		this.callFragment = callFragment;
	}

	/**
	 * Replaces the backing list and refreshes the view. totalNum is left unchanged, so a caller
	 * may also need setTotalNum.
	 */
	@Override
	public void setList(List<Item> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.i("getView---->>>");
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.myselectfood_item, null);
			holder.selectFoodName = (TextView) convertView
					.findViewById(R.id.selectfood_name);
			holder.selectFoodNum = (TextView) convertView
					.findViewById(R.id.selectfood_num);
			holder.selectFoodPrice = (TextView) convertView
					.findViewById(R.id.selectfood_price);
			holder.numAddBtn = (Button) convertView.findViewById(R.id.num_addBtn);
			holder.numSubBtn = (Button) convertView.findViewById(R.id.num_subBtn);
			holder.myselect_food_item_layout = (LinearLayout) convertView
					.findViewById(R.id.myselect_food_item_layout);
			holder.ll_add_sub = (LinearLayout) convertView.findViewById(R.id.ll_add_sub);
			holder.ll_no_food = (LinearLayout) convertView.findViewById(R.id.ll_no_food);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.get(position).num > 0) {
			holder.myselect_food_item_layout.setVisibility(View.VISIBLE);

			holder.selectFoodName
					.setText(list.get(position).menuDetail.getName());
			holder.selectFoodNum.setText(list.get(position).num + "");
			// The line price is the unit price times the quantity through Arith.mul, so a price of
			// 12.5 with num 3 shows 37.5.
			holder.selectFoodPrice
					.setText(Arith.mul(list.get(position).menuDetail.getPrice()
							.doubleValue(), list.get(position).num)
							+ "");
			// The listeners are rebuilt on each bind and capture this holder and position, so a
			// recycled row acts on its current item.
			holder.numAddBtn.setOnClickListener(new AddOnClickListener(holder,
					position));
			holder.numSubBtn.setOnClickListener(new SubOnClickListener(holder,
					position));
			havaNum = list.get(position).menuDetail.getToday_repertory();
			LogUtils.i("havaNum---->>>"+havaNum);
			// With no stock today, the plus/minus controls become INVISIBLE, keeping their space,
			// and the ll_no_food view is shown in their place.
			if (havaNum == 0) {
				holder.ll_add_sub.setVisibility(View.INVISIBLE);
				holder.ll_no_food.setVisibility(View.VISIBLE);
			} else {
				holder.ll_add_sub.setVisibility(View.VISIBLE);
				holder.ll_no_food.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.myselect_food_item_layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView selectFoodName;
		TextView selectFoodNum;
		TextView selectFoodPrice;
		Button numAddBtn;
		Button numSubBtn;
		LinearLayout myselect_food_item_layout;
		LinearLayout ll_add_sub;
		LinearLayout ll_no_food;
	}

	class AddOnClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private int pos;

		AddOnClickListener(ViewHolder holder, int pos) {
			this.holder = holder;
			this.pos = pos;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			int total = totalNum;
			// At the stock limit no increment happens. For example, with repertory 3 and num 3,
			// num stays 3 and the fragment is not notified.
			if (list.get(pos).num == list.get(pos).menuDetail
					.getToday_repertory()) {
				holder.ll_add_sub.setEnabled(false);
			}else {
				list.get(pos).num += 1;
				totalNum += 1;
				callFragment.shopNum(totalNum);
				holder.selectFoodNum.setText(list.get(pos).num + "");
				holder.selectFoodPrice.setText(Arith.mul(
						list.get(pos).menuDetail.getPrice().doubleValue(),
						list.get(pos).num)
						+ "");
				callFragment.setTotal(list);				
			}
			
		}
	}

	class SubOnClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private int pos;

		SubOnClickListener(ViewHolder holder, int pos) {
			this.holder = holder;
			this.pos = pos;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View arg0) {
			// This is checked before the decrement, so a row at its limit is re-enabled once it
			// drops below today's repertory.
			if (list.get(pos).num < list.get(pos).menuDetail
					.getToday_repertory()) {
				holder.ll_add_sub.setEnabled(true);
			}
			// The decrement is not bounded here. The minus button only appears on rows whose num
			// is above zero.
			list.get(pos).num -= 1;
			totalNum -= 1;
			callFragment.shopNum(totalNum);
			callFragment.setTotal(list);	
			// While units remain, the row's texts are updated in place. At zero,
			// notifyDataSetChanged rebinds the list so getView hides the row.
			if (list.get(pos).num > 0) {
				holder.selectFoodNum.setText(list.get(pos).num + "");
				holder.selectFoodPrice.setText(Arith.mul(
						list.get(pos).menuDetail.getPrice().doubleValue(),
						list.get(pos).num)
						+ "");
			} else {				
				notifyDataSetChanged();
			}
		}
	}

}
