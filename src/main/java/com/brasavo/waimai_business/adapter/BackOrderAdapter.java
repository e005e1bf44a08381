/*
 * Lists returned orders as rows showing customer name, phone, address, total price, times, the
 * order's menu items flattened into one line, and a shortened order number. getView reads every
 * value from this class's own list field, which the constructor points at the same list handed to
 * the superclass. createWheelViewDialog separately builds a dialog titled for a courier list from
 * the order_send_op_dialog layout and returns it without showing it.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.OrderBean;
import com.brasavo.waimai_business.domain.OrderMenuDetail;

import java.util.List;

/**
 * 退单
 */
public class BackOrderAdapter extends BaseGenericAdapter<OrderBean> {
    /**
     * Has the same name as the inherited list, so inside this class it hides that field; both
     * refer to the constructor's list unless one is reassigned.
     */
    List<OrderBean> list;

	public BackOrderAdapter(Context context, List<OrderBean> list) {
		super(context, list);
		this.list=list;
	}
	private class ViewHolder{		
		TextView txtusername;
		TextView txtmobile;	
		TextView txtaddress;		
		TextView txttotalPice;
		TextView txt_productname;
		TextView txtdowntime;
		TextView txttime_remark;
		TextView txtorder_num;
				
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.backorder_items, null);
			holder.txtusername=(TextView) convertView.findViewById(R.id.txtusername);
			holder.txtmobile=(TextView) convertView.findViewById(R.id.txtmobile);			
			holder.txtaddress=(TextView) convertView.findViewById(R.id.txtaddress);
			holder.txttotalPice=(TextView) convertView.findViewById(R.id.txttotalPice);			
			holder.txt_productname=(TextView) convertView.findViewById(R.id.txt_productname);	
			holder.txtdowntime=(TextView) convertView.findViewById(R.id.txtdowntime);	
			holder.txttime_remark=(TextView) convertView.findViewById(R.id.txttime_remark);	
			holder.txtorder_num=(TextView) convertView.findViewById(R.id.txtorder_num);	
				
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtusername.setText(list.get(position).getCustomer_name());
		holder.txtmobile.setText(list.get(position).getMobile());
		holder.txtaddress.setText(list.get(position).getAddress());
		holder.txttotalPice.setText("￥"+list.get(position).getAll_total_price());
		holder.txtdowntime.setText(list.get(position).getAccess_datetime());
		holder.txttime_remark.setText(list.get(position).getTime_remark());
		
		// Concatenates every menu of the order into one line. Each entry is the name, three
		// spaces, ￥ and the price, x and the quantity, then eight spaces. For example, a menu Rice
		// at 12 with quantity 2 adds "Rice   ￥12x2        ".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.get(position).getMenus().size(); i++) {			
			    sb.append(list.get(position).getMenus().get(i).getMenu_name()+"   ￥"+list.get(position).getMenus().get(i).getPrice()+
			    		"x"+list.get(position).getMenus().get(i).getQuantity()+"        ");
		}
		holder.txt_productname.setText(sb.toString());
		
		// Drops the first eight characters of the order number and shows the rest, so
		// "ABCDEFGH123" displays as "123". A number of exactly eight characters shows an empty
		// string, and a null or shorter number leaves the text view untouched.
		if (list.get(position).getOrder_num()!=null&&list.get(position).getOrder_num().length()>=8) {
			String str=list.get(position).getOrder_num().substring(8);
			holder.txtorder_num.setText(str);
		}
		
		
		
		
	
		return convertView;
	}
	 Dialog wheelViewDialog;
	/**
	 * 快递员列表对话框
	 */
	public Dialog createWheelViewDialog() {
		// Uses the Dialog style with no title bar, inflates the layout, sets its title text and
		// returns the dialog unshown, leaving display to the caller.
		Dialog fltDialog = new Dialog(context, R.style.Dialog);
		fltDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View fltView = View.inflate(context, R.layout.order_send_op_dialog, null);	
		TextView txt_title=(TextView) fltView.findViewById(R.id.txt_title);	
		txt_title.setText("快递员列表");
		
		fltDialog.setContentView(fltView);
		return fltDialog;
	}

}
