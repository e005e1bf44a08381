/*
 * Loads a supplier order's payment details, lets the user pick the WX or balance payment type, and
 * starts the chosen payment. initView wires the listeners, hides the commit button and calls
 * goPayment. Its response feeds pay, which fills in the amounts, picks the default type and only
 * then shows the button. onClick passes the ids, the amount, the shared loading dialog and
 * pay_runnable to SubmitOrderActivity2.
 */
package com.drarilor.business.supply;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

//供货商订单付款
public class SupplyGoPayActivity extends BaseActivity implements View.OnClickListener{
    private static final int PAY_TYPE_WX = 0;
    private static final int PAY_TYPE_YUER = 1;

    @Bind(R.id.img_weixin) ImageView img_weixin;// 微信支付（选中）
    @Bind(R.id.txt_yuer_money) TextView txt_yuer_money;// 余额支付（余额）
    @Bind(R.id.pay_menoy) TextView pay_menoy;// 订单金额
    @Bind(R.id.ll_yuer) View layout_yuer;// 余额支付布局
    @Bind(R.id.btn_commit) View btn_commit;// 付款按钮
    @Bind(R.id.img_yuer) ImageView img_yuer;// 余额支付（选中）
    @Bind(R.id.ll_weixin) View layout_weixin;// 微信支付布局
    BaseClient client;
    Dialog dialog;
    int payType = PAY_TYPE_WX;
    /**
     * Set only when the balance covers the order, and checked in onClick so the balance row cannot
     * be selected otherwise.
     */
    boolean pay_yuer_bool = false;
    String merchantMoney;  // 余额
    String origin;   // 支付金额（订单金额）
    /**
     * Starts as the id from the intent and is replaced in pay by the id the server returns.
     */
    String orderId = "";
    String payId = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply_go_pay;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setCenterTxt("订单付款");
        client = new BaseClient();
        layout_weixin.setOnClickListener(this);
        layout_yuer.setOnClickListener(this);
        dialog = DialogUtil.createLoadingDialog(this, "请稍后");
        orderId = getIntent().getStringExtra("orderId");
        // Stays hidden until pay has filled orderId, origin and payId, so the commit handler
        // cannot run before the response arrives.
        btn_commit.setVisibility(View.GONE);
        btn_commit.setOnClickListener(this);
        goPayment();
    }

    private void goPayment() {
        dialog.show();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("orderId",orderId);
        client.otherHttpRequest(
                "https://api.example/orderController.do?goPayment",
                params, new Response() {
                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        ToastUtil.show(SupplyGoPayActivity.this,"结算订单服务端异常",true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        dialog.dismiss();
                        try {
                            Log.e("SupplyGoPayActivity","result --> " + object);
                            JSONObject jsonObject = new JSONObject((String)object);
                            String success = jsonObject.optString("success");
                            String msg = jsonObject.optString("msg");
                            // Only the literal string "true" counts. A missing success key makes
                            // optString return an empty string, which takes the error branch and
                            // shows the server's msg.
                            if("true".equals(success)){
                                pay(jsonObject.optJSONObject("obj"));
                            }else{
                                ToastUtil.show(SupplyGoPayActivity.this,msg,true);
                            }
                        } catch (JSONException e) {
                            // The dialog was already dismissed, so a malformed response logs and shows a toast.
                            e.printStackTrace();
                            ToastUtil.show(SupplyGoPayActivity.this,"结算订单服务端异常",true);
                        }
                    }
                });

    }

    /**
     * 控制付款界面UI
     * @param jsonObject
     */
    private void pay(JSONObject jsonObject) {
        // Replaces the orderId from the intent with the server's id, which is the one later passed
        // to the balance payment.
        orderId = jsonObject.optString("id");
        merchantMoney = jsonObject.optString("merchantMoney");
        origin = jsonObject.optString("origin");
        payId = jsonObject.optString("payId");
        pay_menoy.setText("¥:" + origin);
        // Both stay 0 when parsing fails. merchantMoney is parsed first, so an unparseable balance
        // leaves both at 0 and forces WX below.
        float merchantMoney_f = 0;
        float origin_f = 0;
        try {
            merchantMoney_f = Float.parseFloat(merchantMoney);
            origin_f = Float.parseFloat(origin);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Balance is chosen only when it is positive and at least the order amount. With balance
        // 50 and amount 80, 80 > 50, so WX is selected and the balance row is marked short. With
        // balance 100 and amount 80, balance is selected.
        if(merchantMoney_f <= 0 || origin_f > merchantMoney_f){
            clearImgs();
            img_weixin.setImageResource(R.mipmap.submit_order_invoice_select_icon);
            payType = PAY_TYPE_WX;
            txt_yuer_money.setTextColor(this.getResources().getColor(R.color.font_black_5));
            txt_yuer_money.setText(merchantMoney_f + " (余额不足)");
        }else{
            clearImgs();
            img_yuer.setImageResource(R.mipmap.submit_order_invoice_select_icon);
            payType = PAY_TYPE_YUER;
            pay_yuer_bool = true;
            txt_yuer_money.setText(merchantMoney_f + "");
        }

        btn_commit.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

    /**
     * Resets both selection icons to unselected, so only the one the caller marks next is shown as
     * chosen.
     */
    private void clearImgs() {
        img_weixin.setImageResource(R.mipmap.submit_order_invoice_unselect_icon);
        img_yuer.setImageResource(R.mipmap.submit_order_invoice_unselect_icon);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btn_commit) {
            if(payType == PAY_TYPE_YUER)
            {// 余额
                dialog.show();
                // The balance payment sends orderId, while the WX path below sends payId; both
                // send the order amount origin.
                SubmitOrderActivity2.showDialog(SupplyGoPayActivity.this,
                        dialog, orderId, origin,
                        1, pay_runnable);
            }else if(payType == PAY_TYPE_WX){// 微信
                dialog.show();
                // The callback is also stored in WXPayEntryActivity's static field, in addition to
                // being passed to weiXinPayHttp.
                WXPayEntryActivity.runnable = pay_runnable;
                SubmitOrderActivity2.weiXinPayHttp(SupplyGoPayActivity.this,
                        dialog, payId, origin,
                        1,pay_runnable);
            }

        }else if(resId == R.id.ll_weixin){
            clearImgs();
            img_weixin.setImageResource(R.mipmap.submit_order_invoice_select_icon);
            payType = PAY_TYPE_WX;
        }else if(resId == R.id.ll_yuer){
            // Ignored unless pay found enough balance, so the WX choice made for a short balance
            // cannot be switched.
            if(pay_yuer_bool)
            {
                clearImgs();
                img_yuer.setImageResource(R.mipmap.submit_order_invoice_select_icon);
                payType = PAY_TYPE_YUER;
            }
        }
    }

    /**
     * Given to both payment paths. When run, it sets the supplier order list's refresh flag and
     * finishes this activity through ActivityManager.
     */
    private Runnable pay_runnable = new Runnable() {
        @Override
        public void run() {
            SupplyOrderListActivity.refresh_list = true;
            ActivityManager.finishActivity(SupplyGoPayActivity.this);
        }
    };
}
