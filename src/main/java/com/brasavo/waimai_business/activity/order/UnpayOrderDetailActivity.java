/*
 * Shows the details of one unpaid order and lets the merchant act on it. onCreate reads the order
 * id, pay id and buyer phone from the launching Intent, and initView binds the views. initView
 * then calls initData, which fetches the order detail and fills the menu rows and the text fields.
 * Three clickable rows each open a confirmation dialog: two post an order update and close the
 * screen on success, and one places a phone call. A successful update sets App.dataIsChange, which
 * UnpayOrderFragment checks in onResume to reload its list.
 */
package com.brasavo.waimai_business.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.OrderDetailListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.OrderState;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.CustomListView;
import com.brasavo.waimai_business.widget.MenuData;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UnpayOrderDetailActivity extends BaseActivity implements
        View.OnClickListener, BaseInitData {
    /**
     * Taken from the "orderid" Intent extra, or -1 when the extra is absent. It goes into the QR
     * code URL and into both update requests.
     */
    private int orderId;
    /**
     * Stays -1 until a detail response has been parsed in initData.
     */
    private int merchant_id = -1;
    /**
     * Buyer phone from the "mobile" Intent extra. onPhoneButtonClick checks it before dialing.
     */
    private String mobile;
    private String payId;
    private TextView score_money, tv_card, sendMoney, orderTypeText, tv_state,
            tv_action, tv_refuse, pay_id, tv_origin, tv_userrealname,
            tv_userphones, tv_useraddress, tv_business_name, merchant_name,
            merchant_mobile, merchant_address, tv_username, tv_bottom;
    private LinearLayout pay, layout_cancle, layout_credit, layout_paymoney,
            layout_coupon, layout_menu, layout_buyer_address, layout_buyer, layout_merchantname, layout_phone;

    private OrderDetailListAdapter mAdapter;
    private List<OrderState> list;
    /**
     * loadingDialog is shared by every request on this screen. tipsDialog is reassigned for each
     * confirmation, so each inner listener dismisses the dialog that was opened last.
     */
    private Dialog loadingDialog, dialog, tipsDialog;
    private String orderState;
    private BaseClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_order_detail);

        client = new BaseClient();
        // Created before initView runs, because initView ends with initData, which shows this
        // dialog.
        loadingDialog = DialogUtil.createLoadingDialog(this, "请稍等");
        orderId = getIntent().getIntExtra("orderid", -1);
        payId = getIntent().getStringExtra("payid");
        mobile = getIntent().getStringExtra("mobile");
        initView();
    }

    @Override
    public void initView() {
        score_money = (TextView) findViewById(R.id.score_money);
        tv_card = (TextView) findViewById(R.id.tv_card);
        sendMoney = (TextView) findViewById(R.id.sendMoney);
        orderTypeText = (TextView) findViewById(R.id.orderType);
        tv_state = (TextView) findViewById(R.id.order_state);
        tv_action = (TextView) findViewById(R.id.order_action);
        pay_id = (TextView) findViewById(R.id.tv_payId);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_origin = (TextView) findViewById(R.id.tv_origin);
        tv_userrealname = (TextView) findViewById(R.id.tv_userrealname);
        tv_userphones = (TextView) findViewById(R.id.tv_userphones);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_useraddress = (TextView) findViewById(R.id.tv_useraddress);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        merchant_name = (TextView) findViewById(R.id.merchant_name);
        merchant_mobile = (TextView) findViewById(R.id.merchant_mobile);
        merchant_address = (TextView) findViewById(R.id.merchant_address);
        pay = (LinearLayout) findViewById(R.id.layout_pay);
        layout_cancle = (LinearLayout) findViewById(R.id.layout_cancle);
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        layout_credit = (LinearLayout) findViewById(R.id.layout_credit);
        layout_paymoney = (LinearLayout) findViewById(R.id.layout_paymoney);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        layout_buyer = (LinearLayout) findViewById(R.id.buyer_layout);
        layout_buyer_address = (LinearLayout) findViewById(R.id.buyer_address_layout);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        layout_merchantname = (LinearLayout) findViewById(R.id.merchant_name_layout);
        layout_phone = (LinearLayout) findViewById(R.id.layout_phone);

        tv_state.setText("订单状态:未付款");
        tv_action.setText("未付款");
        // A merchant source of "2" also decides, further down, whether the QR title button is
        // added.
        if (App.user.getMerchantSource().equals("2")) {
            tv_refuse.setVisibility(View.GONE);
        } else {
            tv_refuse.setVisibility(View.GONE);
            tv_refuse.setText("转为电话订单");
        }
        tv_bottom.setText("取消订单");
        pay_id.setText(payId);
        layout_cancle.setVisibility(View.VISIBLE);
        layout_phone.setVisibility(View.VISIBLE);
        layout_cancle.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        pay.setOnClickListener(this);
        list = new ArrayList<>();
        mAdapter = new OrderDetailListAdapter(this, list);
        CustomListView listView = (CustomListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        // QR code image for this order, shown from the right title button
        String imgUrl = "http://api.shop.example/twoDimensionalCodeController.do?getTwoDimensionalCode&width=200&height=200&content="
                + orderId + "&type=order";
        // Built once with the order id as it is at this point, so a missing extra yields a QR
        // request for -1.
        dialog = DialogUtil.createImageDialog(this, imgUrl);
        setLeftBtn("未付款订单");
        if (!App.user.getMerchantSource().equals("2")) {
            setRightBtn(R.drawable.btn_qr, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
        }
        // Runs last because the response handler writes into the views found above.
        initData(null);
    }


    @Override
    public void initData(Object obj) {
        // Dismissed in both onSuccess and onFailure, so every request ends with the spinner
        // closed.
        loadingDialog.show();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // Reads the Intent extra again instead of the field. The value is the same as orderId.
        params.put("orderId", getIntent().getIntExtra("orderid", -1));
        client.httpRequest(UnpayOrderDetailActivity.this, "http://api.shop.example/ci/orderController.do?selectListDetail",
                params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        loadingDialog.dismiss();
                        try {
                            // The root object becomes a map keyed by the server's field names, and
                            // each field below is read through toString().
                            Map values = JsonUtil.getRootValues((String) object);
                            Gson gson = new Gson();
                            List<MenuDetail> menuDetail = gson.fromJson(values
                                            .get("menuDetail").toString(),
                                    new TypeToken<List<MenuDetail>>() {
                                    }.getType());

                            // Adds one MenuData row per dish. For example, a dish with buy count 2
                            // and price 12.5 shows its name, "2份 x " and "12.5元".
                            for (int i = 0; i < menuDetail.size(); i++) {
                                MenuData data = new MenuData(
                                        UnpayOrderDetailActivity.this);
                                data.addItem(
                                        menuDetail.get(i).getName(),
                                        menuDetail.get(i).getBuy_count() + "份 x ",
                                        menuDetail.get(i).getPrice() + "元");
                                // Rows are appended to layout_menu and nothing clears it, so each
                                // call to initData adds the menu again.
                                layout_menu.addView(data);
                            }

                            sendMoney.setText(values.get("delivery_fee")
                                    .toString() + "元");
                            tv_card.setText(values.get("card") + "元");
                            score_money.setText(values.get("score_money") + "元");
                            // Expects merchant_id to be integer text.
                            merchant_id = Integer.parseInt(values.get(
                                    "merchant_id").toString());
                            tv_useraddress.setText(values.get("user_address")
                                    .toString());
                            // A field whose text reads "null" hides its whole row instead of
                            // showing the word.
                            if (tv_useraddress.getText().toString().trim().equals("null")) {
                                layout_buyer_address.setVisibility(View.GONE);
                            }
                            tv_username.setText(values.get("username").toString());
                            if (tv_username.getText().toString().trim()
                                    .equals("null")) {
                                // layout_buyer is hidden when either the username or the realname
                                // reads "null".
                                layout_buyer.setVisibility(View.GONE);
                            }
                            tv_userrealname.setText(values.get("realname").toString());
                            if (tv_userrealname.getText().toString().trim().equals("null")) {
                                layout_buyer.setVisibility(View.GONE);
                            }
                            tv_userphones.setText(values.get("user_mobile").toString());
                            merchant_name.setText(values.get("merchant_name").toString());
                            if (merchant_name.getText().toString().trim().equals("null")) {
                                layout_merchantname.setVisibility(View.GONE);
                            }
                            merchant_address.setText(values.get("merchant_address")
                                    .toString());
                            merchant_mobile.setText(values.get("merchant_mobile").toString());
                            tv_origin.setText(values.get("totalMoney").toString() + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        // A failed load only closes the spinner. The fields keep their layout
                        // defaults and no message is shown.
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // layout_cancle opens the phone-order conversion flow, layout_pay opens the cancel flow,
        // and layout_phone opens the call flow.
        switch (v.getId()) {
            case R.id.layout_cancle:
                onTurnOrderButtonClick();
                break;
            case R.id.layout_phone:
                onPhoneButtonClick();
                break;
            case R.id.layout_pay:
                onCancelButtonClick();
                break;
        }
    }

    /**
     * Asks for confirmation, then posts the order id to the phone-order update endpoint. On
     * success it marks the list data as changed and closes this screen. On failure it keeps the
     * screen open and shows a toast.
     */
    private void onTurnOrderButtonClick() {
        tipsDialog = CustomDialog.tipsDialog(this, "确定转为电话订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                loadingDialog.show();
                BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                params.put("orderId", orderId);
                client.httpRequest(UnpayOrderDetailActivity.this,
                        "http://api.shop.example/ci/orderController.do?updateOrderByPhoneOrder", params, new Response() {
                            @Override
                            public void onSuccess(Object object) {
                                // Read and cleared by UnpayOrderFragment.onResume, which then
                                // reloads its list from the first page.
                                App.dataIsChange = true;
                                Toast.makeText(UnpayOrderDetailActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onFailure(HttpException exception, String strMsg) {
                                loadingDialog.dismiss();
                                Toast.makeText(UnpayOrderDetailActivity.this, "转单异常",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Asks for confirmation, then sends order_id with ids set to "cancelUnpayOrder" to the execute
     * endpoint. Success and failure are handled the same way as in the conversion flow.
     */
    private void onCancelButtonClick() {
        tipsDialog = CustomDialog.tipsDialog(this, "确定取消吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                loadingDialog.show();
                BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                params.put("order_id", orderId);
                params.put("ids", "cancelUnpayOrder");
                client.httpRequest(UnpayOrderDetailActivity.this,
                        "http://api.shop.example/controller.do?execute", params, new Response() {
                            @Override
                            public void onSuccess(Object object) {
                                App.dataIsChange = true;
                                Toast.makeText(UnpayOrderDetailActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onFailure(HttpException exception, String strMsg) {
                                loadingDialog.dismiss();
                                Toast.makeText(UnpayOrderDetailActivity.this, "取消异常",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    private void onPhoneButtonClick() {
        // Rejects a null mobile, an empty one, or the literal text "null", which can arrive when
        // the caller passed that text in.
        if (mobile == null || mobile.equals("") || mobile.equals("null")) {
            Toast.makeText(this, "电话信息错误", Toast.LENGTH_SHORT).show();
            return;
        }

        tipsDialog = CustomDialog.tipsDialog(this, "确定要拨打电话吗？\n"
                + mobile, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                // ACTION_CALL dials at once, without the dialer's confirmation screen, and Android
                // requires the CALL_PHONE permission for it.
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + mobile));
                startActivity(phoneIntent);
            }
        });
    }
}
