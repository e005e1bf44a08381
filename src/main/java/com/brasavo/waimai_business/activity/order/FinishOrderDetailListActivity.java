/*
 * Shows the detail screen for a finished order. onCreate binds the layout's views, sets up a
 * QR-code dialog, a refund button and receipt printing, then initView reads the order's state,
 * type and id from the launching Intent. initView fires two HTTP requests that share one parameter
 * object. The first response fills the menu rows, money fields and buyer and merchant labels, and
 * stores menuDetail and values, which the print listener later passes to an OrderPrintTask. The
 * second response fills the order-state list adapter. initServices binds the printer AIDL service,
 * and client is only created inside initView, so initView must run before the refund or print
 * handlers send requests.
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
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 已完成订单类
 */
public class FinishOrderDetailListActivity extends BaseActivity implements OnClickListener {

    /**
     * Optional rows; the refund branch at the end of initView hides or shows ll_member and
     * ll_encode together with the pack-fee and dine-in discount rows.
     */
    private LinearLayout layout_coupon, ll_member, ll_encode;
    private TextView tv_origin, merchant_mobile, tv_business_name;
    private TextView tv_state, tv_member, tv_encode, tv_shop_member, tv_packingCharges, tv_churchFoodDiscount, tv_refuse;
    private TextView tv_username, tv_useraddress, tv_userrealname, tv_userphones, orderTypeText, merchant_name, merchant_address;
    private LinearLayout pay, layout_menu, layout_merchantname, layout_buyer, layout_buyer_address, layout_merchant_address, layout_cancle, layout_credit;
    private TextView tv_action, pay_money,  tv_money, tv_card, score_money, pay_id, sendMoney;
    private BaseClient client;
    /**
     * Dishes parsed from the detail response; null until that request succeeds, and the print task
     * reads it as it is at click time.
     */
    private List<MenuDetail> menuDetail;
    /**
     * Raw root map of the detail response; the money labels are read from it, and it is passed
     * whole to OrderPrintTask, so it is also null before the response arrives.
     */
    private Map values;
    /**
     * Starts empty so the adapter has a list to hold; the state-list response replaces this
     * reference and appends the parsed states to the adapter.
     */
    private List<OrderState> list;//订单状态的list
    private CustomListView listView;
    private OrderDetailListAdapter mAdapter;
    private LinearLayout mOrderDetailPackfree, mOrderDetailChurchFoodDiscount;//打包费、堂内就餐折扣
    private TextView tv_bottom;
    private TextView mSendGoodsPeople;

    /**
     * Kept as a field so the confirm button and both asynchronous print callbacks can dismiss the
     * same dialog.
     */
    private NiftyDialogBuilder tipsDialog;
    private String qrurl;
    private String state;
    private String orderState;
    private int orderId;//订单号
    /**
     * Built once in onCreate; the QR button only shows it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_order_detail);

        // The QR content is the int "orderId" extra, so a launch without that extra encodes -1.
        String imgUrl = "http://server.example/twoDimensionalCodeController.do?getTwoDimensionalCode&width=200&height=200&content=" + getIntent().getIntExtra("orderId", -1) + "&type=order";
        dialog = DialogUtil.createImageDialog(this, imgUrl);
        setRightBtn(R.drawable.btn_qr, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Guards against a null dialog from DialogUtil.
                if (dialog != null)
                    dialog.show();

            }
        });
        // Created before the adapter below so the adapter never starts with a null list.
        list = new ArrayList<OrderState>();
        orderTypeText = (TextView) findViewById(R.id.orderType);
        pay_money = (TextView) findViewById(R.id.pay_money);
        tv_card = (TextView) findViewById(R.id.tv_card);
        score_money = (TextView) findViewById(R.id.score_money);
        tv_state = (TextView) findViewById(R.id.order_state);
        tv_action = (TextView) findViewById(R.id.order_action);
        pay_id = (TextView) findViewById(R.id.tv_payId);
        tv_origin = (TextView) findViewById(R.id.tv_origin);//商品总价
        tv_userrealname = (TextView) findViewById(R.id.tv_userrealname);//用户联系人
        tv_userphones = (TextView) findViewById(R.id.tv_userphones);//用户号码
        tv_username = (TextView) findViewById(R.id.tv_username);//用户姓名
        tv_useraddress = (TextView) findViewById(R.id.tv_useraddress);//用户地址
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);//流程的名称

        merchant_name = (TextView) findViewById(R.id.merchant_name);
        merchant_mobile = (TextView) findViewById(R.id.merchant_mobile);
        merchant_address = (TextView) findViewById(R.id.merchant_address);//商家地址

        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        pay = (LinearLayout) findViewById(R.id.layout_pay);
        layout_merchantname = (LinearLayout) findViewById(R.id.merchant_name_layout);
        layout_buyer = (LinearLayout) findViewById(R.id.buyer_layout);
        layout_buyer_address = (LinearLayout) findViewById(R.id.buyer_address_layout);
        layout_merchant_address = (LinearLayout) findViewById(R.id.ll_merchantadd);
        layout_cancle = (LinearLayout) findViewById(R.id.layout_cancle);
        layout_credit = (LinearLayout) findViewById(R.id.layout_credit);
        ll_member = (LinearLayout) findViewById(R.id.ll_member);
        ll_encode = (LinearLayout) findViewById(R.id.ll_encode);
        tv_encode = (TextView) findViewById(R.id.tv_encode);
        tv_member = (TextView) findViewById(R.id.tv_member);
        // Same view id as score_money, so tv_money and score_money are one TextView, and the
        // positive-credit text in the detail response overwrites the raw score_money text.
        tv_money = (TextView) findViewById(R.id.score_money);
        tv_shop_member = (TextView) findViewById(R.id.tv_shop_member);//商家会员
        tv_packingCharges = (TextView) findViewById(R.id.tv_packingCharges);//打包费
        tv_churchFoodDiscount = (TextView) findViewById(R.id.tv_churchFoodDiscount);//堂内就餐折扣
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        mSendGoodsPeople = (TextView) findViewById(R.id.send_goods_people);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        sendMoney = (TextView) findViewById(R.id.sendMoney);
        mOrderDetailPackfree = (LinearLayout) findViewById(R.id.order_detail_packfree);
        mOrderDetailChurchFoodDiscount = (LinearLayout) findViewById(R.id.orderdetail_churchFoodDiscount);
        // The adapter is attached before initView so the state-list response can append to it
        // directly.
        mAdapter = new OrderDetailListAdapter(this, list);
        listView = (CustomListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        // Runs only after every findViewById above, because it writes to these views and creates
        // client.
        initView();

        // Clicks on the pay layout go to this activity's onClick.
        pay.setOnClickListener(FinishOrderDetailListActivity.this);

        //初始化打印机
        initServices();

        layout_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the order id from the Intent on every click and sends the logged-in
                // merchant's id as the operator.
                merchantRefundClickListener(getIntent().getIntExtra("orderId", -1), App.getMerchantId());
            }
        });

    }

    /**
     * 订单退款接口
     */
    public void merchantRefundClickListener(int orderId, int userId) {
        // A fresh params object, separate from the one shared by the two requests in initView.
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("orderId", orderId);
        params.put("opUserId", userId);
        client.httpRequest(this, "http://server.example/ci/orderController.do?dineInOrderRefund", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(object.toString());
                    // optBoolean returns false when "success" is absent, so the refund button
                    // stays visible unless the server confirms. The server's msg is shown as a
                    // toast either way.
                    if (obj.optBoolean("success")) {
                        layout_cancle.setVisibility(View.GONE);
                    }
                    ToastManager.makeToast(FinishOrderDetailListActivity.this, obj.optString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }

    @Override
    public void initView() {
        // Default labels; the state checks below overwrite tv_state only for the listed states, so
        // any other state keeps the pending text.
        tv_state.setText("订单状态:待发货");
        tv_action.setText("已付款");
        pay.setVisibility(View.VISIBLE);

        View view = View.inflate(this, R.layout.pay_bottom, null);
        ((TextView) view.findViewById(R.id.tv_bottom)).setText("打印小票");
        setLeftBtn("");
        // Merchants whose source is "2" get no print button.
        if (App.user.getMerchantSource().equals("2")) {
            tv_bottom.setVisibility(View.GONE);
        } else {
            tv_bottom.setText("打印小票");
        }
        // The listener opens a confirm dialog before printing.
        tv_bottom.setOnClickListener(new PrintOrderListener());
        tv_bottom.setVisibility(View.GONE);

        pay_id.setText(getIntent().getStringExtra("payId"));

        // Both extras must be present: equals is called on them directly, so a missing extra
        // throws NullPointerException here or at the orderState checks.
        state = getIntent().getStringExtra("state");   //state为当前订单状态  orderState订单的类型
        orderState = getIntent().getStringExtra("orderState");
        if (orderState.equals("normal")) {
            orderTypeText.setText("快递服务");
        } else if (orderState.equals("mobile")) {
            orderTypeText.setText("电话订单");
        } else if (orderState.equals("direct_pay")) {
            orderTypeText.setText("当面付");
        } else if (orderState.equals("income")) {
            // Income records show no type label and no print button.
            orderTypeText.setText("");
            tv_bottom.setVisibility(View.GONE);
        }
        if (state.equals("confirm")) {
            tv_state.setText("订单状态:已确认");
        } else if (state.equals("delivery_done")) {
            tv_state.setText("订单状态:已配送");
        } else if (state.equals("evaluated")) {
            tv_state.setText("订单状态:已评价");
        } else if (state.equals("done")) {
            tv_state.setText("订单状态:待评价");
        } else if (state.equals("berefund")) {
            tv_state.setText("订单状态:已退款");
        } else if (state.equals("unpay") || state.equals("pay")) {
            tv_state.setText("订单状态:已付款");
        }

        client = new BaseClient();
        // This single params object is sent by both requests below, so the state-list request also
        // carries orderId, ids and order_id.
        BaseClient.NetRequestParams params = NetRequestParams.getNetRequestParams();
        String url = null;
        if (orderState.equals("income")) {
            // Income records carry the id as a String extra. For example, "1024" becomes 1024,
            // while a non-numeric string throws NumberFormatException.
            params.put("orderId", Integer.valueOf(getIntent().getStringExtra("orderId")));
            url = "http://server.example/ci/orderController.do?selectListDetail";
        } else {
            params.put("orderId", getIntent().getIntExtra("orderId", -1));
            // "getStateList" is also the key the second response's list is read from.
            params.put("ids", "getStateList");
            params.put("order_id", getIntent().getIntExtra("orderId", -1));
            url = "http://server.example/ci/orderController.do?selectListDetail";
        }
        client.httpRequest(this, url, params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    // Every key read below must exist in the root map: get(...).toString() throws
                    // NullPointerException on a missing key, and only JSONException is caught.
                    values = JsonUtil.getRootValues((String) object);
                    Gson gson = new Gson();
                    // The TypeToken keeps the element type, so Gson yields MenuDetail objects
                    // rather than maps.
                    menuDetail = gson.fromJson(values.get("menuDetail").toString(), new TypeToken<List<MenuDetail>>() {
                    }.getType());
                    Log.e("详情界面", menuDetail.size() + "");
                    for (int i = 0; i < menuDetail.size(); i++) {
                        MenuData menuData = new MenuData(FinishOrderDetailListActivity.this);
                        // One row per dish, for example name, "2份 x ", "12.5元".
                        menuData.addItem(menuDetail.get(i).getName(), menuDetail.get(i).getBuy_count() + "份" + " x ", menuDetail.get(i).getPrice() + "元");
                        layout_menu.addView(menuData);
                    }
                    // 配送费
                    sendMoney.setText(values.get("delivery_fee").toString() + "元");
                    pay_money.setText(values.get("pay_money").toString() + "元");
                    tv_card.setText(values.get("card").toString() + "元");
                    score_money.setText(values.get("score_money").toString() + "元");
                    // Reformats the credit only when it is positive. For example, "3.50" parses to
                    // 3.5f and becomes "3.5元", replacing the "3.50元" set just above. Zero keeps
                    // the raw server text.
                    float creditMoney = Float.parseFloat(values.get("score_money").toString());
                    if (creditMoney > 0) {
                        tv_money.setText(creditMoney + "元");
                    }
                    // The same rule applies to card: a positive amount is reprinted from its
                    // float, so "5.00" shows as "5.0元".
                    float tv_cardMoney = Float.parseFloat(values.get("card").toString());
                    if (tv_cardMoney > 0) {
                        tv_card.setText(tv_cardMoney + "元");
                    }
                    // The discount labels below are set only for positive amounts; at zero the
                    // label keeps its layout text.
                    float discount_money = Float.parseFloat(values.get("scan_discount_money").toString());
                    if (discount_money > 0) {
                        tv_encode.setText(discount_money + "元");
                    }
                    float member_money = Float.parseFloat(values.get("member_discount_money").toString());
                    if (member_money > 0) {
                        tv_member.setText(member_money + "元");

                    }
                    float shop_member_money = Float.parseFloat(values.get("merchant_member_discount_money").toString());
                    if (shop_member_money > 0) {
                        tv_shop_member.setText(shop_member_money + "元");
                    }
                    float cost_lunch_box =Float.parseFloat(values.get("cost_lunch_box").toString());
                    if (cost_lunch_box > 0) {
                        tv_packingCharges.setText(cost_lunch_box + "元");
                    }
                    float cost_dine_discount =Float.parseFloat(values.get("dine_discount_money").toString());
                    if (cost_dine_discount > 0) {
                        tv_churchFoodDiscount.setText(cost_dine_discount + "元");
                    }
                    String userAddressString = values.get("user_address").toString();
                    tv_useraddress.setText(userAddressString);
                    tv_username.setText(values.get("username").toString());
                    String userRealNameString = values.get("realname").toString();
                    tv_userrealname.setText(userRealNameString);
                    tv_userphones.setText(values.get("user_mobile").toString());
                    String merchantNameString = values.get("title").toString();
                    merchant_name.setText(merchantNameString);
                    String merchantAddressString = values.get("merchant_address").toString();
                    merchant_address.setText(merchantAddressString);
                    merchant_mobile.setText(values.get("merchant_mobile").toString());
                    // totalMoney is the goods total before deductions, shown in tv_origin.
                    tv_origin.setText(values.get("totalMoney").toString() + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });

        // 数据请求部分
        client.httpRequest(this, "http://server.example/controller.do?execute", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // Parses the array under "getStateList" in the response and replaces the list
                    // field. addList appends it to the adapter, which was built on the earlier
                    // empty list.
                    list = JsonUtil.getList(object.toString(), "getStateList", new TypeToken<List<OrderState>>() {
                    });
                    mAdapter.addList(list);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });

        // flash_order 订单显示商家，否则显示送货人
        if (orderState.equals("flash_order")) {
            // A flash_order shows the merchant as the deliverer; every other type shows the
            // courier label.
            mSendGoodsPeople.setText("商家");
        } else {
            mSendGoodsPeople.setText("送货人");
        }
        // Refunded orders hide the pack-fee, dine-in, member, scan-discount and state-list rows.
        // Every other state shows them, so the rows' visibility depends only on state.
        if (state.equals("berefund")) {
            mOrderDetailPackfree.setVisibility(View.GONE);
            mOrderDetailChurchFoodDiscount.setVisibility(View.GONE);
            ll_member.setVisibility(View.GONE);
            ll_encode.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            mOrderDetailPackfree.setVisibility(View.VISIBLE);
            mOrderDetailChurchFoodDiscount.setVisibility(View.VISIBLE);
            ll_member.setVisibility(View.VISIBLE);
            ll_encode.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Target of the pay layout's click listener; it takes no action.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Asks for confirmation, then prints either locally or through the server, depending on a
     * global flag.
     */
    private class PrintOrderListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // 打印小票的
            tipsDialog = CustomDialog.tipsDialog(FinishOrderDetailListActivity.this, "您要打印小票吗？", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When Contonts.isPrint is set, the order is printed on the device by queuing
                    // a task built from menuDetail and values. Otherwise the server is asked to
                    // print by order id.
                    if (Contonts.isPrint) {
                        tipsDialog.dismiss();
                        OrderPrintTask task = new OrderPrintTask();
                        task.inData(FinishOrderDetailListActivity.this, menuDetail, values);
                        PrintManager.me.addPrintTask(task);
                    } else {
                        NetRequestParams params = NetRequestParams.getNetRequestParams();
                        params.put("orderId", getIntent().getIntExtra("orderId", -1));
                        client.httpRequest(FinishOrderDetailListActivity.this, "http://server.example/ci/orderController.do?printOrder", params, new Response() {

                            @Override
                            public void onSuccess(Object object) {
                                tipsDialog.dismiss();
                                try {
                                    // Only the exact failure text in msg counts as failure; any
                                    // other message, including an empty one, is reported as
                                    // success.
                                    if (JsonUtil.getRootValueByAction(object.toString(), "msg").toString().equals("打印失败")) {
                                        ToastManager.showShortText(FinishOrderDetailListActivity.this, "打印失败");
                                    } else {
                                        ToastManager.showShortText(FinishOrderDetailListActivity.this, "成功打印小票");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // The dialog is dismissed on network failure too, so it never
                                // stays open after a reply.
                                tipsDialog.dismiss();
                                ToastManager.showShortText(FinishOrderDetailListActivity.this, "无法打印小票");
                            }
                        });
                    }
                }
            });
        }

    }

    //初始化
    public void initServices() {
        Intent intent = new Intent();
        try {
            // The explicit package makes the service intent resolvable, since Android 5.0 and
            // later reject implicit service intents.
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            // Starting the service before binding keeps it running independently of this binding;
            // BIND_AUTO_CREATE creates it if needed.
            startService(intent);
            bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Printer interface; non-null only between onServiceConnected and onServiceDisconnected.
     */
    private IWoyouService prienterService;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            prienterService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in a proxy for calls across processes.
            prienterService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Receives results from the printer service through the AIDL callback stub.
     */
    final ICallback callback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean success) throws RemoteException {

        }

        @Override
        public void onReturnString(final String value) throws RemoteException {
            // Logs any string returned by the service.
            System.out.println("printlength:" + value);
        }

        @Override
        public void onRaiseException(int code, final String msg) throws RemoteException {
            // Logs the service's error message; the code is not used.
            System.out.println("onRaiseException: " + msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

}
