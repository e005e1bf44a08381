/*
 * Shows the balance passed in the launching intent, checks the typed transfer amount against it on
 * every edit, and, once payee and amount are filled, opens InputPasswdActivity for a password step
 * under request code 100. When that screen returns result code 102 with "correct" set,
 * goToTransfer posts payee name, amount and merchant id to the server. A reply whose msg matches
 * the success text sets result 104 and closes. num2 is parsed only once, in initListener, so
 * initView must have read currentCash before initListener runs.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;

public class WithdrawActivity extends BaseActivity {
    private TextView tv_current_cash;//当前余额
    private EditText et_payee_name;//收款人姓名
    private EditText et_tranfer_cash;//转账金额
    private Button bt_confirm_tranfer;//提交
    private String currentCash;//当前余额
    private String tranfercash;
    /**
     * num2 is the balance parsed once from currentCash; num1 is the most recent amount parsed from
     * the input field.
     */
    private double num2;
    private double num1;
    private BaseClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_transfer);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setLeftBtn("转账");
        client = new BaseClient();
        tv_current_cash = (TextView) this.findViewById(R.id.tv_current_cash);
        et_payee_name = (EditText) this.findViewById(R.id.et_payee_name);
        et_tranfer_cash = (EditText) this.findViewById(R.id.et_tranfer_cash);
        bt_confirm_tranfer = (Button) this.findViewById(R.id.bt_confirm_tranfer);
        Intent intent = getIntent();
        if(intent!=null) {
            currentCash = intent.getExtras().getString("currentCash");
            if(currentCash!=null) {
                // A null extra leaves the label untouched, an empty one shows the placeholder
                // text, and any other value is shown after the currency sign.
                tv_current_cash.setText(TextUtils.isEmpty(currentCash) ? "当前余额为空" : "￥" + currentCash);
            }
        }
    }

    private void initListener() {
        // The literal text "null" counts as no balance: "12.50" gives num2 = 12.5, while "" or
        // "null" gives 0.0, so any positive amount then disables the button.
        if(!TextUtils.isEmpty(currentCash) && !currentCash.equals("null")) {
            num2 = Double.valueOf(currentCash);//当前余额
        }else{
            num2 = 0.0;
        }
            et_tranfer_cash.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text skips every check, so the button keeps whatever enabled state it
                    // had after the previous edit.
                    tranfercash = et_tranfer_cash.getText().toString().trim();
                    if (!TextUtils.isEmpty(tranfercash)) {
                        try {
                            num1 = Double.valueOf(tranfercash);//转账金额
                        } catch (NumberFormatException e) {
                            bt_confirm_tranfer.setEnabled(false);
                            return;
                        }
                        // With a balance of 50: "60" shows the over-balance toast and disables;
                        // "0" or "0.00005" falls under the 0.0001 floor and disables; "20"
                        // enables.
                        if (num1 > num2) {
                            ToastManager.makeToast(WithdrawActivity.this, "转账额超过当前余额");
                            bt_confirm_tranfer.setEnabled(false);
                        } else if (num1 < 0.0001) {
                            ToastManager.makeToast(WithdrawActivity.this, "转账金额不能小于0");
                            bt_confirm_tranfer.setEnabled(false);
                        } else {
                            bt_confirm_tranfer.setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        bt_confirm_tranfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click checks only that both fields are non-empty; the amount range is
                // enforced solely through the button's enabled state.
                tranfercash = et_tranfer_cash.getText().toString().trim();
                if(TextUtils.isEmpty(tranfercash) && TextUtils.isEmpty(et_payee_name.getText().toString().trim())){
                    ToastManager.makeToast(WithdrawActivity.this,"请填写收款人和转账金额");
                }else if(TextUtils.isEmpty(tranfercash)){
                    ToastManager.makeToast(WithdrawActivity.this,"请填写转账金额");
                }else if(TextUtils.isEmpty(et_payee_name.getText().toString().trim())){
                    ToastManager.makeToast(WithdrawActivity.this,"请填写收款人");
                }else{
                    final Intent intent = new Intent(WithdrawActivity.this,InputPasswdActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("money", tranfercash);
                    bundle.putString("type","tranfer");
                    intent.putExtras(bundle);
                    // onActivityResult ignores this request code and dispatches on the result code
                    // alone.
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 102 is handled. "correct" starts the asynchronous transfer, and "exit"
        // finishes the screen at once, possibly before that request replies.
        if(102 == resultCode){
            boolean correct = data.getExtras().getBoolean("correct");
            boolean exit = data.getExtras().getBoolean("exit");
            if (correct) {
                goToTransfer();
            }
            if (exit){
                bt_confirm_tranfer.setEnabled(true);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goToTransfer() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("userName", et_payee_name.getText().toString().trim());//转账的用户名
        // Sends the amount captured at the last confirm click, not a fresh read of the field.
        params.put("money", tranfercash);
        params.put("merchantId", App.user.getMerchantId());//商户id
        client.httpRequest(this, "https://api.example/ci/merchantController.do?MerchantTransferAccounts", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    LogUtils.i("WithdrawActivity------>>object"+object.toString());
                    String msg = (String) JsonUtil.getRootValueByAction(object.toString(),"msg");
                    // Success is recognised only by this exact msg text; any other msg leaves the
                    // screen open with no toast.
                    if(msg.equals("操作成功")) {
                        ToastManager.makeToast(WithdrawActivity.this, "转账成功");
                        Intent data = new Intent();
                        data.putExtra("transferSuccess",true);
                        // Result 104 with transferSuccess = true tells the caller that money
                        // moved.
                        setResult(104,data);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                LogUtils.i("WithdrawActivity------>>exception"+exception);
                LogUtils.i("WithdrawActivity------>>strMsg"+strMsg);
                // Only this server message clears both fields. Clearing the amount fires
                // onTextChanged with empty text, which skips validation.
                if(strMsg.equals("转账用户不存在")){
                    ToastManager.makeToast(WithdrawActivity.this, "转账失败"+strMsg);
                    et_payee_name.setText("");
                    et_tranfer_cash.setText("");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
