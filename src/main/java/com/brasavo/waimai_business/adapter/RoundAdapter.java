/*
 * Binds each RoundBean of a list to a row showing its name, its alias and a checkbox. Every
 * checkbox change is written back into that bean's round-check flag, so the list passed in also
 * holds the user's selections. Rows reuse their ViewHolder through the view tag. A separate method
 * builds a dialog with no title from the order-send layout and sets its title text.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.RoundBean;

import java.util.List;

public class RoundAdapter extends BaseGenericAdapter<RoundBean>{

	/**
	 * This is the same list object handed to the base adapter; getView and the checkbox listener
	 * read and write beans in it by position.
	 */
	List<RoundBean> list;
	Dialog wheelViewDialog;

	public RoundAdapter(Context context, List<RoundBean> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;

		// Only a new row inflates round_items and looks up its views; a recycled row takes its
		// ViewHolder back from the tag and is then rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.round_items, null);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);

			holder.txt_alias = (TextView) convertView
					.findViewById(R.id.txt_alias);
			holder.chk_all = (CheckBox) convertView.findViewById(R.id.chk_all);

			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
		holder.txt_name.setText(list.get(position).getName());
		holder.txt_alias.setText(list.get(position).getAlias());
		// A new listener is bound on each call because the holder is reused for different
		// positions; it must carry the current position, and is bound before setChecked so that
		// the old position's listener does not take the new row's state.
		holder.chk_all.setOnCheckedChangeListener(new ItemOnclickListener(holder, position));
		holder.chk_all.setChecked(list.get(position).getIsRoundCheck());

		return convertView;

	}
	private class ViewHolder {
		TextView txt_name;
		TextView txt_alias;
		CheckBox chk_all;
	}
	private class ItemOnclickListener implements OnCheckedChangeListener{
		private ViewHolder holder;
		private int position;
		public ItemOnclickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Writes into the bean at the position captured when the row was bound, not into
			// whatever position the recycled row shows later.
			list.get(position).setIsRoundCheck(isChecked);
		}
	}
	/**
	 * Returns a new dialog on each call, styled with R.style.Dialog and with no window title;
	 * nothing here shows or dismisses it.
	 */
	public Dialog createWheelViewDialog() {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.order_send_op_dialog,
				null);
		((TextView) view.findViewById(R.id.txt_title)).setText("快递员列表");
		dialog.setContentView(view);
		return dialog;
	}
}
