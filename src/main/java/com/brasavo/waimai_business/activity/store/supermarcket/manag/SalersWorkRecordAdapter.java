/*
 * Renders a mixed list of date headers and login records, choosing a layout and holder for each
 * row from the item's getUiType value.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

public class SalersWorkRecordAdapter extends BaseGenericAdapter<UiModel> {

	public SalersWorkRecordAdapter(Context context, List<UiModel> list) {
		super(context, list);
	}

	private class ViewHolder {
		TextView salers_work_record_date;
	}

	private class DetailViewHolder {
		TextView sale_work_record_detail_name, sale_work_record_detail_op, sale_work_record_detail_time;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getUiType();
	}

	/**
	 * Two view types means getUiType must return 0 or 1 for every item, since ListView expects
	 * type values below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder vh = null;
		DetailViewHolder dvh = null;
		UiModel um = list.get(position);
		// type 0: date header, type 1: login record
		if (um.getUiType() == 0) {

			// ListView hands back a convertView only from a row of the same view type, so the tag
			// cast to ViewHolder here, and to DetailViewHolder below, matches the row being
			// reused.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_salers_work_record_item_layout, null);
				vh.salers_work_record_date = (TextView) convertView.findViewById(R.id.salers_work_record_date);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The cast assumes every type 0 item is a SaleWorkRecordDateBean, and the later cast
			// that every type 1 item is a SalersWorkRecordBean; any other class throws
			// ClassCastException.
			SaleWorkRecordDateBean swrdb = (SaleWorkRecordDateBean) um;
			vh.salers_work_record_date.setText(swrdb.getDate());

		} else if (um.getUiType() == 1) {
			if (convertView == null) {
				dvh = new DetailViewHolder();
				convertView = mInflater.inflate(R.layout.item_salers_work_record_add_layout, null);
				dvh.sale_work_record_detail_name = (TextView) convertView.findViewById(R.id.sale_work_record_detail_name);
				dvh.sale_work_record_detail_op = (TextView) convertView.findViewById(R.id.sale_work_record_detail_op);
				dvh.sale_work_record_detail_time = (TextView) convertView.findViewById(R.id.sale_work_record_detail_time);
				convertView.setTag(dvh);
			} else {
				dvh = (DetailViewHolder) convertView.getTag();
			}
			SalersWorkRecordBean swrdb = (SalersWorkRecordBean) um;
			dvh.sale_work_record_detail_name.setText(swrdb.getName());
			// The operation column shows the loginType string exactly as it came from the
			// response.
			dvh.sale_work_record_detail_op.setText(swrdb.getLoginType());
			dvh.sale_work_record_detail_time.setText(swrdb.getTime());

		}
		return convertView;
	}

}
