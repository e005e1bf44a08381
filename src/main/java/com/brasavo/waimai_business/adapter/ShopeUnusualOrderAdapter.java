/*
 * Lists orders with customer, address, total, item summary, courier and state, and lets the user
 * assign a courier to an order that has none. Tapping the assign button stores the row position in
 * indexp and opens a dialog. That dialog's courier list comes from Contonts.senduserlist, or from
 * a "public/location" request when that is null. Picking a courier sends "pad/let_send" with the
 * courier and order ids; on success the host context is told to reload and the server message is
 * toasted. The dialog field and indexp are shared between the row click handler and the dialog's
 * item listener.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.sell.BaseFragment;
import com.brasavo.waimai_business.widget.ScrollerListView;
import com.brasavo.waimai_business.domain.OrderBean;
import com.brasavo.waimai_business.domain.SendUser;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class ShopeUnusualOrderAdapter extends BaseGenericAdapter<OrderBean>{
	/**
	 * Holds the same list reference passed to the constructor, and the row and dialog handlers
	 * read orders from it by position.
	 */
	List<OrderBean> list;

	public ShopeUnusualOrderAdapter(Context context, List<OrderBean> list) {
		super(context, list);
		this.list=list;
	}
	private class ViewHolder {
		CheckBox chk;
		TextView txtusername, txtmobile, txtaddress, txttotalPice,
				txt_productname, txtdowntime, txttime_remark,txt_sendmobile,txt_sendname,txtorderstate;
		Button btnop;
	}
	 /**
	  * The most recently created assign dialog, kept so the courier item listener can dismiss it
	  * after a pick.
	  */
	 Dialog wheelViewDialog;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.shope_unusual_order_items, null);
			holder.chk=(CheckBox)convertView.findViewById(R.id.chk);
			holder.txtusername = (TextView) convertView
					.findViewById(R.id.txtusername);
			holder.txtmobile = (TextView) convertView
					.findViewById(R.id.txtmobile);
			holder.txtaddress = (TextView) convertView
					.findViewById(R.id.txtaddress);
			holder.txttotalPice = (TextView) convertView
					.findViewById(R.id.txttotalPice);
			holder.txt_productname = (TextView) convertView
					.findViewById(R.id.txt_productname); 
			holder.txtdowntime = (TextView) convertView
					.findViewById(R.id.txtdowntime);
			holder.txttime_remark = (TextView) convertView
					.findViewById(R.id.txttime_remark);
			holder.txt_sendname= (TextView) convertView
					.findViewById(R.id.txt_sendname);
			holder.txt_sendmobile= (TextView) convertView
					.findViewById(R.id.txt_sendmobile);
			holder.txt_sendname= (TextView) convertView
					.findViewById(R.id.txt_sendname);
			holder.txtorderstate= (TextView) convertView
					.findViewById(R.id.txtorderstate);
			holder.btnop=(Button)convertView.findViewById(R.id.btnop);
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
		holder.txt_sendmobile.setText(list.get(position).getTime_remark());
		// Builds one line of menu name, unit price and quantity per item, separated by spaces, for
		// example "Rice   ￥12x2        ". A null menu list leaves it empty.
		StringBuffer sb=new StringBuffer();
		if(list.get(position).getMenus()!=null){
		for (int i = 0; i < list.get(position).getMenus().size(); i++) {
			sb.append(list.get(position).getMenus().get(i).getMenu_name()+"   ￥"+list.get(position).getMenus().get(i).getPrice()+"x"+list.get(position).getMenus().get(i).getQuantity()+"        ");
		} 
		}
		// An order with a non-empty courier name counts as assigned: the assign button is hidden
		// and the courier name and mobile are shown. Otherwise the button shows and the courier
		// fields hide. Both branches set visibility, so a recycled row does not keep the previous
		// order's layout.
		if(list.get(position).getCourier_name()!=null&&list.get(position).getCourier_name().length()>0){
			holder.btnop.setVisibility(View.GONE);
			holder.txt_sendname.setVisibility(View.VISIBLE);
			holder.txt_sendmobile.setVisibility(View.VISIBLE);
			holder.txt_sendname.setText(list.get(position).getCourier_name());
			holder.txt_sendmobile.setText(list.get(position).getCourier_mobile());
		}else{
			holder.btnop.setVisibility(View.VISIBLE);
			holder.txt_sendname.setVisibility(View.GONE);
			holder.txt_sendmobile.setVisibility(View.GONE);
		}
		holder.btnop.setText("指派");
		holder.txt_productname.setText(sb.toString());
		// The first eight characters of the order number are dropped for the checkbox label, so
		// "ABCDEFGH0042" shows "0042" and a number of exactly eight characters gives an empty
		// label. Shorter numbers leave the label untouched.
		if(list.get(position).getOrder_num()!=null&&list.get(position).getOrder_num().length()>=8){
			String str=list.get(position).getOrder_num().substring(8);
			
			holder.chk.setText(str);
		}
		
		// The checkbox follows getIscheckOrder only when that value is non-null.
		if(list.get(position).getIscheckOrder()!=null)
		holder.chk.setChecked(list.get(position).getIscheckOrder());
		// Maps the server state string to a display label. getOrder_state must be non-null or
		// equals throws, and a state not listed here leaves the text untouched.
		if(list.get(position).getOrder_state().equals("delivery")){
			holder.txtorderstate.setText("配送中");
		}else if(list.get(position).getOrder_state().equals("delivery_done")){
			holder.txtorderstate.setText("配送完成");
		}else if(list.get(position).getOrder_state().equals("confirm")){
			holder.txtorderstate.setText("已完成");
		}else if(list.get(position).getOrder_state().equals("done")){
			holder.txtorderstate.setText("待评价");
		}else if(list.get(position).getOrder_state().equals("accept")){
			holder.txtorderstate.setText("制作中");
		}else if(list.get(position).getOrder_state().equals("pay")){
			holder.txtorderstate.setText("未打小票");
		}else if(list.get(position).getOrder_state().equals("unpay")){
			holder.txtorderstate.setText("未付款");
		}
		// A new listener is attached on every bind, so the captured position matches the row
		// currently shown.
		holder.btnop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wheelViewDialog=createWheelViewDialog();
				wheelViewDialog.show();
				// indexp is set before any courier can be picked from the just-shown dialog, so
				// the item listener resolves this row's order.
				indexp=position;
			}
		});
		
		return convertView;
	}
	/**
	 * Position of the order whose assign button was tapped last; the courier list listener reads
	 * it.
	 */
	private int indexp;
	/**
	 * Builds a title-less dialog from order_send_op_dialog holding the courier list. initSender
	 * fills the list's adapter, which can happen after the dialog is shown when a request is
	 * needed.
	 */
	public Dialog createWheelViewDialog() {
		Dialog mDialog = new Dialog(context, R.style.Dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.order_send_op_dialog, null);
		TextView txtsenderListTitle = (TextView) view
				.findViewById(R.id.txt_title);
		txtsenderListTitle.setText("快递员列表");
		ListView lv_sender = (ListView) view.findViewById(R.id.lv_sender);
		lv_sender.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adv, View arg1, int arg2,
					long arg3) {
				// The tapped courier is taken from the list's own adapter. A null item does
				// nothing and leaves the dialog open.
				SendUser su = (SendUser) adv.getAdapter().getItem(arg2);
				if (su != null) {
					Sender(su.getUser_id(), list.get(indexp).getOrder_id());
					wheelViewDialog.dismiss();
				}

			}
		});
		initSender(lv_sender);
		mDialog.setContentView(view);

		return mDialog;
	}
	private SenderListAdapter sadapter;
	/**
	 * Uses the shared courier list when it is set. Otherwise it requests up to 999 entries and
	 * reads the "list" field of the JSON reply into SendUser objects for a new adapter.
	 */
	private void initSender(final ListView lv_sender) {
		if (Contonts.senduserlist != null) {
			sadapter = new SenderListAdapter(context,
					Contonts.senduserlist);
			lv_sender.setAdapter(sadapter);
		} else {
			RequestParams rps = new RequestParams();
			rps.put("page_size", "999");
			BaseHttpClient.get(context, "public/location", rps,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							try {
								String str = new JSONObject(arg0)
										.optString("list");
								List<SendUser> lists = GsonUtil.fromJson(
										str,
										new TypeToken<List<SendUser>>() {
										}.getType());
								sadapter = new SenderListAdapter(
										context, lists);
								lv_sender.setAdapter(sadapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		}
	}
	/**
	 * Assigns the courier to the order through "pad/let_send", sending both ids as parameters. The
	 * reply's "msg" field is shown as a toast after the refresh calls.
	 */
	private void Sender(String courier_id, String order_id) {
		RequestParams rps = new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("order_id", order_id);
		BaseHttpClient.get(context, "pad/let_send", rps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							String str = new JSONObject(arg0).optString("msg");
							// the list of the screen that holds the adapter loads again (the console's pages have their hook)
							if (context instanceof BaseFragment) {
								((BaseFragment) context).unonRefresh();
							} else {
								((ScrollerListView.IXListViewListener) context).onRefresh();
							}
							// Redraws the rows with the data this adapter currently holds.
							notifyDataSetChanged();
							Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});	
	}
	
}
