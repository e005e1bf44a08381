/*
 * Binds each TransIntoRecordBean to a row that shows the source shop's name, its creation time as
 * a formatted date, and the transferred amount. It uses the list and inflater supplied by
 * BaseGenericAdapter.
 */
package com.brasavo.waimai_business.chain_business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilor.waimai_business.bean.TransIntoRecordBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.DateUtil;

import java.util.List;

public class TransIntoRecordAdapter extends BaseGenericAdapter<TransIntoRecordBean>{

	public TransIntoRecordAdapter(Context mContext,List<TransIntoRecordBean> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once per new row, and recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_trans_into_list_item_layout, null);
			holder.trans_into_list_item_shop_name = (TextView) convertView.findViewById(R.id.trans_into_list_item_shop_name);
			holder.trans_into_list_item_date = (TextView) convertView.findViewById(R.id.trans_into_list_item_date);
			holder.trans_into_list_item_money = (TextView) convertView.findViewById(R.id.trans_into_list_item_money);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		TransIntoRecordBean tirb= list.get(position);
		holder.trans_into_list_item_shop_name.setText(tirb.getOutMerchantName());
		// createTime is passed to DateUtil.getDateFromTimeMillis, which turns the timestamp into
		// display text.
		holder.trans_into_list_item_date.setText(DateUtil.getDateFromTimeMillis(tirb.getCreateTime()));
		holder.trans_into_list_item_money.setText("余额转入："+tirb.getMoney());
		return convertView;
	}

	private class ViewHolder {
		private TextView trans_into_list_item_shop_name,trans_into_list_item_date,trans_into_list_item_money;
	}
}
