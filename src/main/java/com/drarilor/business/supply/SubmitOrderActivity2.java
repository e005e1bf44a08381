/*
 * Checkout screen for the supply cart: it lists the selected cart groups, picks a default payment
 * method, sends the order and then starts either a balance payment or a WeChat payment. initView
 * builds one SubmitOrderCartItemView per selected group and calls pay(), which compares the
 * balance with the total and sets payType. The delivery address lives in the receiver* fields,
 * which initView, onActivityResult and onResume change and refreshAddress displays. submitOrder
 * posts item counts and per-warehouse notes; when the server answers with code 0 it calls
 * showDialog then balancePayHttp, or weiXinPayHttp then WeiXinPay. Both routes share the loading
 * dialog and pay_runnable.
 */
package com.drarilor.business.supply;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.ShopCart.ShopCartItem;
import com.drarilor.business.supply.bean.ShopCart.ShopCartSelectItem;
import com.drarilor.business.supply.bean.SupplyAddress;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.BaseClient.NetRequestParams;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity2 extends BaseActivity implements OnClickListener {

	@Bind(R.id.img_weixin)
	ImageView img_weixin;
	@Bind(R.id.content_p)
	LinearLayout content_p;
	@Bind(R.id.img_yuer)
	ImageView img_yuer;
	@Bind(R.id.shop_name)
	TextView shop_name;
	@Bind(R.id.btn_commit)
	Button btn_commit;
	@Bind(R.id.shou_address)
	View shou_address;
	@Bind(R.id.add_address)
	View add_address;
	@Bind(R.id.shou_address_layout)
	View shou_address_layout;
	@Bind(R.id.order_address)
	TextView order_address;
	@Bind(R.id.ll_weixin)
	View layout_weixin;
	@Bind(R.id.txt_yuer_money)
	TextView txt_yuer_money;
	@Bind(R.id.w_all_price)
	TextView w_all_price;
	
	@Bind(R.id.items_view)
	LinearLayout items_view;
	@Bind(R.id.content_p_child)
	View content_p_child;
	@Bind(R.id.ll_yuer)
	View layout_yuer;
	
	/**
	 * Checked by onResume, which resets it to false and clears the chosen address so the screen
	 * falls back to the add-address prompt.
	 */
	public static boolean clear_address_bool = false;
	
	BaseClient client;
	
	/**
	 * Balance as text, taken from ShopCart in pay() and then overwritten by the order-creation
	 * response.
	 */
	String merchantMoney;
	/**
	 * Order total as text; the same string is shown, compared with the balance and sent to the
	 * payment endpoints.
	 */
	String origin;
	
	String receiverAddress;
	String receiverDetailAddress;
	/**
	 * A value above 0 means an address is selected (see refreshAddress); it is sent as
	 * deliveryAddressId.
	 */
	int receiverId;
	String deliveryFee;
	String receiverMobile;
	String receiverName;
	String receiverSex;
	
	private static final int PAY_TYPE_WX = 0; 
	private static final int PAY_TYPE_YUER = 1; 
	
	/**
	 * Appended to the six-digit password before MD5 hashing in balancePayHttp.
	 */
	private static final String MD5SECRET = "PAY_PASSWORD_SALT_PLACEHOLDER";
	
	/**
	 * Starts at WeChat; pay() replaces it once it has compared the balance with the total.
	 */
	int payType = PAY_TYPE_WX;
	
	/**
	 * Kept in the same order as ShopCart.getCartSelectItems(), because submitOrder reads the note
	 * for group i from cartItemViews.get(i).
	 */
	List<SubmitOrderCartItemView> cartItemViews;
	List<ShopCartItem> cartItems;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_supply_order_submit2;
	}
	
	@Override
	public void initView() {
		setTranslucentStatus();
		
		setLeftBack();
		setCenterTxt("提交订单");
		client = new BaseClient();
		// The content and commit button are hidden behind a loading view here; pay(), called
		// below, hides the loading view and shows them again.
		content_p_child.setVisibility(View.GONE);
		btn_commit.setVisibility(View.GONE);
		
		loadingView = View.inflate(this, R.layout.view_loading, null);
		content_p.addView(loadingView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(params);
		
		
		btn_commit.setOnClickListener(this);
		layout_weixin.setOnClickListener(this);
		layout_yuer.setOnClickListener(this);
		
		if(MainActivity.merchant_name!=null && MainActivity.merchant_name.length()>0){
			shop_name.setText(MainActivity.merchant_name);
		}
		shou_address_layout.setOnClickListener(this);
		// Fills in the address already stored on ShopCart, if there is one, so refreshAddress
		// inside pay() can show it straight away.
		if(ShopCart.supplyAddress!=null){
			receiverAddress = ShopCart.supplyAddress.getReceiverAddress();
			receiverDetailAddress  = ShopCart.supplyAddress.getReceiverDetailAddress();
			receiverId  = ShopCart.supplyAddress.getId();
			receiverMobile  = ShopCart.supplyAddress.getReceiverMobile();
			receiverName  = ShopCart.supplyAddress.getReceiverName();
			receiverSex  = ShopCart.supplyAddress.getReceiverSex();
		}
		cartItemViews = new ArrayList<>();
		List<ShopCartSelectItem> selectItems = ShopCart.getCartSelectItems();
		// Adds one row view per selected cart group and keeps the view object so its note can be
		// read when the order is sent.
		for(int i=0; i<selectItems.size(); i++){
			ShopCartSelectItem item = selectItems.get(i);
			SubmitOrderCartItemView itemView = new SubmitOrderCartItemView(this, item);
			View view = itemView.getView();
			items_view.addView(view);
			cartItemViews.add(itemView);
		}
		pay();
		
		// Created after pay() but before any click can reach submitOrder, which shows this dialog;
		// the payment helpers dismiss it.
		dialog = DialogUtil.createLoadingDialog(this, "请稍后");
		dialog.setCanceledOnTouchOutside(false);
		// Swallow the back key so the loading dialog cannot be dismissed
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				// Consumes only the first back press (repeat count 0); repeated key events return
				// false and are handled normally.
				if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	
	/**
	 * Resets both radio images so that only the method chosen next appears selected.
	 */
	private void clearImgs(){
		img_weixin.setImageResource(R.drawable.shop_button_choice_none);
		img_yuer.setImageResource(R.drawable.shop_button_choice_none);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_commit:
			Log.e("orderdev", "确定付款 "+payType+", " + origin+", "+receiverAddress);
			// Rejects null, empty and the literal text "null", which is what the address field can
			// hold after string concatenation.
			if(receiverAddress!=null && receiverAddress.length()>=1 && !"null".equals(receiverAddress))
			{
				submitOrder();
			}else{
				ToastUtil.show(this, "请填写收货地址", true);
			}
			break;
		case R.id.ll_weixin:
			
			clearImgs();
			img_weixin.setImageResource(R.drawable.shop_button_choice_click);
			payType = PAY_TYPE_WX;
			
			break;
		case R.id.ll_yuer:
			
			// pay_yuer_bool is set only when pay() found the balance sufficient, so without that a
			// tap on balance leaves the selection unchanged.
			if (pay_yuer_bool) {
				clearImgs();
				img_yuer.setImageResource(R.drawable.shop_button_choice_click);
				payType = PAY_TYPE_YUER;
			}
			
			break;
		// This listener is registered only by refreshAddress when no address is shown.
		case R.id.add_address:
			Intent it = new Intent(this, EditAddressActivity.class);
			it.putExtra("payto", "payto");
			startActivityForResult(it, 100);
			break;
		case R.id.shou_address_layout:
			Intent it2 = new Intent(this, SupplyAddressManagerActivity.class);
			it2.putExtra("select_address", "select_address");
			startActivityForResult(it2, 1);
			break;
		default:
			break;
		}
	}


	/**
	 * Ignores requestCode, so a RESULT_OK with an "address" extra from either the edit screen
	 * (100) or the address list (1) replaces the current receiver fields.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			SupplyAddress address = data.getParcelableExtra("address");
			if(address!=null){
				receiverId = address.getId();
				receiverAddress = address.getReceiverAddress();
				receiverDetailAddress  = address.getReceiverDetailAddress();
				receiverMobile  = address.getReceiverMobile();
				receiverName  = address.getReceiverName();
				receiverSex  = address.getReceiverSex();
				refreshAddress();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// After the flag is set, the selected address is dropped and the screen shows the
		// add-address prompt.
		if(clear_address_bool){
			clear_address_bool = false;
			receiverId = 0;
			receiverAddress = null;
			refreshAddress();
		}
	}
	
	Dialog dialog;
	View loadingView;
	/**
	 * Shows the loading dialog, builds the request from the cart and posts it; the response
	 * decides which payment path starts.
	 */
	private void submitOrder(){
		dialog.show();
		
		NetRequestParams base_params = NetRequestParams.getNetRequestParams();
		
		List<ShopCartSelectItem> selectItems = ShopCart.getCartSelectItems();
		
		JSONObject itemInfos = new JSONObject();
		JSONObject warehouseInfos = new JSONObject();
		
		// itemInfos maps each cart item id to its count across all groups (a repeated id keeps the
		// last count). warehouseInfos maps a group's warehouseId to its note and only when the
		// note is non-empty. For example, items 5×2 and 7×1 with note "ASAP" in warehouse 3 give
		// {"5":2,"7":1} and {"3":"ASAP"}.
		for(int i=0; i<selectItems.size(); i++){
			ShopCartSelectItem item = selectItems.get(i);
			List<ShopCartItem> cItems = item.cartSelectItems;
			for(int j=0; j<cItems.size(); j++){
				ShopCartItem scItem = cItems.get(j);
				try {
					itemInfos.put(""+scItem.id, scItem.count);
				} catch (Exception e) {
				}
			}
			
			// Relies on the selected groups being in the same order and number as when initView
			// built cartItemViews.
			SubmitOrderCartItemView itemView = cartItemViews.get(i);
			String mark = itemView.getMark();
			if(mark.length()>0){
				try {
					warehouseInfos.put(item.splitBean.warehouseId+"", mark);
				} catch (Exception e) {
				}
			}
		}
		
		try {
			Log.e("orderdev", "\nitemInfos="+itemInfos.toString()+"\nwarehouseInfos="+warehouseInfos.toString());
			base_params.put("username", MainActivity.merchant_name);
			base_params.put("deliveryAddressId", receiverId);
			
			base_params.put("itemInfos", itemInfos.toString());
			base_params.put("warehouseInfos", warehouseInfos.toString());
			base_params.put("userId", App.getUserId());
		} catch (Exception e) {
		}
		String url = "http://shop-backend.example/supplychainOrderController/tryCreateOrder.do";
		client.postHttpRequest(url, base_params, new Response() {
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				exception.printStackTrace();
				if(strMsg!=null){
					ToastUtil.showDebug(SubmitOrderActivity2.this, strMsg);
				}
				dialog.dismiss();
			}
			
			@Override
			public void onSuccess(Object object) {
				dialog.dismiss();
				try {
					Log.e("orderdev", "createOrder " + object);
					JSONObject json = new JSONObject((String)object);
					int code = json.optInt("code");
					// Code 2 means msg holds an item id; the item's name is looked up in the cart
					// for the toast, and a bad id or missing item is only logged.
					if(code==2){
						String itemId = json.optString("msg");
						try {
							ShopCartItem scItem = ShopCart.getCartItem(Integer.parseInt(itemId));
							String itemName = scItem.srcItem.getName();
							ToastUtil.show(SubmitOrderActivity2.this, "商品 "+itemName+" 不存在！", true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(code == 0){
						JSONObject response = json.optJSONObject("response");
						mainOrderId = response.optString("mainOrderId");
						merchantMoney = response.optString("merchantMoney");
						origin = response.optString("origin");
						payId = response.optString("payId");
						String alert = "payId="+payId+"\norigin="+origin+"\npayType="+payType+"\n";
						Log.e("orderdev", alert);
						if(payType == PAY_TYPE_YUER){
							showDialog(SubmitOrderActivity2.this, dialog, mainOrderId, origin, 0, pay_runnable);
						}else if(payType == PAY_TYPE_WX){
							// Given to WXPayEntryActivity before the request so the cleanup can
							// run once the WeChat result comes back.
							WXPayEntryActivity.runnable = pay_runnable;
							weiXinPayHttp(SubmitOrderActivity2.this, dialog, payId, origin, 0, pay_runnable);
						}
					}else{
						ToastUtil.show(SubmitOrderActivity2.this, json.optString("msg"), true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(SubmitOrderActivity2.this, "提交订单失败，请重试", true);
				}
			}
		});
	}
	
	
	// Runs after a payment attempt: empties the cart and closes the order screens
	private Runnable pay_runnable = new Runnable() {
		@Override
		public void run() {
			ShopCart.removeAll();
			SupplyActivity.show_my_orders = true;
			
			ActivityManager.finishActivity(SubmitOrderActivity2.this);
			ActivityManager.finishActivity(ShopCartActivity2.class);
		}
	};
	
	
	String mainOrderId = "";
	String payId = "";
	boolean pay_yuer_bool = false;
	/**
	 * Reveals the content and chooses the default method. A value that fails to parse stays 0.
	 * With balance 50 and total 62.5, 62.5 > 50, so WeChat is selected and the balance is marked
	 * insufficient. With balance 80, balance payment is selected and pay_yuer_bool becomes true.
	 */
	private void pay(){
		loadingView.setVisibility(View.GONE);
		btn_commit.setVisibility(View.VISIBLE);
		content_p_child.setVisibility(View.VISIBLE);
		
		merchantMoney = ShopCart.getMerchantMoney();
		
		// 对比金额
		// 用户余额可用于支付则默认选择余额支付，否则默认选择微信支付
		// 支付总金额
		origin = ShopCart.getSelectAllPrice();
		w_all_price.setText(origin);
		
		float merchantMoney_f = 0,origin_f=0;
		try {
			merchantMoney_f = Float.parseFloat(merchantMoney);
			origin_f = Float.parseFloat(origin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(merchantMoney_f<=0||origin_f>merchantMoney_f){
			clearImgs();
			img_weixin.setImageResource(R.drawable.shop_button_choice_click);
			payType = PAY_TYPE_WX;
			txt_yuer_money.setTextColor(getResources().getColor(R.color.font_black_5));
			txt_yuer_money.setText(merchantMoney_f+" (余额不足)");
		}else{
			clearImgs();
			img_yuer.setImageResource(R.drawable.shop_button_choice_click);
			payType = PAY_TYPE_YUER;
			pay_yuer_bool = true;
			txt_yuer_money.setText(merchantMoney_f+"");
		}
		
		refreshAddress();
		
		items_view.requestLayout();
	}
	
	/**
	 * Shows the address block only when receiverId > 0 and an address string exists; otherwise it
	 * shows the add-address entry and attaches its click listener.
	 */
	private void refreshAddress(){
		if(receiverId>0 && receiverAddress!=null){
			Log.e("orderdev", "存在地址");
			shou_address.setVisibility(View.VISIBLE);
			shou_address_layout.setVisibility(View.VISIBLE);
			add_address.setVisibility(View.GONE);
			order_address.setText(receiverAddress+" "+receiverDetailAddress+"\n"+receiverName+"\t"+receiverMobile);
		}else{
			Log.e("orderdev", "不存在地址");
			shou_address.setVisibility(View.GONE);
			shou_address_layout.setVisibility(View.GONE);
			add_address.setVisibility(View.VISIBLE);
			add_address.setOnClickListener(this);
		}
	}
	
	/**
	 * Static so callers only need to pass an Activity. It shows the balance-password dialog for
	 * the given amount. Cancelling runs the runnable straight away, so the cleanup in pay_runnable
	 * also runs when nothing is paid. A valid password closes this dialog, shows the loading
	 * dialog and hands off to balancePayHttp.
	 */
	public static final void showDialog(final Activity activity, final Dialog dialog, final String orderId, final String origin, final int payParams,final Runnable runnable){
		LayoutInflater inflater = LayoutInflater.from(activity); 
		final Dialog ad = new Dialog(activity, R.style.Dialog);
		
		View view = inflater.inflate(R.layout.dialog_balance_pay_layout, null);
		ad.setContentView(view);
		
		TextView balance_pay_value = (TextView) view.findViewById(R.id.balance_pay_value);
		balance_pay_value.setText("¥："+origin);
		
		final EditText balance_pay_pass_et = (EditText) view.findViewById(R.id.balance_pay_pass_et);
		balance_pay_pass_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		balance_pay_pass_et.setFocusable(true);
		balance_pay_pass_et.requestFocus();
		balance_pay_pass_et.setFocusableInTouchMode(true);
		
		// Clearing these window flags lets the dialog take focus and the soft keyboard, which
		// SOFT_INPUT_STATE_VISIBLE then opens.
		ad.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ad.setCanceledOnTouchOutside(false);
		ad.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
		ImageView balance_pay_cancle = (ImageView) view.findViewById(R.id.balance_pay_cancle);
		Button balance_pay_btn = (Button) view.findViewById(R.id.balance_pay_btn);
		balance_pay_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
				if(runnable!=null)
					runnable.run();
			}
		});
		balance_pay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 预发送
				String passStr = balance_pay_pass_et.getText().toString().trim();
				// The password must be exactly six characters after trimming; the field's number
				// input type limits it to digits.
				if (TextUtils.isEmpty(passStr)) {
					Toast.makeText(activity, "请输入付款密码", Toast.LENGTH_SHORT).show();
				} else if (passStr.length() != 6) {
					Toast.makeText(activity, "付款密码是6位", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "发送到付款", Toast.LENGTH_SHORT).show();
					//隐藏键盘 密码6位
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	                // 得到InputMethodManager的实例
	                if (imm != null) {
	                	imm.hideSoftInputFromWindow(balance_pay_pass_et.getWindowToken(), 0);
	                }
					ad.dismiss();
					if(dialog!=null)
						dialog.show();
					balancePayHttp(activity, dialog, passStr, orderId, origin, payParams, runnable);
				}
			}
		});
		ad.show();
	}
	
	/**
	 * Sends the order id, amount and hashed password. On any server reply or failure it dismisses
	 * the dialog, shows the result and then runs callback, so the caller's cleanup runs whatever
	 * the outcome.
	 */
	public static void balancePayHttp(final Activity activity, final Dialog dialog, String payPassword, String orderId, String origin, int payParams,
			final Runnable callback){
		BaseClient balanceBc = new BaseClient();
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("id", orderId);
		params.put("origin", origin);
		params.put("userId", App.user.getUserId());
		params.put("payParams", payParams);
		params.put("payPassword", MD5.GetMD5Code(payPassword + MD5SECRET));// 6位支付密码（md5加密数据）
		String url = "https://shop-backend.example/orderController.do?balanceConfirmPayForAndroid";

		balanceBc.httpRequest(activity, url, params, new Response() {

			@Override
			public void onSuccess(Object object) {
				dialog.dismiss();
				try {
					JSONObject payResultObj = new JSONObject(object.toString());

					// The server signals success with a "success" field equal to the text "true";
					// any other value shows its msg.
					if ("true".equals(payResultObj.optString("success"))) {
						Toast.makeText(activity, "余额付款成功！", Toast.LENGTH_SHORT).show();
					} else {
						String msg = payResultObj.optString("msg");
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(callback!=null)
					callback.run();
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Log.i("strMsg",String.valueOf(strMsg));
				Toast.makeText(activity, "付款失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				if(callback!=null)
					callback.run();
			}
		});
	}
	
	/**
	 * Asks the server to prepare a WeChat payment for payId. Only stateCode "00" goes on to
	 * WeiXinPay with the "obj" payload. A failure, another code or unparseable JSON dismisses the
	 * dialog and runs callback at once.
	 */
	public static void weiXinPayHttp(final Activity activity, final Dialog dialog, String payId, String origin, int payParams,
			final Runnable callback) {
		BaseClient balanceBc = new BaseClient();
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("payId", payId);
		params.put("origin", origin);
		params.put("userId", App.user.getUserId());
		params.put("payParams", payParams);
		
		Log.e("orderdev", "origin="+origin+", 订单ID  " + payId);

		String url = "http://shop-backend.example/orderController.do?weixinConfirmPay";
		
		balanceBc.httpRequest(activity, url, params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject payResultObj = new JSONObject(object.toString());
					String stateCode = payResultObj.optString("stateCode", "");
					if ("00".equalsIgnoreCase(stateCode)) {
						dialog.dismiss();
						Toast.makeText(activity, "正在发起微信付款，请稍候！", Toast.LENGTH_SHORT).show();
						WeiXinPay(activity, new JSONObject(object.toString()).getJSONObject("obj"), dialog, callback);
					} else {
						Toast.makeText(activity, "微信付款付款失败", Toast.LENGTH_SHORT).show();
						// 支付失败
						dialog.dismiss();
						if(callback!=null)
							callback.run();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					if(callback!=null)
						callback.run();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Toast.makeText(activity, "微信付款失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				if(callback!=null)
					callback.run();
			}

		});

	}

	/**
	 * Checks that WeChat is installed and supports the payment API, then fills a PayReq from the
	 * server fields and sends it. A missing field throws JSONException and runs runnable. After a
	 * successful sendReq, runnable is not run here.
	 */
	public static void WeiXinPay(final Activity activity, JSONObject payJson, Dialog dialog, Runnable runnable) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		if (!api.isWXAppInstalled()) {
			// 没有安装微信
			Toast.makeText(activity, "没有安装微信", Toast.LENGTH_SHORT).show();
			if(runnable!=null)
				runnable.run();
		} else if (!api.isWXAppSupportAPI()) {
			// 当前版本不支持付款功能
			Toast.makeText(activity, "当前版本不支持付款功能", Toast.LENGTH_SHORT).show();
			if(runnable!=null)
				runnable.run();
		} else {
			PayReq req = new PayReq();
			try {
				Log.e("orderdev", "---------------------->>>>>");
				req.appId = payJson.getString("appid");
				req.partnerId = payJson.getString("partnerid");
				req.prepayId = payJson.getString("prepayid");
				req.nonceStr = payJson.getString("noncestr");
				req.timeStamp = payJson.getString("timestamp");
				req.packageValue = payJson.getString("package");
				req.sign = payJson.getString("sign");
				req.extData = "app data"; // optional

				api.sendReq(req);
			} catch (JSONException e) {
				e.printStackTrace();
				if(runnable!=null)
					runnable.run();
			}
		}
	}
	
	
}
