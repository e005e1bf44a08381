/*
 * Shows the detail of one placed order to the merchant. initView reads orderId, payId and
 * orderState from the launching intent and starts the detail requests. It then fills the labels
 * that depend only on orderState, plus some fixed text. After that, onCreate prepares a loading
 * dialog, three fixed refusal reasons and a QR image dialog whose URL carries orderId. The detail
 * response fills the menu rows, money lines, consignee and seller fields, and a second request
 * with the same parameters loads the order's state list. Both replies arrive asynchronously, so
 * the text set in initView shows until they land.
 */
package com.brasavo.waimai_business.activity.order;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/**
 * 已下订单的详情
 */
public class HaveOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_cancle;
    private Dialog loadingDialog;
    private TextView mOrderAction, mOrderState;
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
    private TextView mSellerSendGoodsPeople;
    private TextView mSellerName;
    private TextView mSellerMobile;
    private TextView mSellerAddress;
    private TextView mVegetableSumMoney;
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
    private TextView mOrderType;
    /**
     * Order states from the second request; starts empty in onCreate and is replaced when that
     * reply parses.
     */
    private List<OrderState> list;
    private String payId;
    private LinearLayout layout_menu;
    /**
     * Stays -1 until the detail response supplies merchant_id.
     */
    private int merchant_id = -1;
    /**
     * Holds the string form of the intent's int extra, or "-1" when the extra is absent.
     */
    private String orderId = "-1";
    private BaseClient client;
    /**
     * Must be non-null, because CommonOrderEven and FlashOrderEven call equals on it.
     */
    private String orderState;
    private List<Reason> reasons;
    private TextView tv_refuse;
    private Dialog refuseDialog;
    private CommonAdapter<Reason> adapter;
    private Dialog tipsDialog;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_order_detail2);
        // initView runs first so orderId already holds the intent value when the QR URL below is
        // built. If the URL were built before this call, it would carry "-1".
        initView();
        list = new ArrayList<>();
        loadingDialog = DialogUtil.createLoadingDialog(this, "处理中...");
        // Three fixed refusal reasons, added in this order.
        reasons = new ArrayList<>();
        Reason res1 = new Reason();
        res1.setReason("预约不上");
        Reason res2 = new Reason();
        res2.setReason("没货了");
        Reason res3 = new Reason();
        res3.setReason("已经过时了");
        reasons.add(res1);
        reasons.add(res2);
        reasons.add(res3);
        // The QR code is requested at 200 by 200 with the order id as its content, e.g. orderId 57
        // gives content=57.
        String url = "http://server.example/twoDimensionalCodeController.do?getTwoDimensionalCode&width="
                + 200 + "&height="
                + 200 + "&content=" + orderId
                + "&type=order";
        dialog = DialogUtil.createImageDialog(this, url);
        setRightBtn(R.drawable.btn_qr, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // dialog is assigned above before this listener is installed, so a click shows the
                // QR image.
                if (dialog != null) {
                    dialog.show();
                }

            }
        });
    }

    /**
     * Besides binding views, this reads the intent and starts the requests. It must therefore run
     * after setContentView and before anything that uses orderId.
     */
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
        mSellerSendGoodsPeople = (TextView) findViewById(R.id.seller_send_goods_people);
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
        // getIntExtra falls back to -1, so a missing extra yields the string "-1", which then goes
        // into every request.
        orderId = getIntent().getIntExtra("orderId", -1) + "";
        payId = getIntent().getStringExtra("payId");
        orderState = getIntent().getStringExtra("orderState");
        // The requests are asynchronous: the labels set by the calls after this one show at once,
        // and the response fields fill in later.
        SetClient();
        FlashOrderEven();
        CommonOrderEven();
        ControlInVisible();
        SetText();


    }

    /**
     * Maps orderState to the order type label: "normal", "mobile" and "direct_pay" each get their
     * own text, and any other value, such as "flash_order", keeps the layout's text. Also shows
     * payId as the order number.
     */
    private void CommonOrderEven() {
        if (orderState.equals("normal")) {
            mOrderType.setText("快递服务");
        } else if (orderState.equals("mobile")) {
            mOrderType.setText("电话订单");
        } else if (orderState.equals("direct_pay")) {
            mOrderType.setText("当面付");
        }
        mOrderNumber.setText(payId);
    }

    private void SetText() {
        // Status and payment texts are fixed here; nothing in the server response changes them.
        mOrderState.setText("订单状态:" + "待确认");
        mOrderAction.setText("已付款");
        setLeftBtn("已下订单");
    }

    /**
     * Only "flash_order" labels the delivery party as the merchant; every other state labels it as
     * the delivery person.
     */
    private void FlashOrderEven() {
        if (orderState.equals("flash_order")) {
            mSellerSendGoodsPeople.setText("商家");
        } else {
            mSellerSendGoodsPeople.setText("送货人");
        }
    }

    private void ControlInVisible() {
        // Hides the pay-money row; mpPayMoney is still filled by the detail response but stays out
        // of view.
        LayoutPaymoney.setVisibility(View.GONE);
    }

    private void SetClient() {
        client = new BaseClient();
        // One params object serves both requests below. It carries the order id under both
        // "orderId" and "order_id", plus ids=getStateList.
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("orderId", orderId);
        params.put("ids", "getStateList");
        params.put("order_id", orderId);
        client.httpRequest(HaveOrderDetailActivity.this, "http://server.example/ci/orderController.do?selectListDetail",
                params, new Response() {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            Log.e("TAG", object.toString());
                            Map<String, Object> map = JsonUtil
                                    .getRootValues(object.toString());
                            Gson gson = new Gson();
                            // menuDetail is re-parsed with Gson from its string form. Each dish
                            // becomes one MenuData row appended to layout_menu, e.g. its name, "2份
                            // x " and "12.5元".
                            List<MenuDetail> menuDetail = gson.fromJson(map.get("menuDetail").toString(), new TypeToken<List<MenuDetail>>() {
                            }.getType());
                            if (menuDetail != null) {
                                for (int i = 0; i < menuDetail.size(); i++) {
                                    MenuData menuData = new MenuData(HaveOrderDetailActivity.this);
                                    menuData.addItem(menuDetail.get(i).getName(), menuDetail.get(i)
                                            .getBuy_count() + "份" + " x ", menuDetail.get(i)
                                            .getPrice()
                                            + "元");
                                    layout_menu.addView(menuData);
                                }

                            }
                            // These amounts use the raw server string, so "20" shows as "20元". The
                            // parsed amounts below print as floats, so the same "20" would show as
                            // "20.0元".
                            mpPayMoney.setText(map.get("pay_money").toString() + "元");
                            // merchant_id must be a plain integer string for parseInt.
                            merchant_id = Integer.parseInt(map.get("merchant_id").toString());
                            mConsigneeAddress.setText(map.get("user_address").toString());
                            mSendMoney.setText(map.get("delivery_fee").toString() + "元");

                            // Each discount or fee line is written only when its parsed value is
                            // above zero; zero or negative keeps the layout's text. For example,
                            // score_money "0" is skipped and "3.5" shows "3.5元".
                            float score_money = Float.parseFloat(map.get("score_money").toString());
                            if (score_money > 0) {
                                mIntegralDiscount.setText(score_money + "元");
                            }
                            float card = Float.parseFloat(map.get("card").toString());
                            if (card > 0) {
                                mCoupons.setText(card + "元");
                            }

                            float scan_discount_money = Float.parseFloat(map.get("scan_discount_money").toString());
                            if (scan_discount_money > 0) {
                                mCodeDiscount.setText(scan_discount_money + "元");
                            }

                            float member_discount_money = Float.parseFloat(map.get("member_discount_money").toString());
                            if (member_discount_money > 0) {
                                mTerraceMemberDiscount.setText(member_discount_money + "元");
                            }

                            float merchant_member_discount_money = Float.parseFloat(map.get("merchant_member_discount_money").toString());
                            if (merchant_member_discount_money > 0) {
                                mCompanyMemberDiscount.setText(merchant_member_discount_money + "元");
                            }

                            float cost_lunch_box = Float.parseFloat(map.get("cost_lunch_box").toString());
                            if (cost_lunch_box > 0) {
                                mPackMoney.setText(cost_lunch_box + "元");
                            }

                            float dine_discount_money = Float.parseFloat(map.get("dine_discount_money").toString());
                            if (dine_discount_money > 0) {
                                mChurchFoodDiscount.setText(dine_discount_money + "元");
                            }

                            // String.valueOf turns an absent value into "null". That text,
                            // ignoring surrounding blanks, leaves the field at its layout text.
                            if (!String.valueOf(map.get("username")).trim().equals("null")) {
                                mConsigneeUsername.setText(map.get("username").toString());
                            }
                            if (!String.valueOf(map.get("realname")).trim().equals("null")) {
                                mConsignee.setText(map.get("realname").toString());
                            }
                            // Contact, seller and total fields are copied as text without a check;
                            // totalMoney gets the same 元 suffix as the raw amounts above.
                            mConsigneePhones.setText(map.get("user_mobile").toString());
                            mSellerName.setText(map.get("title").toString());
                            mSellerAddress.setText(map.get("merchant_address").toString());
                            mSellerMobile.setText(map.get("merchant_mobile").toString());
                            mVegetableSumMoney.setText(map.get("totalMoney").toString() + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Network failures are ignored, so the screen keeps whatever initView set.
                    @Override
                    public void onFailure(HttpException exception,
                                          String strMsg) {

                    }
                });
        // Sends the same params, with ids=getStateList, to a different endpoint; the reply's
        // getStateList entry becomes the OrderState list.
        client.httpRequest(HaveOrderDetailActivity.this,
                "http://server.example/controller.do?execute", params, new Response() {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            // On a parse error, list keeps the empty list created in onCreate.
                            list = JsonUtil.getList(object.toString(),
                                    "getStateList",
                                    new TypeToken<List<OrderState>>() {
                                    });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String strMsg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

}
