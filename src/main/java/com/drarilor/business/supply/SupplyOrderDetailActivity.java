/*
 * Shows one supply order's details and lets the user act on it according to its state. initView
 * chooses a fetch from the launch extras: getOrderDetail looks the order up by id, and
 * get_2_OrderDetail looks it up by a scanned code. Both parse the response's "obj" into the shared
 * detail field and hand it to updateDetailUi, which fills the text views and builds the goods rows
 * through refreshItemViews. The commit button's onClick branches on detail's state to open
 * payment, offer a phone call, or start a scan. The scan result feeds the confirm-receipt dialog,
 * and ok() posts the confirmation and then closes the screen.
 */
package com.drarilor.business.supply;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.OrderDetail;
import com.drarilor.business.supply.bean.SupplyOrderDetail;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.BaseClient.NetRequestParams;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplyOrderDetailActivity extends BaseActivity implements OnClickListener{
	@Bind(R.id.p_layout)
	View p_layout;
	@Bind(R.id.order_id)
	TextView order_id_txt;
	@Bind(R.id.courier_user_name)
	TextView courier_user_name;
	@Bind(R.id.sale_user_phone)
	TextView sale_user_phone_txt;
	@Bind(R.id.courier_user_time)
	TextView courier_user_time;
	@Bind(R.id.sale_store_name)
	TextView sale_store_name_txt;
	@Bind(R.id.shou_user_phone)
	TextView shou_user_phone_txt;
	@Bind(R.id.shou_user_address)
	TextView shou_user_address_txt;
	@Bind(R.id.btn_commit)
	TextView btn_commit;
	@Bind(R.id.shou_user_name)
	TextView shou_user_name_txt;
	@Bind(R.id.errorTxt)
	TextView errorTxt;
	@Bind(R.id.courier_user_phone)
	TextView courier_user_phone;
	@Bind(R.id.items_view)
	LinearLayout items_view;
	@Bind(R.id.sale_user_name)
	TextView sale_user_name_txt;
	@Bind(R.id.shou_user_store)
	TextView shou_user_store_txt;
	@Bind(R.id.order_state)
	TextView order_state_txt;
	@Bind(R.id.courier_layout)
	View courier_layout;
	
	BaseClient client;

	/**
	 * Set only on the "default_order" launch path; null otherwise, in which case ok() sends no
	 * orderId.
	 */
	String orderId;
	Dialog dialog;
	
	/**
	 * Null until a fetch parses successfully; onClick does nothing while it is null.
	 */
	SupplyOrderDetail detail;
	
	/**
	 * How many goods rows show while the list is collapsed. It is static, so changing it affects
	 * every instance.
	 */
	public static int updown_count = 5;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_supply_order_detail;
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		setCenterTxt("订单详情");

		// Content and button start hidden and errorTxt visible, so nothing from a previous order
		// shows before data arrives.
		p_layout.setVisibility(View.GONE);
		btn_commit.setVisibility(View.GONE);
		errorTxt.setVisibility(View.VISIBLE);
		btn_commit.setOnClickListener(this);
		client = new BaseClient();

		dialog = DialogUtil.createLoadingDialog(this, "数据加载中");
		Bundle bundle=getIntent().getExtras();
		// Only the presence of a "default_order" value matters, not its content. Each path returns
		// after starting its request, so the "no order data" fallback below runs only with no
		// extras or when starting a request throws.
		if(bundle!=null){
			String default_order = bundle.getString("default_order");
			if(default_order!=null){
				try {
					orderId = bundle.getString("orderId");
					dialog = DialogUtil.createLoadingDialog(this, "数据加载中");
					dialog.show();
					errorTxt.setText("");
					getOrderDetail();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try{
					warehouseOrderId = bundle.getString("encodeId");
					dialog.show();
					errorTxt.setText("");
					get_2_OrderDetail();
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		p_layout.setVisibility(View.GONE);
		btn_commit.setVisibility(View.GONE);
		errorTxt.setVisibility(View.VISIBLE);
		errorTxt.setText("没有该订单数据");
	}
	
	/**
	 * Holds the scanned code, set from the "encodeId" extra or from the scanner result. It is sent
	 * as qrCode here and as warehouseOrderId in ok().
	 */
	String warehouseOrderId;
	
	
	/**
	 * The confirm-receipt dialog, created once and shared by get_2_OrderDetail and
	 * onActivityResult, so both paths show the same dialog instance.
	 */
	Dialog okTiDialog;
	
	/**
	 * Fetches by scanned code. Unlike getOrderDetail, a successful parse immediately asks the user
	 * to confirm receipt.
	 */
	private void get_2_OrderDetail(){
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("qrCode", warehouseOrderId);
		client.otherHttpRequest("https://orders.example/orderController.do?getOrderDetailInConfirm",params,new Response(){

			@Override
			public void onSuccess(Object result) {
				dialog.dismiss();
				try {
					Log.e("zhumg", (String)result);
					ToastUtil.showToast(SupplyOrderDetailActivity.this, "获取订单详情成功!");
					detail = JsonUtil.getObj(new JSONObject((String)result), "obj", new TypeToken<SupplyOrderDetail>(){});
					if(detail==null){
						ToastUtil.showToast(SupplyOrderDetailActivity.this, "获取订单详情失败!");
						p_layout.setVisibility(View.GONE);
						btn_commit.setVisibility(View.GONE);
						errorTxt.setVisibility(View.VISIBLE);
						errorTxt.setText("没有该订单数据");
			        }else{
			        	updateDetailUi();
			        	if(okTiDialog==null){
			        		okTiDialog = DialogUtil.createTiDialog(SupplyOrderDetailActivity.this, "确认收货？", new OnClickListener(){
								@Override
								public void onClick(View v) {
									ok();
								}}, "确定");
			        	}
		        		// Shown right after the page is filled. Tapping its button calls ok(),
		        		// which submits warehouseOrderId.
		        		okTiDialog.show();
			        }
				} catch (JSONException e) {
					e.printStackTrace();
					p_layout.setVisibility(View.GONE);
					btn_commit.setVisibility(View.GONE);
					errorTxt.setVisibility(View.VISIBLE);
					errorTxt.setText("没有该订单数据");
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.showToast(SupplyOrderDetailActivity.this, "获取订单详情失败");
				dialog.dismiss();
				p_layout.setVisibility(View.GONE);
				btn_commit.setVisibility(View.GONE);
				errorTxt.setVisibility(View.VISIBLE);
				errorTxt.setText("没有该订单数据");
			}
			
		});		
	}
	
	/**
	 * Fetches by orderId together with the logged-in user's supply user type. Unlike the scan
	 * path, success only fills the page.
	 */
	private void getOrderDetail() {
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("orderId", orderId);
		params.put("supplyUserType", App.user.getSupplyUserType());

		client.otherHttpRequest("https://orders.example/orderController.do?getSupplyOrderDetailByOrderId",
				params, new Response() {

					@Override
					public void onSuccess(Object result) {
						dialog.dismiss();
						ToastUtil.showToast(SupplyOrderDetailActivity.this, "获取订单详情成功!");
						Log.e("zhumg","getSupplyOrderDetailByOrderId result="+ result);

						try {
							detail = JsonUtil.getObj( new JSONObject((String) result), "obj",new TypeToken<SupplyOrderDetail>() {});
							if (detail == null) {
								ToastUtil.showToast(SupplyOrderDetailActivity.this, "获取订单详情失败!");
								p_layout.setVisibility(View.GONE);
								btn_commit.setVisibility(View.GONE);
								errorTxt.setVisibility(View.VISIBLE);
								errorTxt.setText("没有该订单数据");
							} else {
								updateDetailUi();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(SupplyOrderDetailActivity.this, "获取订单详情失败!");
							p_layout.setVisibility(View.GONE);
							btn_commit.setVisibility(View.GONE);
							errorTxt.setVisibility(View.VISIBLE);
							errorTxt.setText("没有该订单数据");
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
						ToastUtil.showToast(SupplyOrderDetailActivity.this, "获取订单详情失败!");
						dialog.dismiss();
						p_layout.setVisibility(View.GONE);
						btn_commit.setVisibility(View.GONE);
						errorTxt.setVisibility(View.VISIBLE);
						errorTxt.setText("没有该订单数据");
					}

				});

	}

	/**
	 * Rows are rebuilt first, then the text fields are filled, then content is shown and errorTxt
	 * hidden. A state outside the five handled leaves the state text and the button as they were,
	 * so the button stays hidden after a first load.
	 */
	private void updateDetailUi() {
		refreshItemViews(detail, false);
		order_id_txt.setText("订单编号：" + detail.getPayId());
		shou_user_name_txt.setText(detail.getReceiverName());
		shou_user_phone_txt.setText(detail.getReceiverMobile());
		shou_user_address_txt.setText(detail.getReceiverAddress() + "\n" +detail.getReceiverDetailAddress());
		shou_user_store_txt.setText(detail.getMerchantName());
		sale_user_name_txt.setText( detail.getSupplyUserName());
		sale_store_name_txt.setText( detail.getSupplyMerchantName());
		sale_user_phone_txt.setText( detail.getWarehousePhone());

		p_layout.setVisibility(View.VISIBLE);
		errorTxt.setVisibility(View.GONE);

		String order_state = detail.getOrderState();
		//unpay:待再次付款，pay:待发货，delivery：待收货，confirm：完成，cancel：取消订单
		if("unpay".equals(order_state)){
			order_state_txt.setText("订单状态：未付款");
			btn_commit.setText("去付款");
			btn_commit.setVisibility(View.VISIBLE);
		}else if("pay".equals(order_state)){
			order_state_txt.setText("订单状态：待发货");
			btn_commit.setText("联系卖家");
			btn_commit.setVisibility(View.VISIBLE);
		}else if("delivery".equals(order_state)){
			order_state_txt.setText("订单状态：待收货");
			btn_commit.setText("确认收货");
			btn_commit.setVisibility(View.VISIBLE);
		}else if("confirm".equals(order_state)){
			order_state_txt.setText("订单状态：已完成");
			btn_commit.setVisibility(View.GONE);
		}else if("cancel".equals(order_state)){
			order_state_txt.setText("订单状态：已取消");
			btn_commit.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears and rebuilds every row, so it is safe to call repeatedly from the toggle bars. With
	 * updown_count 5 and 8 items: collapsed gives count 5, and since 8 > 5 a down bar is added.
	 * Expanded gives count 8, no item remains and 8 > 5, so an up bar is added instead. With 3 or
	 * exactly 5 items, no bar appears in either mode.
	 */
	private void refreshItemViews(SupplyOrderDetail detail, boolean all) {
		items_view.removeAllViews();

		List<OrderDetail> items = detail.getOrderDetail();

		int count = 0;
		if (all) {
			count = items.size();
		} else {
			if (items.size() > updown_count) {
				count = updown_count;
			} else {
				count = items.size();
			}
		}

		for (int i = 0; i < count; i++) {
			OrderDetail item = items.get(i);
			// Quantity and unit are joined with no separator, for example 3 and "kg" give "3kg".
			// Goods rows get 2 px of top padding, while the two summary rows below get 10.
			refreshItemViewTxt(item.getGoodsName(),item.getGoodsNum() + item.getGoodsUnit(), item.getPrice(), 2);
		}

		if (items.size() > count) {
			refreshG_down();
			Log.e("zhumg", "添加一个 下拉条");
		} else {
			if (count > updown_count) {
				refreshG_up();
				Log.e("zhumg", "添加一个 上拉条");
			} else {
				Log.e("zhumg", "items.size()=" + items.size() + ", count="+ count + ", updown_count=" + updown_count);
			}
		}
		refreshItemViewTxt("配送费", null, detail.getDeliveryFee(), 10);
		refreshItemViewTxt("付款金额", null, "¥:" + detail.getOrigin(), 10);
		items_view.requestLayout();
	}

	/**
	 * The down bar re-renders the whole list expanded, using the current detail field rather than
	 * a captured copy.
	 */
	private void refreshG_down() {
		View p_view = View.inflate(this, R.layout.widget_g, null);
		p_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshItemViews(detail, true);
			}

		});
		ImageView widget_g_img = (ImageView) (((ViewGroup) p_view).findViewById(R.id.widget_g_img));
		widget_g_img.setImageResource(R.drawable.nav_down_icon2);
		items_view.addView(p_view);
	}

	/**
	 * The up bar collapses the list back to updown_count rows.
	 */
	private void refreshG_up() {
		View p_view = View.inflate(this, R.layout.widget_g, null);
		p_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshItemViews(detail, false);
			}

		});
		ImageView widget_g_img = (ImageView) (((ViewGroup) p_view).findViewById(R.id.widget_g_img));
		widget_g_img.setImageResource(R.drawable.nav_up_icon);
		items_view.addView(p_view);
	}

	/**
	 * A null text makes its column INVISIBLE rather than GONE, so the column keeps its width and
	 * summary rows stay aligned with goods rows. A paddingTop of 0 leaves the layout's own padding
	 * untouched.
	 */
	private void refreshItemViewTxt(String text1, String text2, String text3,
			int paddingTop) {

		View p_view = View.inflate(this,R.layout.activity_supply_order_item, null);
		if (paddingTop != 0) {
			p_view.setPadding(0, paddingTop, 0, 0);
		}

		TextView textview1 = (TextView) p_view.findViewById(R.id.item_t1);
		if (text1 != null) {
			textview1.setText(text1);
		} else {
			textview1.setVisibility(View.INVISIBLE);
		}

		TextView textview2 = (TextView) p_view.findViewById(R.id.item_t2);
		if (text2 != null) {
			textview2.setText(text2);
		} else {
			textview2.setVisibility(View.INVISIBLE);
		}

		TextView textview3 = (TextView) p_view.findViewById(R.id.item_t3);
		if (text3 != null) {
			textview3.setText(text3);
		} else {
			textview3.setVisibility(View.INVISIBLE);
		}

		items_view.addView(p_view);

	}
	
	/**
	 * Call-seller dialog, built on the first tap in the "pay" state and reused afterwards. Its
	 * message keeps the phone number that was current when it was built.
	 */
	Dialog tiDialog = null;
	@Override
	public void onClick(View view) {
		if (detail != null) {
			String order_state = detail.getOrderState();
			// The states "confirm", "cancel" and any unhandled value fall through with no action;
			// updateDetailUi hides the button for the first two.
			if("unpay".equals(order_state)){
				 ToastUtil.show(this, "去付款", false);
				 Intent intent=new Intent();
				 intent.putExtra("orderId", detail.getOrderId()+"");
				 intent.setClass(this, SupplyGoPayActivity.class);
				 startActivity(intent);
			}else if("pay".equals(order_state)){
				if(tiDialog==null){
					tiDialog = DialogUtil.createTiDialog(this, "确认联系卖家，拨打\n"+detail.getWarehousePhone() + "  ?", new OnClickListener(){
						@Override
						public void onClick(View v) {
							// ACTION_CALL dials directly rather than opening the dialer, which
							// needs the CALL_PHONE permission on the device.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detail.getWarehousePhone()));
							startActivity(intent);
						}}, "确定");
				}
				tiDialog.show();
			}else if("delivery".equals(order_state)){
				 // Opens the scanner with intoFlag 2 and request code 100. Its reply arrives in
				 // onActivityResult.
				 Intent myintent = new Intent();
				 myintent.putExtra("intoFlag", 2);
				 myintent.setClass(this, MipcaActivityCapture.class);
				 startActivityForResult(myintent, 100);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not the request code, is compared with 100. Any other result, such as a
		// cancelled scan, leaves warehouseOrderId unchanged and shows no dialog.
		if(resultCode==100){
			warehouseOrderId = data.getStringExtra("encodeId");
		    if(okTiDialog==null){
        		okTiDialog = DialogUtil.createTiDialog(SupplyOrderDetailActivity.this, "确认收货？", new OnClickListener(){
					@Override
					public void onClick(View v) {
						ok();
					}}, "确定");
        	}
    		okTiDialog.show();
		}
	}
	
	/**
	 * Posts receipt confirmation with whichever identifiers are set: orderId on the id path, and
	 * the scanned code on the scan path or after a scan.
	 */
	private void ok() {
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		
		if(orderId!=null){
			params.put("orderId", orderId);
		}
		params.put("supplyUserType", App.user.getSupplyUserType());
		
		// Codes of length 0 or 1 are not sent. With no '/', indexOf returns -1 and the start index
		// becomes 0, so the whole code is kept: "ab/123" gives "123", while "123" stays "123".
		if(warehouseOrderId != null && warehouseOrderId.length()>1){
			// keep only the part after the first '/'
			String strippedOrderId = warehouseOrderId.substring(warehouseOrderId.indexOf("/")+1, warehouseOrderId.length());
			params.put("warehouseOrderId", strippedOrderId);
		}

		client.otherHttpRequest("https://orders.example/orderController.do?confirmReceipt",params,new Response(){

			@Override
			public void onSuccess(Object result) {
				try {
					String msg = new JSONObject((String)result).optString("msg");
					ToastUtil.show(SupplyOrderDetailActivity.this, msg, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the reply is not valid JSON, so any success response flags the
				// list screen and closes this one.
				SupplyOrderListActivity.refresh_list = true;
				ActivityManager.finishActivity(SupplyOrderDetailActivity.this);
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// On failure the screen stays open, and the cached confirm dialog can be shown
				// again to retry.
				ToastUtil.show(SupplyOrderDetailActivity.this, "确认收货失败", true);
			}
			
		});
	
	}

}
