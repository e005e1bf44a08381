/*
 * Lets the merchant pick WeChat, Alipay or member payment for an amount given by the caller, scan
 * the customer's code and submit the charge. A tap records payMethod and opens the scanner.
 * onActivityResult takes the scanned code as authCode, shows a loading dialog and calls
 * postPayDate, which posts the amount, merchant id, code and remark to the endpoint chosen by
 * payMethod. showPayResult then opens GetMoneyResultActivity. On success this screen returns
 * payState true to its caller and closes; on failure it stays open for another try.
 */
package com.brasavo.waimai_business.shangmi.getmoney;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DateUtil;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGetMoneyMethodActivity extends BaseActivity {

    /**
     * Request codes for the scanner; PAY_BABY_CLEAN_REQUETCODE is also the result code returned to
     * the caller after a successful charge.
     */
    public static final int WEI_XIN_CLEAN_REQUETCODE=1;
    public static final int PAY_BABY_CLEAN_REQUETCODE=2;
    public static final int SHOW_PAY_RESULT_REQUEST_CODE=3;

    private EntryView get_money_weixin_clean_method_ev;
    private EntryView get_money_pay_baby_clean_method_ev;
    private EntryView get_money_pay_no1_clean_method_ev;
    private TextView will_pay_value_tv;
    /**
     * 0 is WeChat, 1 Alipay and 2 member payment; postPayDate picks its URL from this value, which
     * is set before the scanner opens.
     */
    private int payMethod = 0;
    private double money;
    /**
     * Filled from the scanner result's cleanCode extra before each charge.
     */
    private String authCode="";
    /**
     * Null if the caller gave no remark extra; it is passed into the request as is.
     */
    private String remark = "";
    private Context mContext;
    /**
     * Built once in onCreate and made non-cancelable so the user cannot dismiss it while a charge
     * runs; both request callbacks dismiss it.
     */
    private Dialog dialog;
    private BaseClient postPayDateBc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_select_get_money_method_layou);
        mContext = this;
        dialog = DialogUtil.createLoadingDialog(this, "正在收款，请稍等...");
        dialog.setCancelable(false);
        getIntentData();
        initView();
        setListener();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        money = intent.getDoubleExtra("money", 0.0);
        remark = intent.getStringExtra("remark");
    }

    private void setListener() {
        get_money_weixin_clean_method_ev.setOnClickListener(this);
        get_money_pay_baby_clean_method_ev.setOnClickListener(this);
        get_money_pay_no1_clean_method_ev.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == get_money_weixin_clean_method_ev) {
            payMethod = 0;
            startActivityForResult(new Intent(this, MipcaActivityCapture.class).putExtra("intoFlag", 3), WEI_XIN_CLEAN_REQUETCODE);
        } else if (v == get_money_pay_baby_clean_method_ev) {
            payMethod = 1;
            startActivityForResult(new Intent(this, MipcaActivityCapture.class).putExtra("intoFlag", 3), PAY_BABY_CLEAN_REQUETCODE);
        }else if(v==get_money_pay_no1_clean_method_ev){
            payMethod=2;
            startActivityForResult(new Intent(this, MipcaActivityCapture.class).putExtra("intoFlag", 3), PAY_BABY_CLEAN_REQUETCODE);
        }
    }

    /**
     * Creates a new BaseClient for each charge. payUrl stays empty if payMethod is outside 0 to 2,
     * so the request would go to the bare host.
     */
    private void postPayDate() {
        postPayDateBc = new BaseClient();
        BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
        String payUrl = "";
        if (payMethod == 0) {
            payUrl = "/ci/merchantScanOrderController.do?merchantOnWeixinPay";
        } else if (payMethod == 1) {
            payUrl = "/ci/merchantScanOrderController.do?merchantOnAliPay";
        }else if(payMethod==2){
            payUrl="/ci/merchantScanOrderController.do?merchantOnPlatformPay";
        }
        // The amount goes under the key origin as the double read from the Intent, for example
        // 12.5.
        nrp.put("origin", money);
        nrp.put("merchantId", App.getMerchantId());
        nrp.put("authCode", authCode);
        nrp.put("remark", remark);
        // The relative path is appended straight after the host, so each payUrl must start with a
        // slash.
        postPayDateBc.httpRequest(this, HttpRequest.HttpMethod.POST, "http://hub.merchant.example" + payUrl, nrp, new Response() {
            @Override
            public void onSuccess(Object object) {
                dialog.dismiss();
                Log.e("PayResult","收款结果："+(String) object);
                // resultPaySuccessData parses object.toString() as JSON, and the charge counts as
                // paid only when its success field is true; a missing field counts as false.
                resultPaySuccessData(object);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                dialog.dismiss();
                ToastUtil.show(mContext, strMsg, true);
                // A transport failure shows the failure screen with no response JSON;
                // showPayResult reads the JSON only on success.
                showPayResult(null,false);
            }
        });
    }

    protected void resultPaySuccessData(Object object) {
        JSONObject payResultJson= null;
        try {
            payResultJson = new JSONObject(object.toString());
            if(payResultJson.optBoolean("success",false)){
                showPayResult(payResultJson,true);
            }else{
                showPayResult(payResultJson,false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        setLeftBtn("");
        setCenterBtn("扫码收款");
        will_pay_value_tv = (TextView) findViewById(R.id.will_pay_value_tv);
        // Concatenating the double gives text such as ￥12.5 or ￥10.0.
        will_pay_value_tv.setText("￥" + money);
        get_money_weixin_clean_method_ev = (EntryView) findViewById(R.id.get_money_weixin_clean_method_ev);
        get_money_pay_baby_clean_method_ev = (EntryView) findViewById(R.id.get_money_pay_baby_clean_method_ev);
        get_money_pay_no1_clean_method_ev = (EntryView) findViewById(R.id.get_money_pay_no1_clean_method_ev);
        get_money_weixin_clean_method_ev.setIcon(getResources().getDrawable(R.drawable.pay_wei_xin_image));
        get_money_pay_baby_clean_method_ev.setIcon(getResources().getDrawable(R.drawable.pay_zhi_fu_bao_image));
        get_money_pay_no1_clean_method_ev.setIcon(getResources().getDrawable(R.drawable.pay_yihao_image));
        get_money_weixin_clean_method_ev.setInfo("微信扫码收款");
        get_money_pay_baby_clean_method_ev.setInfo("支付宝扫码收款");
        get_money_pay_no1_clean_method_ev.setInfo("1号生活会员收款");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned Intent starts a charge; a scanner result without data does nothing.
        if (data!=null){
            authCode=data.getStringExtra("cleanCode");
            dialog.show();
            postPayDate();
        }
    }

    private void showPayResult(JSONObject resultJson, boolean payState){
        try {
            if (payState) {
                // On success the response must carry an obj object. completeTime falls back to the
                // current time from DateUtil, and payId falls back to an empty string.
                JSONObject obj = resultJson.getJSONObject("obj");
                String time=obj.optString("completeTime", DateUtil.getNowData());
                String orderId=obj.optString("payId", "");
                // The result screen is started before this one finishes, so the caller receives
                // payState true under result code PAY_BABY_CLEAN_REQUETCODE while the result is on
                // screen.
                startActivity(new Intent(this, GetMoneyResultActivity.class).putExtra("payState", payState).putExtra("money", money).putExtra("time",time).putExtra("orderId",orderId));
               Intent returnIntent=new Intent();
                returnIntent.putExtra("payState",true);
              setResult(PAY_BABY_CLEAN_REQUETCODE,returnIntent);
                finish();
            } else {
                // On failure this screen stays open so the merchant can choose a method and scan
                // again; time and orderId are sent as empty strings.
                startActivity(new Intent(this, GetMoneyResultActivity.class).putExtra("payState", payState).putExtra("money", money).putExtra("time","").putExtra("orderId",""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
