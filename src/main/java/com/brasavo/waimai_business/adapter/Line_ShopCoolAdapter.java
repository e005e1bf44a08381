/*
 * Renders Line_CoolMenuBean rows, each showing an order number, a background colour that depends
 * on the cooking state, and a nested list of menu lines with quantity and name. On every bind,
 * line_menu is emptied and one lineshopcool_items_items view is inflated per menu entry.
 * getChildHolder supplies the two text views of each freshly inflated child.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;

import java.util.List;

public class Line_ShopCoolAdapter extends BaseGenericAdapter<Line_CoolMenuBean> {
	public Line_ShopCoolAdapter(Context context, List<Line_CoolMenuBean> list) {
		super(context, list);
		// The constructor sets mInflater again, taking it directly from the context's layout
		// inflater service.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lineshopcool_items, null);
			holder.lblnum = (TextView) convertView.findViewById(R.id.lblnum);
			holder.linebg=(LinearLayout) convertView.findViewById(R.id.linebg);
			holder.line_menu = (LinearLayout) convertView
					.findViewById(R.id.line_menu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
	
		// The order number is parsed to an int and printed back, so "007" shows as "7". A
		// non-numeric value throws NumberFormatException.
		int num=Integer.parseInt(list.get(position).getOrder_num());
	     holder.lblnum.setText(num + "");
		// finished orders are highlighted in red
		if(list.get(position).getCook_done_code().equals("done_execution")){
			holder.linebg.setBackgroundColor(Color.parseColor("#d10000"));
		}else{
			// The white branch resets the colour so that a recycled row that was red does not stay
			// red for an unfinished order.
			holder.linebg.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// A recycled row still holds the previous order's menu lines, so they are cleared before
		// the current ones are added.
		holder.line_menu.removeAllViews();
		if (!list.get(position).getMenulist().isEmpty()) {
			for (int i = 0; i < list.get(position).getMenulist().size(); i++) {
				View childview = mInflater.inflate(
						R.layout.lineshopcool_items_items, null);
				// If filling a child fails, the exception is printed and the child is still added,
				// possibly with empty text.
				try {
					ChildViewHolder childholder = getChildHolder(i, childview);
				 childholder.lblmenuber.setText(list.get(position).getMenulist()
							.get(i).getQuantity());
					childholder.lblmenuName.setText(list.get(position).getMenulist()
							.get(i).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.line_menu.addView(childview);
			}
			
		} 
		return convertView;
	}

	/**
	 * Returns the view's tag when one is present, otherwise a new holder with both text views
	 * looked up. The new holder is not stored as the tag, so every freshly inflated child gets its
	 * own lookup.
	 */
	public ChildViewHolder getChildHolder(int position, View convertView)
			throws Exception {
		Object tempholder = convertView.getTag();
		ChildViewHolder childholder = null;
		if (tempholder == null) {
			childholder = new ChildViewHolder();

			childholder.lblmenuName = (TextView) convertView
					.findViewById(R.id.lblmenuName);
		
			childholder.lblmenuber = (TextView) convertView
					.findViewById(R.id.lblmenuber);

		} else {
			childholder = (ChildViewHolder) tempholder;
		}

		return childholder;
	}

	private class ViewHolder {

		TextView lblnum;
		LinearLayout  line_menu,linebg;

	}

	private class ChildViewHolder {
		TextView lblmenuName;
		TextView lblmenuber;

	}

}
