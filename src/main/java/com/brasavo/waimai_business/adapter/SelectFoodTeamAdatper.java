/*
 * Lists menu categories by their Item.menuSelect type names and highlights the one at currentPos
 * with a side marker, a selected background and a different text color. setPos moves the highlight
 * and redraws every row.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Item;

import java.util.List;

public class SelectFoodTeamAdatper extends BaseGenericAdapter<Item>{
	TextView tv;
	private ImageView select_leftImg;
	private int currentPos = 0;
	List<Item> list;
	public SelectFoodTeamAdatper(Context context, List<Item> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.foodteam_item, null);
			holder.tv = (TextView) view.findViewById(R.id.team_name);
			holder.img = (ImageView) view.findViewById(R.id.team_select_leftImg);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv.setText(list.get(position).menuSelect.getTypeName());
		holder.tv.setVisibility(View.VISIBLE);
		// Every row is first reset to the unselected look, because a recycled view may still carry
		// the highlight from the position it showed before.
		holder.img.setVisibility(View.INVISIBLE);
		holder.tv.setTextColor(context.getResources().getColor(R.color.line_gray3));
		holder.tv.setBackgroundResource(R.color.transparent);
		if (currentPos ==position){
			holder.img.setVisibility(View.VISIBLE);
			holder.tv.setBackgroundResource(R.drawable.team_select_bg);
			holder.tv.setTextColor(context.getResources().getColor(R.color.te_bg));
		}
		return view;
	}
	/**
	 * The position is not range-checked; a value that matches no row leaves every row unselected.
	 */
	public void setPos(int position) {
		currentPos = position;
		notifyDataSetChanged();
	}
	class ViewHolder {
		 TextView tv;
		 ImageView img;
	}
}
