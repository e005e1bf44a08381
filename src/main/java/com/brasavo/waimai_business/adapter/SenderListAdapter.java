/*
 * Binds each SendUser in the list to a row showing the user's name and photo. Row views are reused
 * through a ViewHolder kept in the view tag. A separate factory method builds a title-less dialog
 * from the order send layout, with the title set to the courier list caption.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.SendUser;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.widget.RoundedImageView;

import java.util.List;

public class SenderListAdapter extends BaseGenericAdapter<SendUser> {

	Dialog wheelViewDialog;
	/**
	 * This is the same list reference that was handed to the superclass, and getView reads rows
	 * from it by position.
	 */
	List<SendUser> list;

	public SenderListAdapter(Context context, List<SendUser> list) {
		super(context, list);
		this.list=list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflation happens only when no recycled view is offered. The holder caches the three
			// child lookups so later reuse skips findViewById.
			convertView = mInflater.inflate(R.layout.sendor_items, null);
			viewHolder.txt_sender = (TextView) convertView.findViewById(R.id.txt_sender);
			viewHolder.txtaddress = (TextView) convertView.findViewById(R.id.txtaddress);
			viewHolder.img_userpic=(RoundedImageView) convertView.findViewById(R.id.img_userpic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_sender.setText(list.get(position).getUsername());
		ImageLoaders.display(context, viewHolder.img_userpic, list.get(position).getPhotourl(), R.drawable.app_logo);
		// The address text is cleared on every bind so a recycled row never keeps text from an
		// earlier item.
		viewHolder.txtaddress.setText("");
		return convertView;
    }
	
	public Dialog createWheelViewDialog() {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.order_send_op_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("快递员列表");
		dialog.setContentView(view);
		return dialog;
	}
	
	private class ViewHolder {
		TextView txt_sender;
		TextView txtaddress;	
	    RoundedImageView img_userpic;
	}
}
