/*
 * Adapts a mixed list of month titles and balance entries for a ListView, choosing layout and
 * holder by each item's type: 0 for a date title, 1 for a balance entry. Tapping a balance entry
 * opens IncomeDetailActivity with that entry attached.
 */
package com.brasavo.waimai_business.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilor.business.base.ItemTypeModel;
import com.drarilor.business.store.IncomeDetailActivity;
import com.drarilor.waimai_business.bean.BalanceDetailBean;
import com.drarilor.waimai_business.bean.BalanceDetailTitleBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

public class BalanceDetailListAdapter extends BaseGenericAdapter<ItemTypeModel> {

	public BalanceDetailListAdapter(Context context,
			List<ItemTypeModel> list) {
		super(context, list);
	}
	/**
	 * Together with a count of two, this lets the ListView recycle only views of the same type, so
	 * the holder read from the tag matches the layout while types stay 0 or 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getItemType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	
	/**
	 * Reuses convertView and its holder when given one, otherwise inflates the layout for the
	 * item's type and stores a new holder as its tag. An item type other than 0 or 1 returns
	 * convertView unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		//标题类型
		final ItemTypeModel itm=list.get(position);
		if (itm.getItemType()==0) {
			BalanceDetailTitleViewHolder bdtvh;
			if (convertView==null) {
				convertView=mInflater.inflate(R.layout.adapter_item_date_title_layout, null);
				bdtvh=new BalanceDetailTitleViewHolder();
				bdtvh.adapter_item_title_date_tv=(TextView) convertView.findViewById(R.id.adapter_item_title_date_tv);
				convertView.setTag(bdtvh);
			}else {
				bdtvh=(BalanceDetailTitleViewHolder) convertView.getTag();
			}
			BalanceDetailTitleBean bdtb=(BalanceDetailTitleBean) itm;
			bdtvh.adapter_item_title_date_tv.setText(bdtb.getDate());
			
		}else if(itm.getItemType()==1){
			//余额详情类型
			BalanceDetailViewHolder bdvh;
			if (convertView==null) {
				
				convertView = mInflater.inflate(R.layout.adapter_balance_detail_list_layout, null);
				bdvh=new BalanceDetailViewHolder();
				bdvh.balance_detail_list_option=(TextView) convertView.findViewById(R.id.balance_detail_list_option);
				bdvh.balance_detail_list_time=(TextView) convertView.findViewById(R.id.balance_detail_list_time);
				bdvh.balance_detail_list_balance=(TextView) convertView.findViewById(R.id.balance_detail_list_balance);
				bdvh.balance_detail_money=(TextView) convertView.findViewById(R.id.balance_detail_money);
				convertView.setTag(bdvh);
			}else {
				bdvh=(BalanceDetailViewHolder) convertView.getTag();
			}
			final BalanceDetailBean bdb=(BalanceDetailBean) itm;
			bdvh.balance_detail_list_option.setText(bdb.getType());
			bdvh.balance_detail_list_time.setText(bdb.getTime());
			bdvh.balance_detail_list_balance.setText("余额："+bdb.getPostMoney());
			bdvh.balance_detail_money.setText(bdb.getMoney());
			// The listener is set on every bind so a recycled row opens the entry now shown, not
			// the one it held before. It passes intoFlag 1 and the entry under balanceDetail.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击每一条详情
					Intent intent=new Intent(context,IncomeDetailActivity.class);
					intent.putExtra("intoFlag", 1);
					Bundle bundle=new Bundle();
					bundle.putSerializable("balanceDetail", bdb);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	class BalanceDetailTitleViewHolder {
		TextView adapter_item_title_date_tv;
		
	}

	class BalanceDetailViewHolder {
		TextView balance_detail_list_option;
		TextView balance_detail_list_time;
		TextView balance_detail_list_balance;
		TextView balance_detail_money;
		
	}
}
