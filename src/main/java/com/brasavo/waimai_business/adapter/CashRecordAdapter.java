/*
 * Shows withdrawal records as rows with a bank logo, a negative amount, the bank name with the
 * card's last four digits, and a time and status chosen by the record's state. The state string
 * decides which timestamp is shown, which status label appears and its colour. Rows are recycled
 * through a Holder kept in the view tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.DrawalsRecords;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

/**
 * 提现
 */
public class CashRecordAdapter extends BaseGenericAdapter<DrawalsRecords>{

	public CashRecordAdapter(Context context, List<DrawalsRecords> objects) {
		super(context, objects);

	}

	class Holder{
		ImageView img;
		TextView card_noc,money,time,status;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_cash_records, null);
			holder.card_noc = (TextView) convertView.findViewById(R.id.card_noc);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
	
		DrawalsRecords records = list.get(position);
		// 状态：申请（apply）、完成（done）、取消（cancel）
        ImageLoaders.display(context, holder.img, records.getImage(), R.drawable.gongshang_bank);
        // Amounts are shown as outgoing with a leading minus, so a money of 100 reads -100.
        holder.money.setText("-" + records.getMoney());
        // At least four characters are needed so substring can take the last four. For bank name X
        // and card 1234567890 it shows X/尾号7890, while an empty or shorter number leaves the field
        // as it was.
        if (!TextUtils.isEmpty(records.getCard_no()) && records.getCard_no().length() > 3) {
			holder.card_noc.setText(records.getBank_name() + "/尾号" + records.getCard_no().substring(
                    records.getCard_no().length() - 4,records.getCard_no().length()));
		}
        
        // done shows the completion time in grey, cancel shows the cancel time in red, and apply
        // shows the submit time in grey. getState must be non-null, and any other state leaves
        // time and status as previously set.
        if(records.getState().equals("done")){
        	holder.time.setText(records.getComplete_time());	
        	holder.status.setText("已完成");
        	holder.status.setTextColor(context.getResources().getColor(R.color.font_color_66));
        }else if(records.getState().equals("cancel")){
        	holder.time.setText(records.getCancel_time());
        	holder.status.setText("已取消");
        	holder.status.setTextColor(context.getResources().getColor(R.color.red));
        }else if(records.getState().equals("apply")){
        	holder.time.setText(records.getSubmit_time());
        	holder.status.setTextColor(context.getResources().getColor(R.color.font_color_66));
        	holder.status.setText("申请中");
        }
		
		return convertView;
	}
}
