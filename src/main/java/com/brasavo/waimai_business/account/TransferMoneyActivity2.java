/*
 * Runs a merchant withdrawal screen. initView loads the user's bank cards and the withdrawal
 * rules. Choosing a rule, either the default one or one picked from the list dialog, fetches that
 * mode's limits into rateJson. Typing an amount recomputes the fee from the selected rule. The
 * confirm path checks the amount against rateJson, validates the SMS code on the server, shows an
 * optional tip, and then opens the password screen. A result code of 101 from that screen makes
 * tryTakeCash post the withdrawal, and on success the success screen opens. The methods share
 * selectBank, selectTakeCash and rateJson, and each step relies on the earlier ones having filled
 * them.
 */
package com.brasavo.waimai_business.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.ShopCart;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.DebitCardActivity;
import com.brasavo.waimai_business.activity.store.InputPasswdActivity;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.Bank;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.webview.PublicWebViewActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the header's right action, the card row, the arrival-time row, the
 * send-code button and the confirm button.
 */
public class TransferMoneyActivity2 extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.tv_choose_card)
    TextView tv_choose_card;

    @Bind(R.id.day_count)
    TextView day_count;
    @Bind(R.id.select_time_b)
    TextView select_time_b;
    @Bind(R.id.select_time)
    View select_time;
    @Bind(R.id.bt_confirm_apply)
    View bt_confirm_apply;
    @Bind(R.id.account_balance_tv)// 余额
            TextView account_balance_tv;
    @Bind(R.id.bt_send)
    TextView bt_send;// 获取验证码

    @Bind(R.id.part_get_et)
    EditText part_get_et;
    @Bind(R.id.cart_list)
    View cart_list;
    @Bind(R.id.select_time_a)
    TextView select_time_a;

    /**
     * Replaced wholesale by the parsed server list in getAllBank.
     */
    List<Bank> bankList = new ArrayList<Bank>();
    /**
     * Null until the first card loads or a card is picked; tryTakeCash refuses to run while it is
     * null.
     */
    Bank selectBank;
    BaseClient client;
    /**
     * The object returned by beforeTakeCash; ok() stops early while this is null.
     */
    JSONObject rateJson;
    Dialog selectDialog = null;
    Dialog tiDialog = null;
    Dialog loginDialog = null;
    /**
     * Null until the rules load, so the adapter reports zero rows and the list dialog is not
     * opened.
     */
    List<TakeCashModel> takeCashModels;
    /**
     * Reused buffer that holds the sanitized amount text in changeDayCount; it is cleared at the
     * start of each call.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * Set while this class rewrites part_get_et itself, so the text watcher's call into
     * changeDayCount returns at once instead of reprocessing its own edit.
     */
    boolean change_txt = false;
    TakeCashModel selectTakeCash = null;
    /**
     * Seconds left in the resend countdown, decremented by runnable.
     */
    int time = 60;
    /**
     * Holds the stateCode value taken from the SMS response.
     */
    String mobile_code = "";
    int code_time;

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply_transfermoney2;
    }
    /**
     * Created with the activity, so runnable is posted to the same thread that owns bt_send.
     */
    Handler time_handler = new Handler();
    /**
     * Each tick lowers time by one and re-posts itself after 1000 ms until time reaches 0, then
     * clearCode resets the button. sendCode sets time to 59 and shows 59, the first tick shows 58,
     * and the 59th tick hits 0, so the countdown lasts 59 seconds.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            time--;
            if (time == 0) {
                clearCode();
            } else {
                bt_send.setText(time + "s后重新发送");
                time_handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The list dialog and listeners are set up before any data arrives. client must be created
     * before getAllBank and takeCashRuleLoader run, because both send their requests through it.
     */
    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setCenterTxt("提现");
        setRightTxt("提现说明");
        setRightListener(this);
        // Tapping a row closes the dialog and applies the rule at that position, which clears the
        // amount and reloads the limits.
        selectDialog = DialogUtil.createListDialog(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selectDialog.dismiss();
                TakeCashModel tcm = takeCashModels.get(position);
                setTakeCashModel(tcm);
            }
        }, new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only their text is reset for the new position.
                if (convertView == null)
                    convertView = View.inflate(TransferMoneyActivity2.this, R.layout.widget_line_txt, null);
                TakeCashModel tcm = takeCashModels.get(position);
                TextView tv = (TextView) convertView.findViewById(R.id.wlt_txt);
                tv.setText(tcm.name);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // Returns 0 for every row, so the click handler relies on position alone.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return takeCashModels.get(position);
            }

            @Override
            public int getCount() {
                return takeCashModels != null ? takeCashModels.size() : 0;
            }
        });

        cart_list.setOnClickListener(this);
        select_time.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        bt_confirm_apply.setOnClickListener(this);
        // Every edit of the amount recomputes the fee label; passing null leaves the label
        // unchanged when the field is empty.
        part_get_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeDayCount(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The balance comes from the "money" extra and is shown with two decimals through
        // DataUtil.getTwo. An empty or absent extra shows 0.00.
        Intent intent = getIntent();
        if (intent != null) {
            String money = intent.getStringExtra("money");
            if (money != null && money.length() > 0) {
                account_balance_tv.setText("￥" + DataUtil.getTwo(Double.parseDouble(money)));
            } else {
                account_balance_tv.setText("￥0.00");
            }
        }

        client = new BaseClient();
        loginDialog = DialogUtil.createLoadingDialog(this, "请稍候...");

        getAllBank();
        takeCashRuleLoader();
    }

    /**
     * Cleans the amount text and shows the fee. It returns without changes during its own edits or
     * when no rule is selected. A leading zero not followed by a dot, as in "05", is replaced by
     * "0". Text with more than two decimals is cut back, so "12.345" becomes "12.34". The fee is
     * amount × rate / 10000, clamped to [low_cost, high_cost]. For example, 1000 with rate 60
     * gives 6.0, which stays 6.00 when low_cost is 2 and high_cost is 25.
     */
    void changeDayCount(String s) {
        if (change_txt)
            return;
        if (selectTakeCash == null)
            return;
        String money = part_get_et.getText().toString();
        if (money == null || money.length() <= 0) {
            if (s != null) {
                day_count.setText(s);
            }
            return;
        }
        // 以0开头且后面不是小数点时，重置为0
        if (money.length() > 1 && money.charAt(0) == '0' && money.charAt(1) != '.') {
            // change_txt brackets the setText so the watcher triggered by it does nothing. The
            // method then returns, and the fee is not computed for this edit.
            change_txt = true;
            part_get_et.setText("0");
            part_get_et.setSelection(1);
            change_txt = false;
            return;
        }
        try {
            int dot_count = 0;
            boolean dot = false;
            sb.delete(0, sb.length());
            for (int i = 0; i < money.length(); i++) {
                char c = money.charAt(i);
                if (c == '.')
                    dot = true;
                sb.append(c);
                // dot_count counts the dot itself plus every later character, so exceeding 2 means
                // a third decimal digit has just been appended. That writes "12.34" for "12.345";
                // the break then keeps any further characters out of sb.
                if (dot) {
                    dot_count++;
                    if (dot_count > 2) {
                        change_txt = true;
                        String t = sb.toString();
                        part_get_et.setText(t);
                        part_get_et.setSelection(t.length());
                        change_txt = false;
                        break;
                    }
                }
            }
            String m = sb.toString();
            double dm = Double.parseDouble(m);
            double a = dm * selectTakeCash.rate / 10000f;

            if (a < selectTakeCash.low_cost) {
                a = selectTakeCash.low_cost;
            } else if (a > selectTakeCash.high_cost) {
                a = selectTakeCash.high_cost;
            }
            day_count.setText("扣除服务费：￥" + ShopCart.getTowDouble(a));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // Opens the explanation page in the in-app web view, with its title and page
                // address passed as extras.
                startActivity(new Intent(this, PublicWebViewActivity.class).putExtra("title", "提现说明").putExtra(
                        "url", "http://static-dev.shop.example/static/takeCashExplain.html"));
                break;
            case R.id.cart_list:
                // The card picker uses request code 100; a chosen card returns as result code 100
                // with a "bank" extra.
                Intent intent = new Intent(this, DebitCardActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.select_time:// 到账时间
                // The dialog opens only once the rules have loaded and at least one exists.
                if (takeCashModels != null && takeCashModels.size() >= 1)
                    selectDialog.show();
                break;
            case R.id.bt_send:
                sendCode();
                break;
            case R.id.bt_confirm_apply:
                ok();
                break;
        }
    }

    // 获取所有银行卡基础数据
    void getAllBank() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("ids", "getMyBankcardList");
        params.put("userId", App.user.getUserId());
        client.httpRequest(this, "http://api.shop.example/controller.do?execute", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    bankList = JsonUtil.getList(object.toString(), "obj",
                            new TypeToken<List<Bank>>() {
                            });
                    if (bankList.size() > 0)
                        setBank(bankList.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.showDebug(TransferMoneyActivity2.this, strMsg);
            }
        });
    }

    /**
     * Loads the withdrawal modes. The first entry with default_option set is applied; if none is
     * set, index 0 is used. An unsuccessful or empty response leaves selectTakeCash null, so the
     * fee is never computed.
     */
    void takeCashRuleLoader() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("userId", App.user.getUserId());
        client.httpRequest(this, "http://api.shop.example/ci/merchantController.do?takeCashRuleLoader", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsons = new JSONObject((String) object);
                    if (jsons.optBoolean("success")) {
                        String as = jsons.optString("obj");
                        takeCashModels = (List<TakeCashModel>) GsonUtil.fromJson(as, new TypeToken<List<TakeCashModel>>() {
                        }.getType());
                        if (takeCashModels.size() > 0) {
                            for (int i = 0; i < takeCashModels.size(); i++) {
                                TakeCashModel tcm = takeCashModels.get(i);
                                if (tcm.default_option) {
                                    setTakeCashModel(tcm);
                                    return;
                                }

                            }
                            setTakeCashModel(takeCashModels.get(0));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.showDebug(TransferMoneyActivity2.this, strMsg);
            }
        });
    }

    /**
     * Shows the card name with its last four digits, so "6222021234" appears as "(1234)". card_no
     * must have at least four characters, because substring starts at length − 4.
     */
    void setBank(Bank bank) {
        selectBank = bank;
        String shortCardNum = bank.getCard_no().substring(
                bank.getCard_no().length() - 4, bank.getCard_no().length());
        tv_choose_card.setText(bank.getName() + "(" + shortCardNum + ")");

    }

    /**
     * The amount is cleared before the new rule is stored. The watcher therefore sees empty text
     * and returns without computing a fee; beforeTakeCash then reloads the limits for the new
     * mode.
     */
    void setTakeCashModel(TakeCashModel tcm) {
        part_get_et.setText("");
        selectTakeCash = tcm;
        select_time_a.setText(tcm.name);
        beforeTakeCash(tcm);
    }

    /**
     * Keeps the whole object for ok() (maxTakeCashValue) and submit() (tipMode, tip), and shows
     * rateValue and maxTakeCash as text. This overwrites day_count until the next amount edit.
     */
    void setBeforeTakeCash(JSONObject json) {
        rateJson = json;
        String rv = rateJson.optString("rateValue");
        String mt = rateJson.optString("maxTakeCash");
        select_time_b.setText(rv);
        day_count.setText(mt);
    }

    /**
     * Set when code validation fails at the network level; ok() shows it only while rateJson is
     * still null.
     */
    String error_strmsg = null;

    // 获取可提现金额
    void beforeTakeCash(TakeCashModel tcm) {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("userId", App.user.getUserId());
        params.put("takeMode", tcm == null ? "0" : tcm.take_mode);
        client.httpRequest(this, "http://api.shop.example/ci/merchantController.do?beforeTakeCash", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jobj = new JSONObject((String) object);
                    if (jobj.optBoolean("success")) {
                        String ak = jobj.optString("obj");
                        setBeforeTakeCash(new JSONObject(ak));
                    } else {
                        select_time_b.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.showDebug(TransferMoneyActivity2.this, strMsg);
                select_time_b.setText("");
            }
        });
    }

    /**
     * Reached only through onActivityResult after the password screen. It sends the amount text as
     * typed, the card id and the selected mode. Code 0 opens the success screen with the card
     * label, the amount and the fee from "obj", then finishes this activity. Any other code shows
     * the server's msg.
     */
    void tryTakeCash() {
        if (selectBank == null) {
            ToastUtil.show(this, "请选择银行卡", true);
            return;
        }
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("userId", App.user.getUserId());
        params.put("takeAmount", part_get_et.getText().toString());
        params.put("cardId", selectBank.getCardId() + "");
        params.put("takeMode", selectTakeCash.take_mode);
        client.httpRequest(this, "https://api.shop.example/ci/merchantController.do?tryTakeCash", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    System.err.println("--->" + object.toString());
                    JSONObject json = new JSONObject((String) object);
                    int code = json.optInt("code");
                    if (code == 0) {// 提现申请成功
                        String rateMoney = json.optString("obj");
                        Intent intent = new Intent(TransferMoneyActivity2.this, TransferMoneyOkActivity.class);
                        intent.putExtra("bank", tv_choose_card.getText().toString());
                        intent.putExtra("money", part_get_et.getText().toString());
                        intent.putExtra("service", rateMoney);
                        startActivity(intent);
                        ActivityManager.finishActivity(TransferMoneyActivity2.this);
                    } else {
                        ToastUtil.showDebug(TransferMoneyActivity2.this, json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that fails to parse leaves the outcome unknown, so the user is
                    // told to check the account details rather than given a failure message.
                    ToastUtil.show(TransferMoneyActivity2.this, "提现结果未知，请稍后查看账户明细", true);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.showDebug(TransferMoneyActivity2.this, strMsg);
            }
        });
    }

    // 到输入支付密码页面
    void tryTakeCash_inputpassword() {
        Intent intent = new Intent(TransferMoneyActivity2.this, InputPasswdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("money", part_get_et.getText().toString());
        bundle.putString("type", "getcash");
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    // 返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (100 == resultCode) {

                try {
                    Bank bank = (Bank) data.getSerializableExtra("bank");
                    setBank(bank);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (101 == resultCode) {
                System.err.println("########################################  提现成功");
                tryTakeCash();

            }
        }
    }

    /**
     * Needs a bound mobile number. The button is disabled and the countdown started before the
     * request is sent. A network failure re-enables the button and cancels the pending ticks.
     */
    void sendCode() {
        String phone = App.user.getMobile();
        if (phone == null || phone.length() < 1) {
            ToastUtil.show(this, "你还没有绑定手机号码！", true);
            return;
        }
        bt_send.setBackgroundResource(R.color.line_color);
        bt_send.setEnabled(false);
        bt_send.setClickable(false);
        time = 59;
        bt_send.setText(time + "s后重新发送");
        try {
            time_handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("phone", App.user.getMobile());
        client.httpRequest(this, "https://api.shop.example/ci/smsController.do?sendSms", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    mobile_code = JsonUtil.getRootValueByAction(object.toString(), "stateCode").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.showDebug(TransferMoneyActivity2.this, strMsg);
                bt_send.setEnabled(true);
                bt_send.setClickable(true);
                bt_send.setText("获取验证码");
                time_handler.removeCallbacks(runnable);
            }
        });
    }

    /**
     * Restores the send button and cancels any pending tick. It runs when the countdown ends and
     * again in ok() before the code is checked on the server.
     */
    void clearCode() {
        bt_send.setBackgroundResource(R.color.blue_color);
        bt_send.setEnabled(true);
        bt_send.setClickable(true);
        bt_send.setText("获取验证码");
        time_handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops a pending tick from touching bt_send after the activity is
        // destroyed.
        time_handler.removeCallbacks(runnable);
    }

    /**
     * The checks run in order: limits loaded, amount parsable and within (0, maxTakeCashValue],
     * code not empty. With max 500, an input of 600 or 0 is rejected, and "abc" fails parsing and
     * shows the same input-error toast.
     */
    void ok() {
        if (rateJson == null) {
            if (error_strmsg != null) {
                ToastUtil.showToast(this, error_strmsg);
            }
            return;
        }

        try {

            double max = rateJson.optDouble("maxTakeCashValue");
            double input = Double.parseDouble(part_get_et.getText().toString());
            if (input > max) {
                ToastUtil.show(this, "提现金额超过了本次能提的最大金额，请重新输入", true);
                return;
            }
            if (input <= 0) {
                ToastUtil.show(this, "提现金额输入有误，请重新输入", true);
                return;
            }
        } catch (Exception e1) {
            ToastUtil.show(this, "提现金额输入有误，请重新输入", true);
            return;
        }

        String code = et_code.getText().toString();
        if (code == null || code.length() < 1) {
            ToastUtil.show(this, "请输入验证码", true);
            return;
        }
        clearCode();
        BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
        // The server receives the mobile number immediately followed by the trimmed code, for
        // example the number then "123456".
        params2.put("validateCodeStr", App.user.getMobile() + et_code.getText().toString().trim());
        client.httpRequest(this, "https://api.shop.example/ci/validateCodeController.do?validateCode", params2, new Response() {

            @Override
            public void onSuccess(Object object) {

                try {

                    LogUtils.i("object---->>>" + object.toString());
                    String result = (String) JsonUtil.getRootValueByAction(
                            object.toString(), "msg");
                    // Only this exact msg text counts as a failed code; any other msg goes on to
                    // submit().
                    if (result.equals("验证码验证失败")) {
                        ToastManager.makeToast(
                                TransferMoneyActivity2.this, result);
                    } else {
                        submit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                LogUtils.i("strMsg---->>>" + strMsg);
                ToastUtil.showToast(TransferMoneyActivity2.this, strMsg);
                error_strmsg = strMsg;
            }
        });

    }

    /**
     * tipMode 1 shows an information dialog whose button only closes it, so the withdrawal goes no
     * further. tipMode 2 shows the tip with a button that continues to the password screen. Any
     * other value goes to the password screen at once.
     */
    void submit() {
        try {
            int tipMode = rateJson.optInt("tipMode");
            if (tipMode == 1) {
                tiDialog = DialogUtil.createTiDialog(this, "提示", rateJson.optString("tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tiDialog.dismiss();
                    }
                }, "确定", null, null);
                tiDialog.show();
            } else if (tipMode == 2) {
                tiDialog = DialogUtil.createTiDialog(this, rateJson.optString("tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryTakeCash_inputpassword();
                    }
                }, "提现");
                tiDialog.show();
            } else {
                tryTakeCash_inputpassword();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by Gson from the rule list, so the field names must match the JSON keys. name labels
     * rows and select_time_a, take_mode is sent as takeMode, rate feeds the fee formula, low_cost
     * and high_cost clamp the fee, and default_option picks the preselected entry.
     */
    class TakeCashModel {
        public String name;
        public String take_mode;
        public String show_image;
        public double low_cost;
        public double high_cost;
        public double rate;
        public boolean default_option;
    }
}
