/*
 * Drives the first step of merchant sign-up: the user enters an 11-character phone number, asks
 * for an SMS code, types it, ticks the agreement box and moves on to the next screen. Requesting a
 * code first asks the server whether the phone is free, then starts a 60-second countdown on the
 * button and asks for the SMS. The code the server returns is stored together with the phone it
 * was sent to. A text watcher and the checkbox listener keep the next button enabled only while
 * the inputs have the right lengths. The next click compares the typed code and phone with the
 * stored pair before passing the phone onward.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.webview.PublicWebViewActivity;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class BussinessRegisterActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Trimmed copies of the two inputs, refreshed by the text watcher on every edit; phoneNum is
     * also reread when a code is requested.
     */
    private String phoneNum = "";// 手机号
    private String checkNum = "";// 验证码
    private Context mContetxt;
    private checkEditTextsValue checkValue;
    private int checkNumLenth = 4;// 验证码长度
    /**
     * Seconds left on the resend countdown; it drops to -1 during a run and goes back to 60 when
     * the run ends.
     */
    private int checkTime = 60;
    private BaseClient baseClient = new BaseClient();
    /**
     * Code and phone from the last successful SMS send. The next button checks both, so while the
     * phone is still empty no 11-character number can pass before a code is sent.
     */
    private String returnCheckNum = "";
    private String returnCheckPhone = "";
    @Bind(R.id.register_agreement_bu)
    TextView register_agreement_bu;
    @Bind(R.id.delete_phone_image)
    ImageView delete_phone_image;
    @Bind(R.id.bussiness_register_agree_cb)
    CheckBox bussiness_register_agree_cb;
    @Bind(R.id.bussiness_register_check_num_et)
    EditText bussiness_register_check_num_et;
    @Bind(R.id.bussiness_register_phone_et)
    EditText bussiness_register_phone_et;
    @Bind(R.id.bussiness_register_get_check_bu)
    Button bussiness_register_get_check_bu;
    @Bind(R.id.bussiness_register_next_bu)
    Button bussiness_register_next_bu;

    @Override
    public int getContentViewId()
    {
        setTranslucentStatus();
        return R.layout.activity_bussiness_register_layout;
    }

    @Override
    public void initView()
    {
        mContetxt = this;
        setLeftBack();
        setCenterTxt("注册");
        setListener();
    }

    /**
     * Clicks from four widgets go to onClick. The checkbox gets its own listener because ticking
     * it fires no text change, yet the next button must react to it.
     */
    private void setListener()
    {
        checkValue = new checkEditTextsValue();
        bussiness_register_phone_et.addTextChangedListener(checkValue);
        bussiness_register_check_num_et.addTextChangedListener(checkValue);
        bussiness_register_get_check_bu.setOnClickListener(this);
        bussiness_register_next_bu.setOnClickListener(this);
        delete_phone_image.setOnClickListener(this);
        register_agreement_bu.setOnClickListener(this);
        bussiness_register_agree_cb.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same rule as the text watcher: 11 characters of phone, 4 of code and the box
                // ticked. For example, 11 phone digits with a 3-digit code keep the button grey
                // and disabled.
                if (phoneNum.length() == 11 && checkNum.length() == 4
                        && bussiness_register_agree_cb.isChecked())
                {
                    bussiness_register_next_bu.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.btn_blue_back_with_corlor_border));
                    bussiness_register_next_bu.setEnabled(true);
                } else
                {
                    bussiness_register_next_bu.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_grey_back_with_corlor_border));
                    bussiness_register_next_bu.setEnabled(false);
                }
            }
        });
    }

    class checkEditTextsValue implements TextWatcher
    {

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        /**
         * Shared by both edit fields, so whichever field changes, both values are reread. The
         * clear icon and the next button are then recomputed from the whole form, not from the
         * edited field alone.
         */
        public void afterTextChanged(Editable s)
        {
            phoneNum = bussiness_register_phone_et.getText().toString().trim();
            checkNum = bussiness_register_check_num_et.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNum))
            {
                delete_phone_image.setVisibility(View.VISIBLE);
            } else
            {
                delete_phone_image.setVisibility(View.INVISIBLE);
            }

            if (phoneNum.length() == 11 && checkNum.length() == 4
                    && bussiness_register_agree_cb.isChecked())
            {
                bussiness_register_next_bu.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_blue_back_with_corlor_border));
                bussiness_register_next_bu.setEnabled(true);
            } else
            {
                bussiness_register_next_bu.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_grey_back_with_corlor_border));
                bussiness_register_next_bu.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == bussiness_register_get_check_bu)
        {
            checkPhoneIsAlreadRegister();
        } else if (v == bussiness_register_next_bu)
        {
            // The code match ignores case, and the phone must equal the one the code was sent to.
            // Editing the number after requesting a code therefore gives the error toast even with
            // the right code.
            if (bussiness_register_check_num_et.getText().toString().trim()
                    .equalsIgnoreCase(returnCheckNum) && phoneNum.equals(returnCheckPhone))
            {
                startActivityForResult(
                        new Intent(BussinessRegisterActivity.this,
                                BussinessRegisterNextActivity.class).putExtra("phone", phoneNum), 1);
            } else
            {
                Toast.makeText(BussinessRegisterActivity.this, "您输入的验证码有误，请重新输入！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (v == delete_phone_image)
        {
            // Clearing the text also fires the watcher, which hides the icon and disables next;
            // hiding it here as well gives the same result.
            bussiness_register_phone_et.setText("");
            delete_phone_image.setVisibility(View.INVISIBLE);
        } else if (v == register_agreement_bu)
        {
            startActivity(new Intent(this, PublicWebViewActivity.class).putExtra("title", "用户服务协议")
                    .putExtra("url", "http://merchant-center.example/agreementController/getAgreement.do"));
        }
    }

    /**
     * 判断该手机号是否已经注册
     */
    private void checkPhoneIsAlreadRegister()
    {
        // Rereads the field directly rather than using the watcher's copy, then checks emptiness
        // and length before any network call.
        phoneNum = bussiness_register_phone_et.getText().toString().trim();
        if ("".equalsIgnoreCase(phoneNum))
        {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (phoneNum.length() != 11)
        {
            Toast.makeText(this, "请确认你输入的手机号码是否是11位", Toast.LENGTH_SHORT).show();
        } else
        {
            BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
            params.put("phone", phoneNum);
            // Disabled before the request so repeated taps cannot send duplicates. Each failure
            // branch below re-enables it, while on success the countdown keeps it disabled until
            // the countdown ends.
            bussiness_register_get_check_bu.setEnabled(false);
            baseClient.otherHttpRequest("http://shop-api.example/merchantOpenStoreController.do?ifExistPhone", params,
                    new Response()
                    {
                        @Override
                        public void onSuccess(Object object)
                        {
                            try
                            {
                                JSONObject checkResult = new JSONObject(object.toString());
                                if (checkResult.optBoolean("success", false))
                                {
                                    // The handler is null once onDestroy has run. A reply arriving
                                    // after the screen closed then neither starts the countdown
                                    // nor sends an SMS, and the button stays disabled.
                                    if (checkHanlder == null)
                                    {
                                        return;
                                    }
                                    // Starts the countdown at once and requests the SMS alongside
                                    // it. The countdown runs even if sending fails, so the user
                                    // must wait before retrying.
                                    checkHanlder.post(checkRun);
                                    sendCheckNum();
                                } else
                                {
                                    Toast.makeText(mContetxt,
                                            checkResult.optString("msg", "手机号已注册，请直接登录"),
                                            Toast.LENGTH_SHORT).show();
                                    bussiness_register_get_check_bu.setEnabled(true);
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                bussiness_register_get_check_bu.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String strMsg)
                        {
                            Log.e("devlog", "onFailure");
                            Toast.makeText(mContetxt, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            bussiness_register_get_check_bu.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * 发送验证码
     */
    private void sendCheckNum()
    {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("phone", phoneNum);
        // Captures the phone at send time, so an edit of phoneNum before the reply arrives cannot
        // tie the code to a different number.
        final String sentPhone = phoneNum;
        baseClient.httpRequest(BussinessRegisterActivity.this, "http://shop-api.example/ci/smsController.do?sendSmsValidateCode", params,
                new Response()
                {
                    @Override
                    public void onSuccess(Object object)
                    {
                        try
                        {
                            JSONObject checkResult = new JSONObject(object.toString());
                            if (checkResult.optBoolean("success", false))
                            {
                                // Without an obj field the stored code is "-1", which no
                                // 4-character entry can match.
                                returnCheckNum = checkResult.optString("obj", "-1");
                                returnCheckPhone = sentPhone;
                            } else
                            {
                                Toast.makeText(mContetxt,
                                        checkResult.optString("msg", "手机号码有误"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg)
                    {
                        Toast.makeText(mContetxt, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private Handler checkHanlder = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Each tick shows the current value, decrements it and schedules the next tick one
            // second later. Starting from 60, the button shows 60 down to 0 over 61 ticks. On the
            // next tick checkTime is -1, so it is reset to 60 and the button is re-enabled with
            // its original label.
            if (msg.what == 1)
            {
                if (checkTime >= 0)
                {
                    bussiness_register_get_check_bu.setText(checkTime + "秒后重试");
                    checkTime--;
                    checkHanlder.postDelayed(checkRun, 1000);
                } else
                {
                    checkTime = 60;
                    bussiness_register_get_check_bu.setEnabled(true);
                    bussiness_register_get_check_bu.setText("获取验证码");
                }
            }
        }

    };
    /**
     * Posting this to the handler only sends message 1, so every tick passes through handleMessage
     * on the handler's thread, where the button can be changed.
     */
    private Runnable checkRun = new Thread(new Runnable()
    {

        @Override
        public void run()
        {
            Message.obtain();
            checkHanlder.sendEmptyMessage(1);
        }
    });

    /**
     * Removing all callbacks and messages stops a running countdown. Nulling the handler is what
     * the early return in the phone-check callback tests for.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        checkHanlder.removeCallbacksAndMessages(null);
        checkHanlder = null;
    }
}
