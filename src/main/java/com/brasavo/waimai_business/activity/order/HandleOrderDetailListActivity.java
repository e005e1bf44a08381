/*
 * Shows the detail screen for an in-progress order and lets the merchant act on it. onCreate finds
 * the views, then initView reads the order's fields from the launching Intent, sets the status
 * labels and starts two requests: one fills menu rows, fees, discounts and contacts, the other
 * feeds the state-history list. The two action areas both open a confirm dialog in onClick, and
 * rstate decides what confirming does: accept or refuse a refund, urge the order, or print a
 * receipt. menuDetail and values from the detail response are later reused for local printing, and
 * a printer service is bound at startup.
 */
package com.brasavo.waimai_business.activity.order;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.task.OrderPrintTask;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.OrderDetailListAdapter;
import com.brasavo.waimai_business.adapter.OrderListAdapter;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.OrderState;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.BaseClient.NetRequestParams;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.CustomListView;
import com.brasavo.waimai_business.widget.MenuData;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 处理中订单详请界面
 */

public class HandleOrderDetailListActivity extends BaseActivity implements OnClickListener {
    /**
     * State-history entries; the instance given to the adapter is replaced when the state-list
     * response arrives, but its items are appended to the adapter, not swapped in.
     */
    private List<OrderState> list;
    private LinearLayout pay, layout_cancle, layout_menu, layout_credit, layout_paymoney, layout_coupon, layout_merchantname, layout_buyer,
            layout_buyer_address, ll_member, ll_encode;
    /**
     * tv_refuse labels the layout_cancle area, which either refuses a refund or urges the order
     * depending on rstate.
     */
    private TextView tv_refuse, merchant_name;// 拒绝退款/加急订单
    private String orderState;//订单类型
    private TextView orderTypeText;
    private TextView tv_action, merchant_mobile;
    private OrderDetailListAdapter mAdapter;
    private CustomListView listView;
    private Dialog dialog;
    /**
     * Holds the pending accept/refuse-refund request; Deals clears it when that request finishes.
     */
    private HttpHandler<String> hanlder;

    private String state;
    private TextView tv_state;
    private TextView merchant_address;
    private TextView tv_origin;
    private TextView pay_id;
    private String payState; // 该订单书否支付 ， unpay 未支付，其他为已支付
    private String payId;
    private TextView sendMoney;
    /**
     * Besides askrefund and normal/norefund, initView also checks for acceptRefundApply, which
     * hides the fee and discount rows.
     */
    private String rstate; // 该退款状态。askrefund：申请退款；normal/norefund：正常订单
    /**
     * Stays -1 until the detail response supplies merchant_id.
     */
    private int merchant_id = -1;
    /**
     * Overwritten in initView from the int "orderId" extra, so it becomes "-1" when the extra is
     * missing.
     */
    private String orderId = "-1";
    /**
     * Non-zero means the order is already urged; set first from the Intent and then refreshed from
     * the detail response.
     */
    private int urgent_time = 0;
    private TextView tv_userrealname, tv_userphones, tv_username, tv_useraddress, tv_business_name;
    private TextView tv_bottom;//底部按钮，确定退款/打印小票
    private NiftyDialogBuilder tipsDialog;//确认提示框
    private TextView tv_card, tv_encode, tv_member, tv_money, tv_shop_member, tv_packingCharges, tv_churchFoodDiscount;
    /**
     * Null until the detail response is parsed; local receipt printing passes it to OrderPrintTask
     * as is.
     */
    private List<MenuDetail> menuDetail;
    private BaseClient client;
    /**
     * True when the confirm dialog was opened from layout_cancle (refuse/urge), false for
     * layout_pay (confirm refund/print).
     */
    private boolean lr;//是否点击了拒绝退款/加急订单
    /**
     * Raw root map of the detail response, kept whole because the print task reads fields from it.
     */
    private Map values;


    private TextView mSendGoodsPeople;//送货人/商家
    private LinearLayout mNickName;//商家布局
    private String mOrderState;//订单类型
    private LinearLayout
            mOrderDetailPackfree,//打包费
            mOrderDetailChurchFoodDiscount;//堂食折扣

    /**
     * Order matters here: views must be found before initView writes to them, and the QR URL must
     * be built after initView has set orderId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();

        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_order_detail);
        list = new ArrayList<OrderState>();

        //订单详情
        sendMoney = (TextView) findViewById(R.id.sendMoney);//送货费
        orderTypeText = (TextView) findViewById(R.id.orderType);//订单类型
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);//拒绝退款，加急订单
        tv_state = (TextView) findViewById(R.id.order_state);// 订单状态
        tv_action = (TextView) findViewById(R.id.order_action);// 付款状态
        pay_id = (TextView) findViewById(R.id.tv_payId);//商家接单码
        tv_origin = (TextView) findViewById(R.id.tv_origin);//订单总额
        tv_userrealname = (TextView) findViewById(R.id.tv_userrealname);//用户真实姓名
        tv_userphones = (TextView) findViewById(R.id.tv_userphones);//送货人电话
        tv_username = (TextView) findViewById(R.id.tv_username);//送货人
        tv_useraddress = (TextView) findViewById(R.id.tv_useraddress);//送货人地址
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);//商家名称
        merchant_name = (TextView) findViewById(R.id.merchant_name);//门店
        merchant_mobile = (TextView) findViewById(R.id.merchant_mobile);//商家电话
        merchant_address = (TextView) findViewById(R.id.merchant_address);//商家地址
        pay = (LinearLayout) findViewById(R.id.layout_pay);//确认退款/打印小票
        layout_cancle = (LinearLayout) findViewById(R.id.layout_cancle);//拒绝退款/加急订单
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);// 商品详情
        layout_credit = (LinearLayout) findViewById(R.id.layout_credit);//信用支付
        layout_paymoney = (LinearLayout) findViewById(R.id.layout_paymoney);//实付金额
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);//优惠券数据
        layout_merchantname = (LinearLayout) findViewById(R.id.merchant_name_layout);//商家名称
        layout_buyer = (LinearLayout) findViewById(R.id.buyer_layout);//送货人布局
        layout_buyer_address = (LinearLayout) findViewById(R.id.buyer_address_layout);//送货人地址
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);//确定退款，打印小票
        ll_member = (LinearLayout) findViewById(R.id.ll_member);//会员折扣
        ll_encode = (LinearLayout) findViewById(R.id.ll_encode);//扫码优惠

        //详情数据
        tv_card = (TextView) findViewById(R.id.tv_card);//会员卡使用
        tv_encode = (TextView) findViewById(R.id.tv_encode);//扫码优惠
        tv_member = (TextView) findViewById(R.id.tv_member);//会员折扣
        tv_money = (TextView) findViewById(R.id.score_money);//积分抵扣
        tv_shop_member = (TextView) findViewById(R.id.tv_shop_member);//商家会员折扣
        tv_packingCharges = (TextView) findViewById(R.id.tv_packingCharges);//打包费
        tv_churchFoodDiscount = (TextView) findViewById(R.id.tv_churchFoodDiscount);//堂食折扣


        mSendGoodsPeople = (TextView) findViewById(R.id.send_goods_people);//送货人/商家
        mNickName = (LinearLayout) findViewById(R.id.nickname);//商家布局
        // The adapter gets the same list instance that initView's state-list callback later
        // appends into.
        mAdapter = new OrderDetailListAdapter(this, list);

        mOrderDetailPackfree = (LinearLayout) findViewById(R.id.order_detail_packfree);//打包费
        mOrderDetailChurchFoodDiscount = (LinearLayout) findViewById(R.id.orderdetail_churchFoodDiscount);//堂食折扣费
        listView = (CustomListView) findViewById(R.id.listView);//订单状态列表
        // initView runs right after this, so every view it touches is already bound.
        listView.setAdapter(mAdapter);
        // 初始化数据
        initView();

        // Built after initView, so the QR content carries the real order id and not the default
        // "-1".
        String q_content = "http://api.example/twoDimensionalCodeController.do?getTwoDimensionalCode&width=200&height=200&content="
                + orderId + "&type=order";
        // This image dialog is also the one dismissed by the refund, print and urge callbacks
        // further down.
        dialog = DialogUtil.createImageDialog(HandleOrderDetailListActivity.this, q_content);

        // The right title button only shows the QR dialog; nothing happens if the dialog could not
        // be created.
        setRightBtn(R.drawable.btn_qr, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.show();
                }
            }
        });

        // The printer service is bound between these listener registrations; a binding failure is
        // only logged, so the screen still opens.
        pay.setOnClickListener(this);

        // 初始化打印服务
        initServices();

        // Registers the listener unconditionally, even if initView just removed it for an
        // already-urged order, so an urged order can still open the confirm dialog from here.
        layout_cancle.setOnClickListener(this);
        // These run after initView, so the pay area, the refuse label and the state list end up
        // hidden whatever initView set on them.
        pay.setVisibility(View.GONE);//确认退款/打印小票
        tv_refuse.setVisibility(View.GONE);//拒绝退款，加急订单
        listView.setVisibility(View.GONE);//订单状态列表
        // Only the "flash_order" type renames the contact row to the merchant label; every other
        // type keeps the deliverer label.
        if (orderState.equals("flash_order")) {
            mSendGoodsPeople.setText("商家");
        } else {
            mSendGoodsPeople.setText("送货人");
        }
    }

    /**
     * Reads the order from the Intent, sets the labels it can decide locally and fires both
     * network requests. The callbacks fill in the rest asynchronously, so the screen first shows
     * Intent-based values and then server values.
     */
    @Override
    public void initView() {
        rstate = getIntent().getStringExtra("rstate");
        urgent_time = getIntent().getIntExtra("urgent_time", 0);
        state = getIntent().getStringExtra("state");
        payState = getIntent().getStringExtra("payState");
        // getIntExtra is turned into a String here, e.g. extra 1024 gives "1024", and a missing
        // extra gives "-1".
        orderId = String.valueOf(getIntent().getIntExtra("orderId", -1));
        payId = getIntent().getStringExtra("payId");
        orderState = getIntent().getStringExtra("orderState");
        // Only three order types get a label; any other value leaves the layout's default text.
        if(orderState.equals("normal")){
            orderTypeText.setText("快递服务");
        }else if(orderState.equals("mobile")){
            orderTypeText.setText("电话订单");
        }else if(orderState.equals("direct_pay")){
            orderTypeText.setText("当面付");
        }
        pay_id.setText(payId);
        // askrefund sets refund wording on both buttons. normal/norefund sets urge or print
        // wording. Any other rstate, e.g. acceptRefundApply, leaves both labels at their layout
        // defaults.
        if (rstate.equals("askrefund")) {// 申请退款
            tv_refuse.setText("拒绝退款");
            tv_bottom.setText("确定退款");
        } else if (rstate.equals("normal") || rstate.equals("norefund")) {// 正常订单
            // A non-zero urgent_time detaches the listener so the merchant cannot urge twice from
            // this area.
            if (urgent_time != 0) {
                tv_refuse.setText("订单已加急");
                layout_cancle.setOnClickListener(null);
            } else {
                tv_refuse.setText("加急订单");
                layout_cancle.setOnClickListener(this);
            }
            LogUtils.i("urgent_time:::::2==" + urgent_time);
            // Merchants whose source is "2" get neither the print button nor the urge label.
            if (App.user.getMerchantSource().equals("2")) {
                tv_bottom.setVisibility(View.GONE);
                tv_refuse.setVisibility(View.GONE);
            } else {
                tv_bottom.setText("打印小票");
            }

        }
        // The refund request overrides the state text. Otherwise only accept and delivery have
        // wording, and other states keep the default text.
        if (rstate.equals("askrefund")) {
            tv_state.setText("订单状态:申请退款");
        } else {
            if (state.equals("accept"))
                tv_state.setText("订单状态:已接单");
            else if (state.equals("delivery"))
                tv_state.setText("订单状态:配送中");
        }

        // Only the exact value "unpay" counts as unpaid; every other payState, including
        // "paid"-like values, reads as paid.
        if (payState.equals("unpay")) {
            tv_action.setText("未付款");
        } else {
            tv_action.setText("已付款");
        }
        layout_cancle.setVisibility(View.VISIBLE);
        setLeftBtn("处理中订单");
        client = new BaseClient();
        // One params object serves both requests below: orderId plus ids=getStateList.
        NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("orderId", orderId);
        params.put("ids", "getStateList");

        client.httpRequest(this, "http://api.example/ci/orderController.do?selectListDetail", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    // The whole root map is kept in values, so that later printing can read any
                    // field the detail response carried.
                    values = JsonUtil.getRootValues((String) object);
                    Gson gson = new Gson();
                    // menuDetail is a JSON array inside the root map, re-serialised with toString
                    // and parsed into MenuDetail objects.
                    menuDetail = gson.fromJson(values.get("menuDetail").toString(), new TypeToken<List<MenuDetail>>() {
                    }.getType());

                    // Each item adds one MenuData row. For example, name "Rice", buy_count 2 and
                    // price 12 give "Rice", "2份 x ", "12元". Rows are appended, so a repeated
                    // response would duplicate them.
                    for (int i = 0; i < menuDetail.size(); i++) {
                        MenuData m = new MenuData(HandleOrderDetailListActivity.this);
                        m.addItem(menuDetail.get(i).getName(), menuDetail.get(i).getBuy_count() + "份 x ",
                                menuDetail.get(i).getPrice() + "元");
                        layout_menu.addView(m);
                    }
                    // The server value replaces the Intent's urgent_time, and the listener logic
                    // is reapplied so the urge area matches the latest server state.
                    urgent_time = Integer.parseInt(values.get("urgent_time").toString());

                    if (rstate.equals("normal") || rstate.equals("norefund")) {
                        if (urgent_time != 0) {
                            tv_refuse.setText("订单已加急");
                            layout_cancle.setOnClickListener(null);
                        } else {
                            tv_refuse.setText("加急订单");
                            layout_cancle.setOnClickListener(HandleOrderDetailListActivity.this);
                        }
                    } else if (rstate.equals("askrefund")) {
                        tv_refuse.setText("拒绝退款");
                        layout_cancle.setOnClickListener(HandleOrderDetailListActivity.this);
                    }

                    // 商家id
                    merchant_id = Integer.parseInt(values.get("merchant_id").toString());

                    // The address text is compared with the literal string "null" (a JSON null
                    // rendered by toString). Name fields are filled only when it differs, and the
                    // title/mobile fields only when the real-name text differs too.
                    tv_useraddress.setText(values.get("user_address").toString());
                    if (!tv_useraddress.getText().toString().trim().equals("null")) {
                        tv_username.setText(values.get("username").toString());
                        tv_userrealname.setText(values.get("realname").toString());
                    }
                    if (!tv_userrealname.getText().toString().trim().equals("null")) {
                        tv_business_name.setText(values.get("title").toString());
                        tv_userphones.setText(values.get("user_mobile").toString());
                        merchant_name.setText(values.get("title").toString());
                    }

                    // Each discount or fee shows only when it is above zero. For example, "0"
                    // leaves the layout default, "3.5" shows "3.5元", and "3" shows "3.0元" because
                    // of float-to-string conversion.
                    float score = Float.parseFloat(values.get("score_money").toString());
                    if (score > 0) {
                        tv_money.setText(score + "元");
                    }

                    float card = Float.parseFloat(values.get("card").toString());
                    if (card > 0) {
                        tv_card.setText(card + "元");
                    }

                    float encode = Float.parseFloat(values.get("scan_discount_money").toString());
                    if (encode > 0) {
                        tv_encode.setText(encode + "元");
                    }

                    float member = Float.parseFloat(values.get("member_discount_money").toString());
                    if (member > 0) {
                        tv_member.setText(member + "元");
                    }

                    float Shearch = Float.parseFloat(values.get("merchant_member_discount_money").toString());
                    if (Shearch > 0) {
                        tv_shop_member.setText(Shearch + "元");
                    }

                    float packingCharges = Float.parseFloat(values.get("cost_lunch_box").toString());
                    if (packingCharges > 0) {
                        tv_packingCharges.setText(packingCharges + "元");
                    }

                    float ChurchFoodDiscount = Float.parseFloat(values.get("dine_discount_money").toString());
                    if (ChurchFoodDiscount > 0) {
                        tv_churchFoodDiscount.setText(ChurchFoodDiscount + "元");
                    }


                    merchant_address.setText(values.get("merchant_address").toString());
                    merchant_mobile.setText(values.get("merchant_mobile").toString());
                    // Totals are shown as the raw server string plus the yuan suffix, with no
                    // numeric formatting.
                    tv_origin.setText(values.get("totalMoney").toString() + "元");
                    sendMoney.setText(values.get("delivery_fee").toString() + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });

        // The shared params carry ids=getStateList, which selects the state-history query on this
        // generic execute endpoint.
        client.httpRequest(this, "http://api.example/controller.do?execute", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    // The array is read under the key "getStateList", matching the ids value sent,
                    // and then appended to the adapter.
                    list = JsonUtil.getList(object.toString(), "getStateList", new TypeToken<List<OrderState>>() {
                    });
                    mAdapter.addList(list);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });

        // Once the merchant has accepted a refund request, the packing, dine-in, member and
        // scan-discount rows are hidden; every other rstate shows them.
        if (rstate.equals("acceptRefundApply")) {//商家同意退款申请
            mOrderDetailPackfree.setVisibility(View.GONE);//打包费
            mOrderDetailChurchFoodDiscount.setVisibility(View.GONE);//堂食折扣费
            ll_member.setVisibility(View.GONE);//会员折扣布局
            ll_encode.setVisibility(View.GONE);//扫码优惠布局
        } else {//其他订单
            mOrderDetailPackfree.setVisibility(View.VISIBLE);//打包费
            mOrderDetailChurchFoodDiscount.setVisibility(View.VISIBLE);//堂食折扣费
            ll_member.setVisibility(View.VISIBLE);//会员折扣布局
            ll_encode.setVisibility(View.VISIBLE);//扫码优惠布局
        }
    }


    /**
     * Shared handler for layout_pay and layout_cancle. It picks the prompt from the clicked view
     * and rstate, then builds a confirm dialog whose confirm button runs the matching action. Any
     * other view id gives an empty prompt.
     */
    @Override
    public void onClick(View v) {
        String msg = "";
        // Reset on every click, so a previous refuse/urge click cannot leak into a later
        // print/refund confirmation.
        lr = false;

        switch (v.getId()) {
            case R.id.layout_pay:
                //确认退款/打印小票
                lr = false;
                if (rstate.equals("askrefund")) {//确认退款
                    msg = "您要确定退款吗？";
                } else {//打印小票
                    msg = "您要打印小票吗？";
                }
                break;
            case R.id.layout_cancle:

                //拒绝退款/加急订单
                lr = true;
                if (rstate.equals("askrefund")) {
                    msg = "您要拒绝退款吗？";
                } else {
                    msg = "您要加急订单吗？";
                }
                break;
            default:
                break;

        }

        // A new dialog is created on each click and stored in tipsDialog, so the inner listener
        // can dismiss exactly this instance.
        tipsDialog = CustomDialog.tipsDialog(HandleOrderDetailListActivity.this, msg, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed for any button. Only button2 (the confirm button)
                // triggers an action; any other button just closes it.
                tipsDialog.dismiss();
                switch (v.getId()) {
                    case R.id.button2:
                        // lr and rstate together pick one of four actions: refuse refund, urge
                        // order, accept refund, or print receipt.
                        if (lr) {
                            if (rstate.equals("askrefund")) {//拒绝退款
                                NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                                params.put("merchantid", App.getMerchantId());
                                params.put("orderid", orderId);
                                // Kept in hanlder until Deals finishes; on a "00" state code Deals
                                // closes this screen.
                                hanlder = client.httpRequest(HandleOrderDetailListActivity.this, "http://api.example/ci/orderController.do?unacceptRefund", params, new Deals());
                                // The change flag is set right after sending, before the server
                                // answers, so it is set even if the refund later fails.
                                App.dataIsChange = true;
                            } else {//加急订单
                                goToHurryUp();
                            }
                        } else {
                            if (rstate.equals("askrefund")) {//确认退款
                                NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                                params.put("merchantid", App.getMerchantId());
                                params.put("orderid", orderId);
                                hanlder = client.httpRequest(HandleOrderDetailListActivity.this, "http://api.example/ci/orderController.do?acceptRefund", params, new Deals());
                                App.dataIsChange = true;
                            }else{//打印小票
                                // Contonts.isPrint selects local printing: a task built from
                                // menuDetail and values is queued on PrintManager. Otherwise the
                                // server is asked to print.
                                if (Contonts.isPrint) {
                                    dialog.dismiss();
                                    OrderPrintTask printTask = new OrderPrintTask();
                                    printTask.inData(HandleOrderDetailListActivity.this, menuDetail, values);
                                    PrintManager.me.addPrintTask(printTask);
                                } else {
                                    // 打印小票
                                    NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                                    // Sends the raw int extra again, so a missing extra sends -1.
                                    params.put("orderId", getIntent().getIntExtra("orderId", -1));
                                    client.httpRequest(HandleOrderDetailListActivity.this, "http://api.example/ci/orderController.do?printOrder", params, new Response() {

                                        @Override
                                        public void onSuccess(Object object) {
                                            try {
                                                // Only the exact msg "打印失败" counts as failure; any
                                                // other message is reported as a successful print.
                                                if (JsonUtil.getRootValueByAction(object.toString(), "msg").toString().equals("打印失败")) {
                                                    ToastManager.showShortText(HandleOrderDetailListActivity.this, "打印失败");
                                                } else {
                                                    ToastManager.showShortText(HandleOrderDetailListActivity.this, "成功打印小票");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(HttpException exception, String strMsg) {
                                            ToastManager.showShortText(HandleOrderDetailListActivity.this, "无法打印小票");

                                        }
                                    });
                                    dialog.dismiss();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Shared callback for both refund decisions. State code "00" means success and closes the
     * screen; any other code only shows a failure toast.
     */
    private class Deals extends Response {

        @Override
        public void onSuccess(Object object) {
            try {
                if (JsonUtil.getRootValueByAction(object.toString(), "stateCode").equals("00")) {
                    ToastManager.showShortText(HandleOrderDetailListActivity.this, "处理成功");
                    finish();
                } else {
                    ToastManager.showShortText(HandleOrderDetailListActivity.this, "处理失败");
                }
                // The dialog is dismissed and the handle cleared on both result branches and in
                // onFailure. A JSONException skips both steps.
                dialog.dismiss();
                hanlder = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException exception, String strMsg) {
            dialog.dismiss();
            hanlder = null;
        }

    }

    /**
     * Asks the server to mark the order urgent through the same execute endpoint, with
     * ids=updateOrderUrgent. Only the exact msg "执行成功" counts as success, and a failed request
     * shows nothing.
     */
    private void goToHurryUp() {
        NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("ids", "updateOrderUrgent");
        params.put("orderId", orderId);
        client.httpRequest(HandleOrderDetailListActivity.this, "http://api.example/controller.do?execute", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    if (JsonUtil.getRootValueByAction(object.toString(), "msg").toString().equals("执行成功")) {
                        // The static adapter flag and HandleFragment.updateTextView let the
                        // order-list screen show the urge state without reloading.
                        OrderListAdapter.isUrgeTime = true;
                        HandleFragment.updateTextView();
                        ToastManager.makeToast(HandleOrderDetailListActivity.this, "加急订单成功");
                        dialog.dismiss();
                        tv_refuse.setText("订单已加急");
                        // Detaching the listener on success stops a second urge from this screen.
                        layout_cancle.setOnClickListener(null);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
            }
        });
    }

    // region------打印服务-------

    private IWoyouService prienterService;// 打印服务

    /**
     * 打印服务连接对象
     */
    private ServiceConnection conn = new ServiceConnection() {

        // The service reference is cleared on disconnect, so code using it must check for null
        // first.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            prienterService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the service's AIDL interface for calls in this process.
            prienterService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Result callbacks from the printer service. They only log output; onRaiseException prints the
     * message and posts nothing useful to the UI thread.
     */
    final ICallback callback = new ICallback.Stub() {

        @Override
        public void onRunResult(boolean success) throws RemoteException {
        }

        @Override
        public void onReturnString(String value) throws RemoteException {
            System.out.println("printlength:" + value);
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            System.out.println("onRaiseException: "+msg);
            HandleOrderDetailListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * 初始化打印服务
     */
    public void initServices() {
        try {
            Intent intent = new Intent();
            // Package and action together make an explicit Intent, which service binding requires
            // on newer Android versions.
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            // The service is started before binding, so it keeps running after this activity
            // unbinds.
            startService(intent);
            // BIND_AUTO_CREATE creates the service if needed; the connection arrives
            // asynchronously through conn.
            bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            // Any failure, for example a missing service package, is only logged, and the screen
            // keeps working without printer access.
            ex.printStackTrace();
        }
    }
    //endregion
}
