/*
 * Shows timed-out orders as rows with the customer, address, total, item lines, a state label, and
 * either the assigned courier or an assign button. Pressing assign stores the row index in indexp
 * and opens a dialog listing couriers. The dialog takes the list from Contonts.senduserlist when
 * that is set, and otherwise fetches it from "public/location". Picking a courier sends the
 * courier and order ids to "pad/let_send". It then asks the hosting context to reload, redraws and
 * shows the reply message. indexp and wheelViewDialog are shared between the button click and the
 * courier pick, so the pick always acts on the row whose button was pressed last.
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

public class TimeOutOrderAdapter extends BaseGenericAdapter<OrderBean> {
	List<OrderBean>list;
	private SenderListAdapter sadapter;
	/**
	 * Index of the row whose assign button was pressed last; read when a courier is picked.
	 */
	private int indexp;
	public TimeOutOrderAdapter(Context context, List<OrderBean> list) {
		super(context, list);
		this.list=list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh=new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.shop_timeout_order_items, null);
			vh.chk=(CheckBox)convertView.findViewById(R.id.chk);
			vh.txtusername = (TextView) convertView
					.findViewById(R.id.txtusername);
			vh.txtmobile = (TextView) convertView.findViewById(R.id.txtmobile);
			vh.txtaddress = (TextView) convertView
					.findViewById(R.id.txtaddress);
			vh.txttotalPice = (TextView) convertView
					.findViewById(R.id.txttotalPice);
			vh.txt_productname = (TextView) convertView
					.findViewById(R.id.txt_productname);
			vh.txtdowntime = (TextView) convertView
					.findViewById(R.id.txtdowntime);
			vh.txttime_remark = (TextView) convertView
					.findViewById(R.id.txttime_remark);
			vh.txt_sendname = (TextView) convertView.findViewById(R.id.txt_sendname);
			vh.txt_sendmobile = (TextView) convertView.findViewById(R.id.txt_sendmobile);
			vh.txt_sendname = (TextView) convertView.findViewById(R.id.txt_sendname);
			vh.txtorderstate = (TextView) convertView
					.findViewById(R.id.txtorderstate);
			vh.btnop = (Button) convertView.findViewById(R.id.btnop);
			convertView.setTag(vh);
		}
		else{
			vh=(ViewHolder) convertView.getTag();
		}
		vh.txtusername.setText(list.get(position).getCustomer_name());
		vh.txtmobile.setText(list.get(position).getMobile());
		vh.txtaddress.setText(list.get(position).getAddress());
		// Total shown with a yuan sign prefix, e.g. "￥25.5".
		vh.txttotalPice.setText("￥" + list.get(position).getAll_total_price());
		vh.txtdowntime.setText(list.get(position).getAccess_datetime());
		vh.txttime_remark.setText(list.get(position).getTime_remark());//期望时间
		vh.txt_sendmobile.setText(list.get(position).getTime_remark());
		// The checkbox shows the order's selection flag, so recycled rows don't keep another
		// order's check state.
		vh.chk.setChecked(list.get(position).getIscheckOrder());//设置订单单选框
		
		// One segment per menu line, e.g. name "Rice", price "12", quantity "2" gives "Rice
		// ￥12x2        ". A null menu list leaves the text empty.
		StringBuffer sb = new StringBuffer();
		if (list.get(position).getMenus() != null) {
			for (int i = 0; i < list.get(position).getMenus().size(); i++) {

				sb.append(list.get(position).getMenus().get(i).getMenu_name()
						+ "   ￥"
						+ list.get(position).getMenus().get(i).getPrice() + "x"
						+ list.get(position).getMenus().get(i).getQuantity()
						+ "        ");// 订单内容
			}
		}
		
		//判断配送员是否为空，如果为空，则隐藏
		if (list.get(position).getCourier_name()!=null&&list.get(position).getCourier_name().length()>0) {
			// A non-empty courier name means the order is already assigned: the button is hidden
			// and the courier's name and mobile are shown instead.
			vh.btnop.setVisibility(View.GONE);
			vh.txt_sendname.setVisibility(View.VISIBLE);
			vh.txt_sendmobile.setVisibility(View.VISIBLE);
			vh.txt_sendname.setText(list.get(position).getCourier_name());
			vh.txt_sendmobile.setText(list.get(position).getCourier_mobile());
		} else {
			vh.btnop.setVisibility(View.VISIBLE);
			vh.txt_sendname.setVisibility(View.GONE);
			vh.txt_sendmobile.setVisibility(View.GONE);
		}
		vh.btnop.setText("指派");
		vh.txt_productname.setText(sb.toString());
		// The serial is the order number minus its first eight characters, e.g. "ABCDEFGH1234"
		// shows "1234". Exactly eight characters gives empty text, and shorter or null numbers
		// leave the checkbox text as it was.
		if (list.get(position).getOrder_num() != null&&list.get(position).getOrder_num().length()>=8) {
			String str = list.get(position).getOrder_num()
					.substring(8);
			vh.chk.setText(str);//设置流水号
		}
		// Maps state codes to labels; a code not listed here leaves the label as it was.
		if (list.get(position).getOrder_state().equals("delivery")) {
			vh.txtorderstate.setText("配送中");
		} else if (list.get(position).getOrder_state().equals("delivery_done")) {
			vh.txtorderstate.setText("配送完成");
		} else if (list.get(position).getOrder_state().equals("confirm")) {
			vh.txtorderstate.setText("已完成");
		} else if (list.get(position).getOrder_state().equals("done")) {
			vh.txtorderstate.setText("待评价");
		} else if (list.get(position).getOrder_state().equals("accept")) {
			vh.txtorderstate.setText("制作中");
		} else if (list.get(position).getOrder_state().equals("pay")) {
			vh.txtorderstate.setText("未打小票");
		} else if (list.get(position).getOrder_state().equals("unpay")) {
			vh.txtorderstate.setText("未付款");
		}
		
		vh.btnop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on each press and kept in the field, so the courier list's
				// item listener can dismiss it.
				wheelViewDialog = createWheelViewDialog();
				wheelViewDialog.show();
				// Set after the dialog is shown, which is safe because a courier can only be
				// picked by a later tap.
				indexp=position;
			}
		});
		return convertView;
	}
	
	Dialog wheelViewDialog;
	/**
	 * Builds the courier-picker dialog with no title bar and fills its list through initSender.
	 */
	public Dialog createWheelViewDialog() {
		Dialog selectDialog = new Dialog(context, R.style.Dialog);
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.order_send_op_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("快递员列表");
		ListView lv_sender=(ListView) view.findViewById(R.id.lv_sender);
		lv_sender.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SendUser su=(SendUser) parent.getAdapter().getItem(position);
				if(su!=null){
					// The order comes from indexp, not from the picked item's position, which
					// indexes the courier list.
					Sender(su.getUser_id(), list.get(indexp).getOrder_id());
					wheelViewDialog.dismiss();
				}
			}
		});
		initSender(lv_sender);
		selectDialog.setContentView(view);
		return selectDialog;
	}
	
	/**
	 * Uses the cached courier list when one exists. Otherwise it requests up to 999 entries and
	 * reads the reply's "list" field as a JSON array of SendUser. The fetched list is not stored
	 * back into Contonts. If parsing fails, the list view is left without an adapter.
	 */
	private void initSender(final ListView lv_sender){
		if(Contonts.senduserlist!=null){
			sadapter=new SenderListAdapter(context, Contonts.senduserlist);
			lv_sender.setAdapter(sadapter);
			return;
		}	
		RequestParams rps=new RequestParams();
		rps.put("page_size", "999");
		BaseHttpClient.get(context, "public/location", rps, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {
					JSONObject jo=new JSONObject(arg0);
					String str=jo.optString("list");
					List<SendUser> lists=GsonUtil.fromJson(str, new TypeToken<List<SendUser>>(){}.getType());
					sadapter=new SenderListAdapter(context, lists);
					lv_sender.setAdapter(sadapter);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Assigns a courier to an order; any reply that parses as JSON triggers the reload and shows
	 * its msg, whatever the outcome reported in the body.
	 */
	private void Sender(String courier_id,String order_id){
		RequestParams rps=new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("order_id", order_id);
		BaseHttpClient.get(context, "pad/let_send", rps, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try{
					JSONObject jo=new JSONObject(arg0);
					String msg=jo.optString("msg");
					// the list of the screen that holds the adapter loads again (the console's pages have their hook)
					if (context instanceof BaseFragment) {
						((BaseFragment) context).TimeOutonRefresh();
					} else {
						((ScrollerListView.IXListViewListener) context).onRefresh();
					}
					// Redraws the current rows right away; the reload requested above replaces the
					// data when it completes.
					notifyDataSetChanged();
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
	}
	
	
	private class ViewHolder{
		CheckBox chk;
		TextView txtusername;
		TextView txtmobile;
		TextView txttotalPice;
		TextView txtaddress;
		TextView txt_productname;
		TextView txtdowntime;
		TextView txttime_remark;
		TextView txt_sendname;
		TextView txt_sendmobile;
		TextView txtorderstate;
		Button btnop;
	}
}
