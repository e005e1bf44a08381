/*
 * Shows SMSListItem rows with a title, a date and the content. The sms_list_item layout is
 * inflated only for a new row, and its ViewHolder is reused from the view tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.SMSListItem;

import java.util.List;

public class SMSListAdapter extends BaseGenericAdapter<SMSListItem>{

	private Context mContext;

	public SMSListAdapter(Context context, List<SMSListItem> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup){
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.sms_list_item, null);
			holder.tv_title = (TextView)convertView.findViewById(R.id.smslist_title);
			holder.tv_date = (TextView)convertView.findViewById(R.id.smslist_date);
			holder.tv_content = (TextView)convertView.findViewById(R.id.smslist_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// list is the field inherited from BaseGenericAdapter, filled by the list given to the
		// constructor.
		SMSListItem tmpData = list.get(position);
		holder.tv_title.setText(tmpData.getTitle());
		// Only the first eight characters of the creation time are shown; for example,
		// "abcdefghij" becomes "abcdefgh". A null time, or one shorter than eight characters,
		// makes this line throw.
		holder.tv_date.setText(tmpData.getCreation_time().substring(0, 8));
		holder.tv_content.setText(tmpData.getContent());

		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_date;
		private TextView tv_content;
	}

}
