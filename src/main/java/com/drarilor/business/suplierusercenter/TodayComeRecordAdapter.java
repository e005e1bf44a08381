/*
 * Fills one list row per TodayComeRecordBean with pay time, weekday, money, count and state. The
 * row views are cached in a ViewHold stored as the row's tag, so a recycled row skips the id
 * lookups. Every field is written on each call, so a reused row never keeps the previous record's
 * text.
 */
package com.drarilor.business.suplierusercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

public class TodayComeRecordAdapter extends BaseGenericAdapter<TodayComeRecordBean> {

	public TodayComeRecordAdapter(Context context,
			List<TodayComeRecordBean> list) {
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHold vHolder;
		View v = convertView;
		// Only a new row is inflated and looked up; a recycled row takes its holder from the tag.
		if (v == null) {
			vHolder = new ViewHold();
			// Inflated with a null parent, so the layout's root layout parameters are not applied.
			v = LayoutInflater.from(context).inflate(R.layout.adapter_today_come_record, null);
			v.setTag(vHolder);

			vHolder.payTime =(TextView) v.findViewById(R.id.payTime);
			vHolder.sumMoney =(TextView) v.findViewById(R.id.sumMoney);
			vHolder.sumNum =(TextView) v.findViewById(R.id.sumNum);
			vHolder.week =(TextView) v.findViewById(R.id.week);
			vHolder.state =(TextView) v.findViewById(R.id.state);
		} else {
			vHolder = (ViewHold) v.getTag();
		}
		TodayComeRecordBean bean= list.get(position);
		// Null or empty text is set to "" rather than skipped; otherwise a recycled row would
		// still show the old record's value.
		if(!TextUtils.isEmpty(bean.getPayTime())){
			vHolder.payTime.setText(bean.getPayTime());
		}else{
			vHolder.payTime.setText("");
		}
		if(!TextUtils.isEmpty(bean.getWeek())){
			vHolder.week.setText(bean.getWeek());
		}else{
			vHolder.week.setText("");
		}
		// Money is shown with a ¥ prefix and no formatting, so it appears exactly as the bean
		// returns it.
		vHolder.sumMoney.setText("¥"+bean.getSumMoney());
		// The count is turned into a String before being shown.
		vHolder.sumNum.setText(bean.getSumNum()+"");
		if(!TextUtils.isEmpty(bean.getState())){
			vHolder.state.setText(bean.getState());
		}else{
			vHolder.state.setText("");
		}
		return v;
	}
	
	class ViewHold{
		private TextView payTime;
		private TextView sumMoney;
		private TextView sumNum;
		private TextView week;
		private TextView state;
	}

}
