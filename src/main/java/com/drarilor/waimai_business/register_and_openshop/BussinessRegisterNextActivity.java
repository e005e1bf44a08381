/*
 * Second step of quick merchant registration: the phone number comes from the launching intent,
 * the screen collects invite code, shop name and password, and submits them as one JSON payload. A
 * shared TextWatcher keeps the cached shop name and password in step with their fields and enables
 * the submit button only when both lengths are in range. On a successful registration reply, login
 * sends the same phone and hashed password, saves the returned User to App.user and to storage
 * under "user_a", records headMerchantId, and then opens the supplier screen or the main screen
 * depending on the store type.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
import com.brasavo.waimai_business.domain.User;
import com.brasavo.waimai_business.utils.AppDataUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JpushAliasUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷注册_第二步
 */
public class BussinessRegisterNextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initView and used later by the network callbacks for toasts and intents, where the
     * anonymous Response classes cannot use a bare this.
     */
    private Context mContetxt;
    @Bind(R.id.bussiness_register_interview_num)
    EditText bussiness_register_interview_num;
    @Bind(R.id.bussiness_register_login_pass_et)
    EditText bussiness_register_login_pass_et;
    @Bind(R.id.bussiness_register_shop_name_et)
    EditText bussiness_register_shop_name_et;
    @Bind(R.id.bussiness_register_sure_register_bu)
    Button bussiness_register_sure_register_bu;
    private String inviteCode = "";//注册码
    private String phone = "";//手机号码
    /**
     * merchantName and password are only filled by checkEditTextsValue.afterTextChanged; both
     * submit and login send these cached values instead of reading the fields again.
     */
    private String merchantName = "";//商家名称
    private String password = "";//密码
    private checkEditTextsValue chekcValueListener;
    /**
     * Created in login and used only after a successful login, to register the user id as the push
     * alias.
     */
    private JpushAliasUtil util;//推送别名

    @Override
    public int getContentViewId() {
        // Changes the status bar as a side effect before handing back the layout id.
        setTranslucentStatus();
        return R.layout.activity_bussiness_register_next_layout;
    }

    @Override
    public void initView() {
        // The context must be set before setListener and before any request, because the callbacks
        // depend on it.
        mContetxt = this;
        setLeftBack();
        setCenterTxt("快捷注册");
        getIntentDate();
        setListener();
    }

    /**
     * 获取传递而来的数据
     */
    private void getIntentDate() {
        getIntent();
        // If the intent has no "phone" extra this is null, and the null is then sent as the phone
        // in both the registration and the login request.
        phone = getIntent().getStringExtra("phone");
    }

    private void setListener() {
        // One watcher instance serves both fields; on any change it reads both fields again, so it
        // does not matter which field fired.
        chekcValueListener = new checkEditTextsValue();
        bussiness_register_sure_register_bu.setOnClickListener(this);
        bussiness_register_shop_name_et.addTextChangedListener(chekcValueListener);
        bussiness_register_login_pass_et.addTextChangedListener(chekcValueListener);
    }


    @Override
    public void onClick(View v) {
        // Compares object identity with the bound button, so clicks from any other view are
        // ignored.
        if (v == bussiness_register_sure_register_bu) {
            postRegisterInfo();
        }
    }

    /**
     * 提交注册信息
     */
    private void postRegisterInfo() {
        // All registration fields go into a single JSON object that is sent as the string value of
        // the one "datas" parameter.
        BaseClient baseClient = new BaseClient();
        BaseClient.NetRequestParams postNrp = BaseClient.NetRequestParams.getNetRequestParams();
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("inviteCode", bussiness_register_interview_num.getText().toString().trim());//注册码
            postJson.put("merchantName", merchantName);//商家名
            // The password is hashed as MD5 of the trimmed password followed by a fixed suffix;
            // login uses the same derivation, so both requests send the same hash.
            postJson.put("password", MD5.GetMD5Code(password + "@4!@#@W$%@"));//密码
            postJson.put("phone", phone);
            postNrp.put("datas", postJson.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        baseClient.httpRequest(this, HttpRequest.HttpMethod.POST, "http://shop-api.example/merchantOpenStoreController.do?confirmRegister", postNrp, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject registResult = new JSONObject(object.toString());
                    // A missing "success" key counts as false. On success, login runs with the
                    // same phone and password so the merchant does not have to sign in by hand.
                    if (registResult.optBoolean("success", false)) {
                        login();
                    } else {
                        Toast.makeText(mContetxt, registResult.optString("msg", "注册失败"), Toast.LENGTH_SHORT).show();
                    }
                    Toast.makeText(mContetxt, registResult.optString("msg", ""), Toast.LENGTH_SHORT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // strMsg comes from the HTTP layer and is shown as it is.
                Toast.makeText(mContetxt, strMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取本地用户登录信息
     */
    protected void setLocalUserInfo(String object) {
        JSONObject registerResult = new JSONObject();
        try {
            // If parsing fails, the empty object stays in place and every field takes its default,
            // for example userId 0, merchantId 0 and storeType 2.
            registerResult = new JSONObject(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        User registerUser = new User();
        // Integer.parseInt throws NumberFormatException when a present value such as "12a" is not
        // an integer, and that exception is not caught here.
        registerUser.setUserId(Integer
                .parseInt(registerResult.optString("userId", "0")));
        registerUser
                .setMerchantId(Integer.parseInt(registerResult.optString(
                        "merchantId", "0")));
        registerUser.setMobile(registerResult.optString("mobile", ""));
        registerUser.setMoney(registerResult.optString("money", "0"));
        registerUser.setNickname(registerResult.optString("nickname", ""));
        registerUser.setStoreType(Integer.parseInt(registerResult.optString("storeType", "2")));
        registerUser.setUsername(registerResult.optString("username", ""));
        registerUser.setMerchantSource(registerResult.optString("merchantSource", "0"));

        App.user = registerUser;
        App.saveData("headMerchantId", "0");

        try {
            AppDataUtil.saveData("user_a", registerUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 跳转到主页面
        Intent intent1 = new Intent(mContetxt, MainActivity.class);
        startActivity(intent1);
        Intent intent = new Intent();
        // The caller receives result code 2 with an empty intent before this screen finishes.
        setResult(2, intent);
        finish();
    }

    //注册成功后的登录请求
    public void login() {
        util = new JpushAliasUtil(this);
        BaseClient basesClient = new BaseClient();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("username", phone);
        params.put("password", MD5.GetMD5Code(password + "@4!@#@W$%@"));
        // The request sends the phone number as the username and the hashed password, with "type"
        // set to 1.
        params.put("type", 1);
        basesClient.httpRequest(this, "https://shop-api.example/ci/wUserController.do?userLogin", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    User user = JsonUtil.getRootObj((String) object,
                            new TypeToken<User>() {
                            });
                    // A null result from JsonUtil is treated as rejected credentials, not as a
                    // network failure.
                    if (user == null) {
                        Toast.makeText(mContetxt, "帐号或密码不正确..", Toast.LENGTH_SHORT)
                                .show();
                    } else {
//                                                用USER对象的UserId设为推送别名
                        util.setAlias(user.getUserId() + "");
                        App.user = user;
                        Log.e("devlog", "App.user.getStoreType()=" + App.user.getStoreType());
                        // 保存对象到文件
                        try {
                            AppDataUtil.saveData("user_a", user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only storeType 1 stores the merchant's own id as headMerchantId; every
                        // other type stores "0", the same value that setLocalUserInfo writes.
                        if (user.getStoreType() == 1) {
                            App.saveData("headMerchantId", user.getMerchantId()
                                    + "");
                        } else {
                            App.saveData("headMerchantId", "0");
                        }
                        // storeType 3 opens the supplier screen. Any other type opens MainActivity
                        // and closes both the first registration step and this activity through
                        // ActivityManager.
                        if (App.user.getStoreType() == 3) {
                            // 进入供应商页面
                            Intent intent = new Intent(mContetxt, SuplierMainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // 跳转到主页面
                            startActivity(new Intent(mContetxt, MainActivity.class));
                            ActivityManager.finishActivity(BussinessRegisterActivity.class);
                            ActivityManager.finishActivity(BussinessRegisterNextActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when JsonUtil throws while parsing the login reply; the user stays
                    // on this screen.
                    Toast.makeText(mContetxt, "登录失败1", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Toast.makeText(mContetxt, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //检测EditText改变事件
    class checkEditTextsValue implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            merchantName = bussiness_register_shop_name_et.getText().toString().trim();
            password = bussiness_register_login_pass_et.getText().toString().trim();
            // 商家名>0&&<20。
            if (merchantName.length() > 0 && merchantName.length() < 21 && password.length() > 5 && password.length() < 21) {
                // The blue background marks the enabled state and the grey one below marks the
                // disabled state; the drawable and setEnabled always change together.
                bussiness_register_sure_register_bu.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_back_with_corlor_border));
                bussiness_register_sure_register_bu.setEnabled(true);
            } else {
                bussiness_register_sure_register_bu.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey_back_with_corlor_border));
                bussiness_register_sure_register_bu.setEnabled(false);
            }
        }
    }
}
