/*
 * Binds supply orders (OrderModle2) to list rows and wires up each row's actions. getView fills a
 * recycled row from the order at that position. It sets a status label and button visibility from
 * the order state and lets the ViewHolder build the goods lines. Tapping a row opens the detail
 * screen. The call, print and start-delivery buttons each ask for confirmation through the shared
 * tipsDialog first. Start-delivery posts to the server and, when the reply code is "00", marks
 * matching orders as "delivery" locally and redraws the list.
 */
package com.drarilor.business.supplierlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.business.supply.SupplyOrderDetailActivity;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.task.SupplyOrderTask;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter whose rows show one supply order each, with a collapsible list of its goods lines.
 */
public class SupplyOrderListAdapter  extends BaseGenericAdapter<OrderModle2>{
	
	/**
	 * One client instance serves both the delivery request and the server print request.
	 */
	private BaseClient client = new BaseClient();
	/**
	 * Shared by all rows: each confirm listener dismisses whatever dialog this field holds, which
	 * is the one most recently opened by any button.
	 */
	private NiftyDialogBuilder tipsDialog;
	/**
	 * Loading dialog shown during the start-delivery request and dismissed in both its success and
	 * failure callbacks.
	 */
	private Dialog dialog;
	
	public SupplyOrderListAdapter(Context context, List<OrderModle2> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderModle2 getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id does not follow an order when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vHolder;
		// Inflate and look up child views only for a new row; a recycled row gets its ViewHolder
		// back from the tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_orderitemview, null);

			convertView.setTag(vHolder);

			vHolder.text_No = (TextView) convertView.findViewById(R.id.text_No);
			vHolder.text_State = (TextView) convertView
					.findViewById(R.id.text_State);
			vHolder.text_ordertime = (TextView) convertView
					.findViewById(R.id.text_ordertime);
			vHolder.text_orderid = (TextView) convertView
					.findViewById(R.id.text_orderid);

			vHolder.text_paytime = (TextView) convertView
					.findViewById(R.id.text_paytime);

			vHolder.text_totalmoney = (TextView) convertView
					.findViewById(R.id.text_totalmoney);
			vHolder.text_remarks = (TextView) convertView.findViewById(R.id.text_remarks);
			vHolder.bnt_touch=(Button)convertView.findViewById(R.id.bnt_touch);
			vHolder.bnt_print=(Button)convertView.findViewById(R.id.bnt_print);
			vHolder.bnt_distribution=(Button)convertView.findViewById(R.id.bnt_distribution);

			vHolder.items_view = (LinearLayout) convertView.findViewById(R.id.items_view);
		}else{

			vHolder = (ViewHolder) convertView.getTag();
		}
		// Reassigned on every bind because a recycled row may now show a different order.
		convertView.setOnClickListener(new DetailOnclick(list.get(position).getId(),list.get(position).getOrderState()));

		OrderModle2 modle = list.get(position);
		vHolder.modle = modle;
		vHolder.text_orderid.setText("订单编号：" + modle.getPayId());

		if (!TextUtils.isEmpty(modle.getOrderNum())) {
			vHolder.text_No.setText("排号: " + modle.getOrderNum());
		}
		else {
			vHolder.text_No.setText("");
		}
		// An empty state hides the delivery button and the pay time. "unpay" hides both as well.
		// Only "pay" shows the start-delivery button.
		if (!TextUtils.isEmpty(modle.getOrderState())) {
			if(modle.getOrderState().equals("unpay")){
				vHolder.text_State.setText("未付款");
				vHolder.bnt_distribution.setVisibility(View.GONE);
				vHolder.text_paytime.setVisibility(View.GONE);
			}
			else{
				// Pay time is shown for every paid-side state, then hidden again in the "cancel"
				// branch below.
				vHolder.text_paytime.setVisibility(View.VISIBLE);
				if(modle.getOrderState().equals("pay")){
					vHolder.text_State.setText("已接单(已付款)");
					vHolder.bnt_distribution.setVisibility(View.VISIBLE);
				}else if(modle.getOrderState().equals("delivery")){
					vHolder.bnt_distribution.setVisibility(View.GONE);
					vHolder.text_State.setText("配送中(已付款)");
				}else if(modle.getOrderState().equals("confirm")){
					vHolder.text_State.setText("已完成");
					vHolder.bnt_distribution.setVisibility(View.GONE);
				}else if(modle.getOrderState().equals("cancel")){
					vHolder.text_State.setText("取消订单");
					vHolder.bnt_distribution.setVisibility(View.GONE);
					vHolder.text_paytime.setVisibility(View.GONE);
				}else{
					vHolder.text_State.setText("");
					vHolder.bnt_distribution.setVisibility(View.GONE);
				}
			}
			
			
		} else {
			vHolder.text_State.setText("");
			vHolder.bnt_distribution.setVisibility(View.GONE);
			vHolder.text_paytime.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(modle.getCreateTime())) {
			vHolder.text_ordertime.setText("下单时间：" + modle.getCreateTime());
		} else {
			vHolder.text_ordertime.setText("");
		}
		if(!TextUtils.isEmpty(modle.getPayTime())){
			vHolder.text_paytime.setText("付款时间："+modle.getPayTime());
		}else{
			vHolder.text_paytime.setText("");
		}

		if (!TextUtils.isEmpty(modle.getOrigin())) {
			vHolder.text_totalmoney.setText("¥ "
					+ modle.getOrigin());
		} else {
			vHolder.text_totalmoney.setText("");
		}
		if (!TextUtils.isEmpty(modle.getRemark())) {
			vHolder.text_remarks.setText(modle.getRemark());
		}else {
			vHolder.text_remarks.setText("");
		}
		
		// A new listener per bind captures the current position and holder, so a recycled button
		// acts on the order now shown.
		vHolder.bnt_touch.setOnClickListener(new buttonClickListener(position,vHolder));
		vHolder.bnt_print.setOnClickListener(new buttonClickListener(position,vHolder));
		vHolder.bnt_distribution.setOnClickListener(new buttonClickListener(position,vHolder));
		
		// Every bind starts collapsed, so an expanded goods list returns to the collapsed form
		// after the row scrolls away and back.
		vHolder.refreshItemViews(false);
		return convertView;
	}
	
	/**
	 * Holds a row's views and the order last bound to it; refreshItemViews reads the goods from
	 * that order.
	 */
	class ViewHolder {
		TextView text_No, text_State, text_ordertime, text_orderid,
				text_paytime, text_totalmoney,text_remarks;
		OrderModle2 modle;
		Button bnt_touch,bnt_print,bnt_distribution;
		LinearLayout items_view;

		/**
		 * Builds at most updown_count goods lines, or all of them when all is true, plus an expand
		 * or collapse bar. Example with updown_count 3: five items collapsed give 3 lines and a
		 * down bar; expanded they give 5 lines and an up bar. Two items give 2 lines and no bar.
		 */
		void refreshItemViews(boolean all) {
			// Cleared first because this runs on every bind and on each bar tap, and views would
			// otherwise pile up.
			items_view.removeAllViews();
			
			List<ItemDetailModle2> items = modle.getOrderDetail();

			if (items != null) {
				int count = 0;
				if (all) {
					count = items.size();
				} else {
					if (items.size() > SupplyOrderDetailActivity.updown_count)
						count = SupplyOrderDetailActivity.updown_count;
					else
						count = items.size();
				}
				for (int i = 0; i < count; i++) {
					
					ItemDetailModle2 item = items.get(i);
					// Each line shows the name, with the middle column hidden, and "¥price x
					// quantity unit" in the third column, with a 2-pixel top padding.
					refreshItemViewTxt(item.getGoodsName(), null, "¥" + item.getPrice() + " x " + item.getGoodsNum() + item.getGoodsUnit(), 2);
					
				}
				// More items than shown means the list is collapsed, so offer the down bar; when
				// all are shown and they exceed the limit, offer the up bar instead.
				if (items.size() > count) {
					refreshG_down();
					Log.e("zhumg", "添加一个 下拉条");
				} else {
					if (count > SupplyOrderDetailActivity.updown_count) {
						refreshG_up();
						Log.e("zhumg", "添加一个 上拉条");
					} else {
						Log.e("zhumg", "items.size()=" + items.size() + ", count=" + count + ", updown_count=" + SupplyOrderDetailActivity.updown_count);
					}
				}
				
				modle.getDeliveryFee();
				
				// layout
				items_view.requestLayout();

			} else {
				Log.e("zhumg", "订单：" + modle.getId() + ", 没有menu");
			}
		}
		
		@SuppressLint("InflateParams")
		void refreshItemViewTxt(String t1, String t2, String t3, int top) {
			View p_view = View.inflate(items_view.getContext(), R.layout.activity_supply_order_item, null);
			
			if (top != 0) {
				p_view.setPadding(0, top, 0, 0);
			}
			
			TextView textview = (TextView) p_view.findViewById(R.id.item_t1);
			if (t1 != null) {
				textview.setText(t1);
			} else {
				// INVISIBLE rather than GONE keeps the column's space, so the remaining columns
				// stay aligned across lines.
				textview.setVisibility(View.INVISIBLE);
			}
			
			 textview = (TextView) p_view.findViewById(R.id.item_t2);
			if (t2 != null) {
				textview.setText(t2);
			} else {
				textview.setVisibility(View.INVISIBLE);
			}
			
			 textview = (TextView) p_view.findViewById(R.id.item_t3);
			if (t3 != null) {
				textview.setText(t3);
			} else {
				textview.setVisibility(View.INVISIBLE);
			}

			items_view.addView(p_view);
		}

		/**
		 * Appends a bar with a down icon; tapping it rebuilds this row with every item.
		 */
		void refreshG_down() {
			View p_view = View.inflate(items_view.getContext(), R.layout.widget_g, null);
			p_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					refreshItemViews(true);
				}
			});
			
			ImageView img = (ImageView) ((ViewGroup) p_view).findViewById(R.id.widget_g_img);
			img.setImageResource(R.drawable.nav_down_icon2);
			
			items_view.addView(p_view);
		}
		/**
		 * Appends a bar with an up icon; tapping it rebuilds this row back to the first
		 * updown_count items.
		 */
		void refreshG_up() {
			View p_view = View.inflate(items_view.getContext(), R.layout.widget_g, null);
			p_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					refreshItemViews(false);
				}
			});
			
			ImageView img = (ImageView) ((ViewGroup) p_view).findViewById(R.id.widget_g_img);
			img.setImageResource(R.drawable.nav_up_icon);
			
			items_view.addView(p_view);
		}
	}
	
	
	
	/**
	 * Row click handler that opens DetailActivity for one order. Only the order id is passed on as
	 * the "id" extra.
	 */
	public class DetailOnclick implements View.OnClickListener {
		private long orderId;
		private String status;
		public DetailOnclick(long id,String status) {
			orderId = id;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
            intent.setClass(context,  DetailActivity.class);
            intent.putExtra("id", orderId);
			context.startActivity(intent);
		}
	}
	
	
	
	/**
	 * One class handles all three row buttons and tells them apart by the clicked view's id. The
	 * captured position selects the order from list when the dialog's confirm button is pressed.
	 */
	public class buttonClickListener implements View.OnClickListener{

		private int position;
		private ViewHolder vHolder;
		public buttonClickListener(int position,ViewHolder vHolder){
			this.position = position;
			this.vHolder = vHolder;
		}
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.bnt_touch:
				
				// Shows the receiver's number in a confirm dialog. On confirm it places the call
				// with ACTION_CALL, which on Android needs the CALL_PHONE permission.
				tipsDialog = CustomDialog.tipsDialog(context,list.get(position).getReceiverMobile(), "呼叫",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tipsDialog.dismiss();
								Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + list.get(position).getReceiverMobile()));
								context.startActivity(i);
							}
						});
				break;
			case R.id.bnt_print:
				
				tipsDialog = CustomDialog.tipsDialog(context,"您要确认打印小票吗？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tipsDialog.dismiss();
								initServices();
							}
						});
				break;
			case R.id.bnt_distribution:
				// After confirmation the delivery request is sent for the order at the captured
				// position.
				tipsDialog = CustomDialog.tipsDialog(context,"您要确认开始配送吗？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tipsDialog.dismiss();
								distributionClick(list.get(position).getId(),v);
							}
						});
				break;
			}
		}
		
		/**
		 * Shows a loading dialog and posts the order id and supply user type to the server's
		 * deliveryBegin action.
		 */
		public void distributionClick(final long id,View v) {
			dialog = DialogUtil.createLoadingDialog(context, "正在操作中");
			dialog.show();
			BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
			params.put("orderId", id);
			params.put("supplyUserType", App.getSupplyUserType());
			client.otherHttpRequest("http://supply.example/saleOrderController.do?deliveryBegin", params,
					new Response() {
						public void onSuccess(Object object) {
							dialog.dismiss();
							try {
								JSONObject obj = new JSONObject(object.toString());
								// Only code "00" counts as success; any other code, or a body that
								// is not JSON, shows the failure toast.
								if(obj.optString("code").equals("00")){
									// Every order with the same id is updated, not only the one at
									// the clicked position. notifyDataSetChanged then rebinds the
									// rows, so the state label reads as delivering and the
									// start-delivery button is hidden.
									for (OrderModle2 m : list) {
										if (m.getId() == id) {
											m.setOrderState("delivery");
										}
									}
									ToastManager.showShortText(context, "操作成功");
									notifyDataSetChanged();
								}else{
									ToastManager.showShortText(context, "操作失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								
								ToastManager.showShortText(context, "操作失败");
							}
						}
						public void onFailure(HttpException exception, String strMsg) {
							dialog.dismiss();
							ToastManager.showShortText(context, "操作失败");
						}
					});
			
		}
		
		/**
		 * Prints the receipt on a local printer when Contonts.isPrint is true. Otherwise it asks
		 * the server to print it on a cloud printer.
		 */
		public void initServices() {
			if (Contonts.isPrint) {
				SupplyOrderTask task = new SupplyOrderTask(context, list.get(position));
				// The task is only queued here; PrintManager.me decides when it prints.
				PrintManager.me.addPrintTask(task);
			} else {
				Log.e("zhumg", "请求服务器打印小票 supplyOrderId=" + list.get(position).getId() + ", supplyUserType=" + App.user.getSupplyUserType());
				// Unlike distributionClick, the params come from the static getNetRequestParams
				// factory and the user type from App.user.
				BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
				params.put("supplyOrderId", list.get(position).getId());
				params.put("supplyUserType", App.user.getSupplyUserType());
				client.otherHttpRequest("http://supply.example/printController.do?printSaleOrder", params, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							Log.e("zhumg", "请求服务器打印小票 onSuccess");
							JSONObject obj = new JSONObject(object.toString());
							// Code "00" and code "01" each show a toast; any other code, or a body
							// that is not JSON, shows nothing and only logs a parse error.
							if(obj.optString("code").equals("00")){
								ToastUtil.showToast(context,"打印小票成功！");
							}else if(obj.optString("code").equals("01")){
								ToastManager.showShortText(context,"打印小票失败，请重试...");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						Log.e("zhumg", "请求服务器打印小票 onFailure");
						// Transport failure is reported with a toast.
						ToastUtil.showToast(context, "云打印机 打印失败");
					}
					
				});
			}
		}
	}
}
