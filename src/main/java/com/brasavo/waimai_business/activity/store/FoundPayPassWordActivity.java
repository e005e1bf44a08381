/*
 * Sets or resets the merchant's payment password, verified by an SMS code. Tapping getCode sends a
 * code to the account's mobile number and starts a 60-second countdown. TimeCountRunnable lowers
 * the shared time field and posts a message, and the handler updates the button and schedules the
 * next tick. On Save, onClick checks the fields in turn and then calls codeConfirm. codeConfirm
 * sends the code and the hashed passwords, and closes the screen when the server reports success.
 * The FROM extra value "SETTING" changes only the title and the loading text.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundPayPassWordActivity extends BaseActivity {

    private Button getCode;
    private Dialog loadingDialog;
    private BaseClient client = new BaseClient();
    private EditText phone;
    private EditText code;
    private EditText pwd;
    private EditText t_two;
    private EditText et_password;
    /**
     * getStringExtra can replace this default with null when FROM is absent, so later checks use
     * TextUtils.isEmpty or call equalsIgnoreCase on the constant.
     */
    private String from = "";
    private String phoneNum;
    private Dialog dialog;
    /**
     * 验证码倒计时60s
     */
    private int time = 60;
    /**
     * 更新验证码按钮的倒计时内容
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // One tick: show the remaining seconds, then schedule the next runnable a second
                // later. The first tick shows "(59)" and the sixtieth shows "(0)".
                case CIRCLE_TIME:
                    getCode.setText("("+time+")重新发送");
                    handler.postDelayed(new TimeCountRunnable(), 1000);
                    break;
                // Sent by the tick after time reaches 0, so the button unlocks about 61 seconds
                // after the tap.
                case FINISH_TIME:
                    time = 60;
                    // Clears any queued ticks so none can run after the reset.
                    handler.removeCallbacksAndMessages(null);
                    getCode.setText("重新发送");
                    getCode.setClickable(true);
                    break;
            }
        }
    };
    /**
     * The login password read on Save; codeConfirm hashes it into the "password" parameter.
     */
    private String str_pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_paypassword);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("FROM");
        }
        if (!TextUtils.isEmpty(from)) {
            if(from.equals("SETTING")){
                setLeftBtn("设置密码");
            }else{
                setLeftBtn("重置密码");
            }
        } else {
            setLeftBtn("重置密码");
        }
        // Save clicks arrive in onClick, whose title_select_tv case runs the checks.
        setRightBtn("保存",this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so no runnable touches the button after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                // The button is locked and the countdown starts whatever the SMS request returns.
                getCode.setClickable(false);
                sendCode();
                handler.postDelayed(new TimeCountRunnable(), 1000);
                break;
            case R.id.title_select_tv:
                String paypass1 = pwd.getText().toString().trim();
                String paypass2 = t_two.getText().toString().trim();
                str_pwd = et_password.getText().toString().trim();
                // Checks run in order: both pay passwords non-empty, equal, exactly 6 characters,
                // login password non-empty, code 4 characters and numeric. Only the first failure
                // is shown; for example, "12345" typed twice passes the equality check but fails
                // the length check.
                if (paypass1.length() == 0 || paypass2.length() == 0)
                    Toast.makeText(FoundPayPassWordActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
                            .show();
                else {
                    if (paypass1.equals(paypass2)) {
                        if (paypass1.length() == 6) {
                            if (str_pwd == null || str_pwd.length() == 0) {
                                Toast.makeText(FoundPayPassWordActivity.this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                if (code.getText().toString().trim().length() != 4) {
                                    Toast.makeText(FoundPayPassWordActivity.this, "验证码为四位数字..", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!StringUtil.isNumeric(code.getText().toString().trim())) {
                                        Toast.makeText(FoundPayPassWordActivity.this, "验证码为四位数字..", Toast.LENGTH_SHORT).show();
                                    } else {
                                        codeConfirm(code.getText().toString().trim(), paypass1, paypass2);
                                    }
                                }
                            }
                        }  else {
                            Toast.makeText(FoundPayPassWordActivity.this, "密码长度不正确，付款密码长度为6位", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(FoundPayPassWordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
        }
    }

    /**
     * 发送验证码
     * sendSmsValidateCode
     */
    private void sendCode() {

        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // phoneNum is copied from App.user in initView, so the code goes to the account's number,
        // not to edited text.
        params.put("phone", phoneNum);
        params.put("content", "");
        params.put("second", "");
        params.put("length", "");
        // The response is only logged; stateCode is read but does not change the UI.
        client.otherHttpRequest(
                "http://api.server.example/ci/smsController.do?sendSmsValidateCode",
                params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtils.i("object12---->>>" + object.toString());
                        try {
                            String stateCode = JsonUtil.getRootValueByAction(
                                    object.toString(), "stateCode").toString();
                            LogUtils.i("stateCode12---->>>" + stateCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        LogUtils.i("exception12---->>>" + exception);
                        LogUtils.i("strMsg12---->>>" + strMsg);
                    }
                });
    }

    /***
     * 修改支付密码手机验证码确认
     */
    @SuppressWarnings("static-access")
    public void codeConfirm(String code, final String pwd1, final String pwd2) {
        // The loading text follows the same FROM value that chose the title.
        if("SETTING".equalsIgnoreCase(from)){
            dialog =  CustomDialog.setLoading(FoundPayPassWordActivity.this, "设置中...");
        }else{
            dialog =  CustomDialog.setLoading(FoundPayPassWordActivity.this, "修改中...");
        }
        dialog.show();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("merchantId", App.user.getMerchantId());
        params.put("phone", App.user.getMobile());
        params.put("validateCode", code);
        // Each password has a fixed suffix appended before MD5.GetMD5Code. The confirmation value
        // is sent separately even though it was already checked against the first one.
        params.put("password", MD5.GetMD5Code(str_pwd + "PASSWORD_SALT_PLACEHOLDER"));
        params.put("payPassword", MD5.GetMD5Code(pwd1 + "PASSWORD_SALT_PLACEHOLDER"));
        params.put("confirmPassword", MD5.GetMD5Code(pwd2 + "PASSWORD_SALT_PLACEHOLDER"));
        // The flag is "1" in both setting and reset mode.
        params.put("reset", "1");//1是重置密码

        client.httpRequest(this,
                "https://api.server.example/ci/wUserController.do?merchantSetPaypassword",
                params, new Response() {

            @Override
            public void onSuccess(Object object) {
                // The dialog closes before parsing, so it goes away on every success callback.
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    // The screen finishes only when "success" is true; the server "msg" is shown
                    // either way.
                    if (obj.optBoolean("success")) {
                        FoundPayPassWordActivity.this.finish();
                    }
                    Toast.makeText(FoundPayPassWordActivity.this, obj
                            .optString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FoundPayPassWordActivity.this, "请求结果解析失败，请稍后确认",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A failure closes the dialog and shows the network library's message, so the user
                // can try again.
                Log.i("setPass", strMsg);
                dialog.dismiss();
                Toast.makeText(FoundPayPassWordActivity.this, strMsg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void initView() {
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        pwd = (EditText) findViewById(R.id.pwd);
        t_two = (EditText) findViewById(R.id.t_two);
        getCode = (Button) findViewById(R.id.getCode);
        et_password = (EditText) findViewById(R.id.et_password);
        // The phone field shows the account number and is locked, matching the number the code is
        // sent to.
        phoneNum = App.user.getMobile();
        phone.setText(phoneNum);
        phone.setEnabled(false);
        phone.setFocusable(false);
        getCode.setOnClickListener(this);
        // 创建加载窗口
        loadingDialog = DialogUtil.createLoadingDialog(this, "请稍等...");
    }

    /**
     * Each run sends exactly one message; the handler posts the next run, so the loop goes on only
     * through CIRCLE_TIME.
     */
    class TimeCountRunnable implements Runnable {

        @Override
        public void run() {
            // The check comes before the decrement, so the final countdown run sends FINISH_TIME
            // instead of going below 0.
            if (time > 0) {
                time--;
                Message message = handler.obtainMessage();
                message.what = CIRCLE_TIME;
                handler.sendMessage(message);
            } else {

                Message msg = handler.obtainMessage();
                msg.what = FINISH_TIME;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * These two codes only need to be different from each other for handleMessage to tell ticks
     * from the finish.
     */
    private static final int CIRCLE_TIME = 11;// 倒计时

    private static final int FINISH_TIME = 12;// 结束
}
