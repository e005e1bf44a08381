/*
 * Lists OrderBean orders with customer, contact, address, total, menu summary, an order number
 * suffix, a check state and a status label, and lets the user assign or reassign a courier.
 * Tapping the assign button or the courier text records the row in indexp and opens a dialog. The
 * dialog's courier ListView comes from Contonts.senduserlist when that is set, otherwise from a
 * "public/location" request. Picking a courier sends "pad/resend" if the order already has a
 * courier name, or "pad/let_send" if not. On the reply, the hosting context is asked to refresh
 * and the server msg is toasted. The dialog and indexp are shared by all rows, so the latest tap
 * decides which order a pick applies to.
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

public class ShopOrderAllAdapter extends BaseGenericAdapter<OrderBean> {

	/**
	 * This holds the last dialog opened; the item click handler dismisses this one, so it must be
	 * assigned before any pick can happen.
	 */
	Dialog wheelViewDialog;
	List<OrderBean> list;
	/**
	 * This is the courier adapter of the latest dialog, replaced whenever initSender runs.
	 */
	private SenderListAdapter sadapter;
	/**
	 * This is the position of the order the open dialog acts on, set by the click that opened it.
	 */
	private int indexp;
	public ShopOrderAllAdapter(Context context, List<OrderBean> list) {
		super(context, list);
		this.list=list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_orderallfragment_items, null);
			viewHolder.chk = (CheckBox) convertView.findViewById(R.id.chk);
			viewHolder.txtusername = (TextView) convertView.findViewById(R.id.txtusername);
			viewHolder.txtmobile = (TextView) convertView.findViewById(R.id.txtmobile);
			viewHolder.txtaddress = (TextView) convertView.findViewById(R.id.txtaddress);
			viewHolder.txttotalPice = (TextView) convertView.findViewById(R.id.txttotalPice);
			viewHolder.txt_productname=(TextView) convertView.findViewById(R.id.txt_productname);
			viewHolder.txtdowntime=(TextView)convertView.findViewById(R.id.txtdowntime);
			viewHolder.txt_op=(TextView)convertView.findViewById(R.id.txt_op);
			//预约时间
			viewHolder.txttime_remark=(TextView)convertView.findViewById(R.id.txttime_remark);
			viewHolder.txtorderstate=(TextView)convertView.findViewById(R.id.txtorderstate);
			viewHolder.btnop=(Button)convertView.findViewById(R.id.btnop);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtusername.setText(list.get(position).getCustomer_name());
		viewHolder.txtmobile.setText(list.get(position).getMobile());
		viewHolder.txtaddress.setText(list.get(position).getAddress());
		viewHolder.txttotalPice.setText("￥"+list.get(position).getAll_total_price());
		viewHolder.txtdowntime.setText(list.get(position).getAccess_datetime());
		viewHolder.txttime_remark.setText(list.get(position).getTime_remark());
		// Each menu entry is appended as name, price and quantity, for example "Rice   ￥12x2"
		// followed by spaces. A null menu list leaves the text empty.
		StringBuffer sb=new StringBuffer();
		if(list.get(position).getMenus()!=null)
		{
			for (int i = 0; i < list.get(position).getMenus().size(); i++) {
				sb.append(list.get(position).getMenus().get(i).getMenu_name()+"   ￥"+list.get(position).getMenus().get(i).getPrice()+"x"+list.get(position).getMenus().get(i).getQuantity()+"        ");
			}
		}
		viewHolder.txt_productname.setText(sb.toString());
		// Only the characters from index 8 onward are shown beside the checkbox, so "ABCDEFGH0123"
		// shows "0123" and an exactly eight-character number shows an empty label. Shorter numbers
		// leave the recycled text in place.
		if(list.get(position).getOrder_num()!=null&&list.get(position).getOrder_num().length()>=8)
		{
			String str= list.get(position).getOrder_num().substring(8);
			viewHolder.chk.setText(str);
		}
		// The check state comes from the bean so a recycled row never carries another row's tick.
		viewHolder.chk.setChecked(list.get(position).getIscheckOrder());
		// A named courier swaps the assign button for the courier text: the name, plus the mobile
		// on a second line when present. Tapping that text opens the same dialog to reassign the
		// courier.
		if(list.get(position).getCourier_name()!=null&&list.get(position).getCourier_name().length()>0)
		{
			viewHolder.btnop.setVisibility(View.GONE);
			viewHolder.txt_op.setVisibility(View.VISIBLE);
			if(list.get(position).getCourier_mobile()!=null){
				viewHolder.txt_op.setText(list.get(position).getCourier_name()+"\n"+list.get(position).getCourier_mobile());
			}else{
				viewHolder.txt_op.setText(list.get(position).getCourier_name());
			}
		}else{
			viewHolder.btnop.setVisibility(View.VISIBLE);
			viewHolder.txt_op.setVisibility(View.GONE);
		}
		// The button is re-enabled on every bind; only the "pay" state disables it below.
		viewHolder.btnop.setEnabled(true);
		// A state outside these branches leaves the status label as the recycled view had it.
		if(list.get(position).getOrder_state().equals("delivery"))
		{
			viewHolder.txtorderstate.setText("配送中");
		}else if(list.get(position).getOrder_state().equals("delivery_done")){
			viewHolder.txtorderstate.setText("配送完成");
		}else if(list.get(position).getOrder_state().equals("confirm")){
			viewHolder.txtorderstate.setText("已完成");
		}
		else if(list.get(position).getOrder_state().equals("done")){
			viewHolder.txtorderstate.setText("待评价");
		}
		else if(list.get(position).getOrder_state().equals("accept")){
			viewHolder.txtorderstate.setText("制作中");
		}
		else if(list.get(position).getOrder_state().equals("pay")){
			viewHolder.txtorderstate.setText("未打小票");
			viewHolder.btnop.setEnabled(false);
		}
		else if(list.get(position).getOrder_state().equals("unpay")){
			viewHolder.txtorderstate.setText("未付款");
		}
		
		viewHolder.btnop.setText("指派");
		viewHolder.txt_op.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 wheelViewDialog = createWheelViewDialog();
				 wheelViewDialog.show();
				 // indexp is set after show(), but the item click that reads it can only come from
				 // later user input, so it already holds this position.
				 indexp=position;
			}
		});
		viewHolder.btnop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 wheelViewDialog = createWheelViewDialog();
				 wheelViewDialog.show();
				 indexp=position;
			}
		});
		return convertView;
	}

	/**
	 * A new dialog is built on each call, and its item clicks read indexp and the order list at
	 * click time.
	 */
	public Dialog createWheelViewDialog() {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.order_send_op_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("快递员列表");
		ListView lv_sender=(ListView) view.findViewById(R.id.lv_sender);
		lv_sender.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item comes from whichever adapter the ListView holds at that moment, cached
				// or fetched.
				SendUser su=(SendUser)arg0.getAdapter().getItem(arg2);
				if(su!=null)
				{
					// An existing courier name selects the reassignment endpoint; otherwise the
					// order gets its first assignment.
					if(list.get(indexp).getCourier_name()!=null&&list.get(indexp).getCourier_name().length()>0)
					{
						SenderReset(su.getUser_id(),list.get(indexp).getOrder_id());
					}else{
						Sender(su.getUser_id(),list.get(indexp).getOrder_id());
					}
					wheelViewDialog.dismiss();
				}
			}
		});
		initSender(lv_sender);
		dialog.setContentView(view);
		return dialog;
	}
	/**
	 * A cached courier list is used without any request. Otherwise the adapter is attached only
	 * when the reply arrives, so the dialog list stays empty until then. The fetched list is not
	 * stored in Contonts, so each dialog fetches again.
	 */
	private void initSender(final ListView lv_sender) {
		if(Contonts.senduserlist!=null)
		{
			sadapter = new SenderListAdapter(context, Contonts.senduserlist);
			lv_sender.setAdapter(sadapter);
			return;
		}
		RequestParams rps = new RequestParams();
		BaseHttpClient.get(context, "public/location", rps,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							String str = json.optString("list");
							// The "list" field holds a JSON array string. The TypeToken keeps the
							// generic element type so Gson builds SendUser objects.
							List<SendUser> lists=GsonUtil.fromJson(str, new TypeToken<List<SendUser>>() {}.getType());
							sadapter = new SenderListAdapter(context, lists);
							lv_sender.setAdapter(sadapter);
						} catch (Exception ex) {
							// A malformed reply is only logged, and the ListView is left without
							// an adapter.
							ex.printStackTrace();
						}
					}
				});
	}
	/**
	 * Sends the courier and order ids as request parameters to the first-assignment endpoint.
	 */
	private void Sender(String courier_id,String order_id) {
		RequestParams rps = new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("order_id", order_id);
		BaseHttpClient.get(context, "pad/let_send", rps,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							String str = json.optString("msg");
							// the list of the screen that holds the adapter loads again (the console's pages have their hook)
							if (context instanceof BaseFragment) {
								((BaseFragment) context).AllonRefresh();
							} else {
								((ScrollerListView.IXListViewListener) context).onRefresh();
							}
							// The context must be a BaseFragment or implement IXListViewListener.
							// Otherwise the cast above throws, the catch logs it, and this toast
							// is not shown.
							Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}
	/**
	 * The request has the same parameters as Sender but goes to the reassignment endpoint; the
	 * reply is handled the same way.
	 */
	private void SenderReset(String courier_id,String order_id) {
		RequestParams rps = new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("order_id", order_id);
		BaseHttpClient.get(context, "pad/resend",rps, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							String str = json.optString("msg");
							// the list of the screen that holds the adapter loads again (the console's pages have their hook)
							if (context instanceof BaseFragment) {
								((BaseFragment) context).AllonRefresh();
							} else {
								((ScrollerListView.IXListViewListener) context).onRefresh();
							}
							Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}
	private class ViewHolder {
		TextView txttime_remark;
		TextView txt_productname;	
		TextView txtusername;
		TextView txtmobile;	
		TextView txtaddress;
		TextView txttotalPice;	
		CheckBox chk;
		TextView txtdowntime;
		TextView txt_op;
		Button btnop;
		TextView txtorderstate;
	}
}
