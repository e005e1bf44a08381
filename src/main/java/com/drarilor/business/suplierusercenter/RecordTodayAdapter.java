/*
 * Fills a list of records grouped under header rows. Each Model's getUiType picks the row kind:
 * TYPE_TITLE rows show a RecordTitileBean with date, optional weekday, total money and count, and
 * TYPE_DETIAL rows show a RecordItemBean with type, time, money and state. Two view types let the
 * list recycle a row only into a position of the same type, which keeps the holder cast from
 * getTag valid.
 */
package com.drarilor.business.suplierusercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilor.business.store.bean.Model;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

public class RecordTodayAdapter extends BaseGenericAdapter<Model> {

	public static final int TYPE_TITLE = 0;
	public static final int TYPE_DETIAL = 1;

	public RecordTodayAdapter(Context context, List<Model> list) {
		super(context, list);
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The ui type doubles as the view type, so it must be 0 or 1, below getViewTypeCount.
	 */
	public int getItemViewType(int position) {
		return list.get(position).getUiType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TitleViewHolder vHolder;
		DetailViewHolder detailVHolder;
		// Each item must be the bean class matching its ui type or the casts below fail; any other
		// type returns null.
		switch (list.get(position).getUiType()) {
		case TYPE_TITLE: // 组名
			if (convertView == null) {
				vHolder = new TitleViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_today_record_item, null);
				// The holder rides on the row as its tag, so a recycled row skips the findViewById
				// lookups.
				convertView.setTag(vHolder);
				vHolder.createTime = (TextView) convertView
						.findViewById(R.id.text_time);
				vHolder.sum_money = (TextView) convertView
						.findViewById(R.id.sum_money);
				vHolder.sum_num = (TextView) convertView
						.findViewById(R.id.text_number);

			} else {
				vHolder = (TitleViewHolder) convertView.getTag();
			}
			RecordTitileBean title = (RecordTitileBean) getItem(position);
			// A present weekday goes before the date, separated by a space.
			if (title.getWeek() != null) {
				vHolder.createTime.setText(title.getWeek() + " "
						+ title.getDate());
			} else {
				vHolder.createTime.setText(title.getDate());
			}
			vHolder.sum_money.setText("¥" + title.getSum_money());
			// Concatenation turns the count into a String, so setText shows it as text rather than
			// reading an int as a resource id.
			vHolder.sum_num.setText(title.getSum_num() + "");
			break;
		case TYPE_DETIAL: // 子项
			if (convertView == null) {
				detailVHolder = new DetailViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_record_item, null);
				convertView.setTag(detailVHolder);

				detailVHolder.text_type = (TextView) convertView
						.findViewById(R.id.text_type);
				detailVHolder.text_money = (TextView) convertView
						.findViewById(R.id.text_money);
				detailVHolder.text_create_time = (TextView) convertView
						.findViewById(R.id.text_create_time);
				detailVHolder.text_state = (TextView) convertView
						.findViewById(R.id.text_state);
			} else {
				detailVHolder = (DetailViewHolder) convertView.getTag();
			}

			RecordItemBean detail = (RecordItemBean) getItem(position);

			// Empty values are set explicitly so a recycled row never keeps the previous item's
			// text.
			if (!TextUtils.isEmpty(detail.getType())) {
				detailVHolder.text_type.setText(detail.getType());
			} else {
				detailVHolder.text_type.setText("");
			}

			if (!TextUtils.isEmpty(detail.getCreateTime())) {
				detailVHolder.text_create_time.setText(detail.getCreateTime());
			} else {
				detailVHolder.text_create_time.setText("");
			}

			detailVHolder.text_money.setText("¥" + detail.getMoney());
			if (!TextUtils.isEmpty(detail.getState())) {
				detailVHolder.text_state.setText(detail.getState());
			} else {
				detailVHolder.text_state.setText("");
			}

			break;
		default:
			return null;
		}
		return convertView;
	}

	class TitleViewHolder {
		private TextView sum_num;
		private TextView sum_money;
		private TextView createTime;
	}

	class DetailViewHolder {
		private TextView text_type;
		private TextView text_state;
		private TextView text_money;
		private TextView text_create_time;
	}
}
