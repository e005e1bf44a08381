/*
 * Shows the details of one order whose order id, pay id and order state arrive as intent extras.
 * onCreate inflates the layout and calls initView, which binds the views, reads the extras, sends
 * two HTTP requests through one BaseClient and then writes labels that depend only on the state.
 * The first response fills the dish rows, money and discount fields, buyer and seller fields. The
 * second response fills the state list. The top-right button shows a dialog holding a QR image
 * whose URL is built from the order id.
 */
package com.drarilor.business.supplierlist;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.OrderState;
import com.brasavo.waimai_business.domain.Reason;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.CommonAdapter;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.MenuData;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DetailHaveOrderActivity extends BaseActivity implements OnClickListener {
	private TextView mOrderState;
	private TextView mOrderAction;
	private TextView mVegetableSumMoney;
	private TextView mpPayMoney;
	private TextView mCoupons;
	private TextView mSendMoney;
	private TextView mPackMoney;
	private TextView mChurchFoodDiscount;
	private TextView mCodeDiscount;
	private TextView mIntegralDiscount;
	private TextView mTerraceMemberDiscount;
	private TextView mCompanyMemberDiscount;
	private TextView mConsignee;
	private TextView mConsigneePhones;
	private TextView mConsigneeUsername;
	private TextView mConsigneeAddress;
	private TextView mSellerName;
	private TextView mSellerAddress;
	private TextView mSellerMobile;
	private TextView mSellerSendGoodsPeople;
	private LinearLayout LayoutPaymoney;
	private LinearLayout LayoutCoupon;
	private LinearLayout LayoutCodeDiscount;
	private LinearLayout LayoutIntegralDiscount;
	private LinearLayout LayoutTerraceMemberDiscount;
	private LinearLayout LayoutCompanyMemberDiscount;
	private TextView mOrderNumber;
	private LinearLayout LayoutSellerName;
	private LinearLayout LayoutConsignee;
	private LinearLayout LayoutConsigneeAddress;
	
	/**
	 * Holds "-1" until initView replaces it with the intent's orderId, turned into a string.
	 */
	private String orderId = "-1";
	private String  orderState;
	private String payId;
	/**
	 * Replaced with the parsed state entries when the second request succeeds.
	 */
	private List<OrderState> list;
	/**
	 * Filled in onCreate with three fixed Reason entries.
	 */
	private List<Reason> reasons;
	private CommonAdapter<Reason> adapter;
	private BaseClient client;
	private LinearLayout layout_menu;
	private LinearLayout layout_cancle;
	private Dialog loadingDialog;
	private Dialog tipsDialog;
	private Dialog refuseDialog;
	private Dialog dialog;
	private TextView tv_refuse;
	private TextView mOrderType;
	/**
	 * Stays -1 until the detail response is parsed.
	 */
	private int merchant_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_order_detail2);
		// initView has to run before the QR URL below is built, because it is what replaces
		// orderId. If it ran later, the URL would carry "-1".
		initView();
		list = new  ArrayList<OrderState>();
		
	// Built once here, but no method in this class shows it.
	loadingDialog = DialogUtil.createLoadingDialog(this, "处理中...");
	reasons = new ArrayList<Reason>();
	Reason mReason = new Reason();
	mReason.setReason("预约不上");
	Reason mReason2 = new Reason();
	mReason2.setReason("没货了");
	Reason mReason3 = new Reason();
	mReason3.setReason("已经过时了");
	reasons.add(mReason);
	reasons.add(mReason2);
	reasons.add(mReason3);

	// The content parameter is the order id string. For example, an intent orderId of 57 gives
	// content=57.
	String imgUrl = "http://server.example/twoDimensionalCodeController.do?getTwoDimensionalCode&width=200&height=200&content="
			+ orderId + "&type=order";
	dialog = DialogUtil.createImageDialog(DetailHaveOrderActivity.this,
			imgUrl);

	setRightBtn(R.drawable.btn_qr, new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The dialog is created in onCreate before this listener can fire, so this check only
			// matters if createImageDialog returns null.
			if (dialog != null)
				dialog.show();

		}
	});
}

@Override
public void initView() {
	mOrderState = (TextView) findViewById(R.id.order_state);
	mOrderAction = (TextView) findViewById(R.id.order_action);
	layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
	mVegetableSumMoney = (TextView) findViewById(R.id.vegetable_sum_money);
	mpPayMoney = (TextView) findViewById(R.id.pay_money);
	mCoupons = (TextView) findViewById(R.id.coupons);
	mSendMoney = (TextView) findViewById(R.id.sendMoney);	
	mPackMoney = (TextView) findViewById(R.id.tv_packingCharges);
	mChurchFoodDiscount = (TextView) findViewById(R.id.tv_churchFoodDiscount);
	mCodeDiscount = (TextView) findViewById(R.id.code_discount);
	mIntegralDiscount = (TextView) findViewById(R.id.score_money);
	mTerraceMemberDiscount = (TextView) findViewById(R.id.tv_member);
	mCompanyMemberDiscount = (TextView) findViewById(R.id.company_member_discount);
	mConsignee = (TextView) findViewById(R.id.Consignee);
	mConsigneePhones = (TextView) findViewById(R.id.Consignee_phones);
	mConsigneeUsername = (TextView) findViewById(R.id.Consignee_username);
	mConsigneeAddress = (TextView) findViewById(R.id.Consignee_address);
	mSellerSendGoodsPeople = (TextView)findViewById(R.id.seller_send_goods_people);
	mSellerName = (TextView) findViewById(R.id.seller_name);
	mSellerMobile = (TextView) findViewById(R.id.seller_mobile);
	mSellerAddress = (TextView) findViewById(R.id.seller_address);
	LayoutPaymoney = (LinearLayout) findViewById(R.id.layout_paymoney);
	LayoutCoupon = (LinearLayout) findViewById(R.id.layout_coupon);
	LayoutCodeDiscount = (LinearLayout) findViewById(R.id.layout_code_discount);
	LayoutIntegralDiscount = (LinearLayout) findViewById(R.id.layout_integral_discount);
	LayoutTerraceMemberDiscount = (LinearLayout) findViewById(R.id.layout_terrace_member_discount);
	LayoutCompanyMemberDiscount = (LinearLayout) findViewById(R.id.layout_company_member_discount);
	mOrderNumber = (TextView) findViewById(R.id.order_number);
	LayoutSellerName = (LinearLayout) findViewById(R.id.layout_seller_name);
	LayoutConsignee = (LinearLayout) findViewById(R.id.layout_consignee);
	LayoutConsigneeAddress = (LinearLayout) findViewById(R.id.layout_consignee_address);
	mOrderType = (TextView) findViewById(R.id.orderType);
	// A missing extra makes getIntExtra return -1, so orderId becomes "-1" and that value is sent
	// to the server.
	orderId = String.valueOf(getIntent().getIntExtra("orderId", -1));
	payId = getIntent().getStringExtra("payId");
	// The caller must pass this extra, because FlashOrderEven and CommonOrderEven call equals on
	// it.
	orderState = getIntent().getStringExtra("orderState");
	// Must follow the extra reads above, since the request parameters copy orderId at this point.
	SetClient();
	FlashOrderEven();
	CommonOrderEven();
	ControlInVisible();
	SetText();
	
}


@SuppressWarnings("deprecation")
private void CommonOrderEven() {
	// Each of the three known states writes its own type label. Any other value, including
	// "flash_order", leaves the orderType view with its layout text.
	if(orderState.equals("normal")){
		mOrderType.setText(""+"快递服务");
	}else if(orderState.equals("mobile")){
		mOrderType.setText(""+"电话订单");
	}else if(orderState.equals("direct_pay")){
		mOrderType.setText(""+"当面付");
	}
	// Shows the pay id from the intent as the order number, not the numeric orderId.
	mOrderNumber.setText(payId);
	
}

@SuppressWarnings("deprecation")
private void SetText() {
	// These labels are fixed, whatever the order state is.
	mOrderState.setText("订单状态:"+"待确认");    
	mOrderAction.setText("已付款");
	setLeftBtn("已下订单");
}

@SuppressWarnings("deprecation")
private void FlashOrderEven() {
	// Only "flash_order" labels the delivering party with the merchant label. Every other state
	// uses the delivery-person label.
	if(orderState.equals("flash_order")){
		mSellerSendGoodsPeople.setText(""+"商家");
	}else{
		mSellerSendGoodsPeople.setText(""+"送货人");
	}

}

/**
 * The pay-money row is always hidden here, even though the detail response still writes
 * mpPayMoney.
 */
private void ControlInVisible() {
	LayoutPaymoney.setVisibility(View.GONE);
}

@SuppressWarnings("deprecation")
private void SetClient() {
	client = new BaseClient();
	// One params object is shared by both requests. Both therefore send orderId, ids=getStateList
	// and order_id, with the same id under two keys.
	BaseClient.NetRequestParams params = BaseClient.NetRequestParams
			.getNetRequestParams();
	params.put("orderId", orderId);
	params.put("ids", "getStateList");
	params.put("order_id", orderId);
	client.httpRequest(
			DetailHaveOrderActivity.this,
			"http://server.example/ci/orderController.do?selectListDetail", params,
			new Response() {

				@Override
				public void onSuccess(Object object) {
					try {
						Log.e("TAG",object.toString());
						// Parses the response body into a map of root keys. Each field below is
						// read by key and turned to text with toString.
						Map put = JsonUtil
								.getRootValues(object.toString());
						Gson gson = new Gson();
						// Converts the menuDetail value back to JSON text and has Gson build
						// MenuDetail objects from it.
						List<MenuDetail> menuDetail = gson.fromJson(put.get("menuDetail").toString(), new TypeToken<List<MenuDetail>>(){}.getType());
						// 如果有菜品信息数据
						if(menuDetail!=null){
							// Appends one MenuData row per dish. For example, buy_count 2 and
							// price 12.5 give the texts "2份 x " and "12.5元". Nothing clears
							// layout_menu first, so rows only ever accumulate.
							for (int i = 0; i < menuDetail.size(); i++) {
								MenuData menu = new MenuData(DetailHaveOrderActivity.this);
								menu.addItem(menuDetail.get(i).getName(),
										menuDetail.get(i).getBuy_count()+"份"+" x ", menuDetail.get(i).getPrice()+"元");
								layout_menu.addView(menu);
							}
						}
						// The server's string is used as is, so "30" shows as "30元". The float
						// fields below show differently.
						mpPayMoney.setText(put.get("pay_money")
								.toString()+"元");
						merchant_id = Integer.parseInt(put.get("merchant_id")
								.toString());
						mConsigneeAddress.setText(put.get("user_address").toString());
						mSendMoney.setText(put.get("delivery_fee").toString()+"元");

						// Each fee or discount from here on is parsed as a float and written only
						// when it is above zero, so a 0 leaves that view's layout text. The
						// float's own toString is used, so a card value of "3" shows as "3.0元".
						float score_money = Float.parseFloat(put.get("score_money")
								.toString());
						if (score_money > 0.0f) {
							mIntegralDiscount.setText(score_money+"元");
						}
						float card = Float.parseFloat(put.get("card")
								.toString());
						if (card > 0.0f) {
							mCoupons.setText(card+"元");
						}
						float scan_discount_money = Float.parseFloat(put.get("scan_discount_money").toString());
						if(scan_discount_money >0.0f){
							mCodeDiscount.setText(scan_discount_money+"元");
						}
						float member_discount_money = Float.parseFloat(put.get("member_discount_money").toString());
						if(member_discount_money >0.0f){
							mTerraceMemberDiscount.setText(member_discount_money+"元");
						}
						float merchant_member_discount_money = Float.parseFloat(put.get("merchant_member_discount_money").toString());
						if(merchant_member_discount_money >0.0f){
							mCompanyMemberDiscount.setText(merchant_member_discount_money+"元");
						}
						float cost_lunch_box =Float.parseFloat(put.get("cost_lunch_box").toString());
						if(cost_lunch_box>0.0f){
							mPackMoney.setText(cost_lunch_box+"元");
						}
						float dine_discount_money = Float.parseFloat(put.get("dine_discount_money").toString());
						if(dine_discount_money>0.0f){
							mChurchFoodDiscount.setText(dine_discount_money+"元");
						}
						if(!mConsigneeAddress.getText().toString().trim().equals("null")){
							mConsigneeUsername.setText(put.get("username")
									.toString());
						}
						if(!mConsigneeUsername.getText().toString().trim().equals("null")){
							mConsignee.setText(put.get("realname")
									.toString());
						}
						// These set username and realname without any condition, so they overwrite
						// whatever the two checks above wrote.
						mConsigneeUsername.setText(put.get("username")
								.toString());
						mConsignee.setText(put.get("realname")
								.toString());
						mConsigneePhones.setText(put.get("user_mobile")
								.toString());
						mSellerName.setText(put.get("title")
								.toString());
						mSellerAddress.setText(put.get("merchant_address")
								.toString());
						mSellerMobile.setText(put.get("merchant_mobile")
								.toString());
						// The dish subtotal comes straight from totalMoney and is not summed from
						// the rows above.
						mVegetableSumMoney.setText(put.get("totalMoney").toString()+"元");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, final String strMsg) {
					
				}
			});
	// 获取订单状态列表
	client.httpRequest(DetailHaveOrderActivity.this,
			"http://server.example/controller.do?execute", params,
			new Response() {

				@Override
				public void onSuccess(Object object) {
					try {
						// Reads the array stored under the getStateList key into OrderState
						// objects. A JSONException leaves the previous list in place.
						list = JsonUtil.getList(
								object.toString(), "getStateList",
								new  TypeToken<List<OrderState>>() {
								}
										);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, final String strMsg) {

				}
			});

}

@Override
public void onClick(View v) {

}
	
	
	

}
