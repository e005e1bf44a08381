/*
 * Lets a supplier withdraw their account balance to one of their bound bank cards. The balance
 * comes in as the "money" intent extra, and the card list is fetched from the server into a
 * ListView that opens and closes under the card picker. A checkbox switches between withdrawing
 * the whole balance and typing a partial amount. Confirming needs a 4-digit SMS code, which the
 * server checks; after that InputPasswdActivity opens, and when it returns resultCode 101 with
 * "correct" set, goToGetCash posts the withdrawal. A main-thread Handler and TimeCountRunnable
 * drive the 60-second resend countdown on bt_send.
 */
package com.drarilor.business.supplierlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.InputPasswdActivity;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.domain.Bank;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 供货商提现页面
 * 
 */
public class SupplyTransferMoneyActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Built in initView over the bankList instance that exists at that time; getData later hands
     * it the fetched list through addList.
     */
    private CardListAdapter adapter;
    private HttpHandler<String> httpHandler;
    private List<Bank> bankList = new ArrayList<Bank>();
    private TextView account_balance_tv, tv_choose_card, all_get_tv;
    private CheckBox get_method_cb;
    private EditText part_get_et;
    private Button bt_confirm_apply;
    private BaseClient client;
    /**
     * 0 means withdraw the full balance (checkbox checked) and 1 means a partial amount from
     * part_get_et; as an int field it starts at 0 until the checkbox listener fires.
     */
    private int getMethod;
    /**
     * Null until a row of lv_my_bank is clicked; goToGetCash reads its card id, and checkData's
     * picker-text check stands in for a null test.
     */
    private Bank currentSelectBank;
    /**
     * The "0.00" default is replaced in initView by the intent extra, which may be null, so later
     * code checks for null before using it.
     */
    private String money = "0.00", shortCardNum; // 账户余额，银行卡尾号
    private String editString; // 输入的提现金额;
    private NiftyDialogBuilder tipsDialog;
    /**
     * num1 is the last parsed partial amount and num2 the parsed balance; num2 stays 0 when money
     * is null or "null", so then any positive amount counts as over the balance.
     */
    private double num1;
    private double num2;
    private ListView lv_my_bank;
    /**
     * Tracks whether lv_my_bank is shown; tv_choose_card toggles it and picking a card resets it
     * to false.
     */
    private boolean isOpen = false;

    private EditText et_code;
    private Button bt_send;
    /**
     * Seconds left before the SMS code may be resent; TimeCountRunnable counts it down and
     * FINISH_TIME sets it back to 60.
     */
    private int time = 60;
    private static final int CIRCLE_TIME = 11;
    private static final int FINISH_TIME = 12;
    @Override
    protected void onDestroy() {
        // Drops any queued countdown runnable or message so none runs against this activity's
        // views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and may touch bt_send.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CIRCLE_TIME:
                // Each tick shows the remaining seconds and schedules the next runnable one second
                // later, so the countdown is a chain: runnable, message, runnable, until time
                // reaches 0.
                bt_send.setText("(" + time + ")重新发送");
                handler.postDelayed(new TimeCountRunnable(), 1000);
                break;
            case FINISH_TIME:
                // Resets the counter and clears pending work so the next press of bt_send starts a
                // fresh 60-second run.
                time = 60;
                handler.removeCallbacksAndMessages(null);
                bt_send.setText("重新发送");
                bt_send.setClickable(true);
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply_transfermoney;
    }

    @Override
    public void initView() {
        // Order matters: money is read from the intent and the views are found before getData,
        // initListener and initData use them.
        setTranslucentStatus();
        setCenterTxt("提现");
        setRightTxt("提现说明");
        Intent intent = getIntent();
        if (intent != null) {
            money = intent.getStringExtra("money");
        }
        client = new BaseClient();
        lv_my_bank = (ListView) findViewById(R.id.lv_my_bank);
        adapter = new CardListAdapter(this, bankList);
        lv_my_bank.setAdapter(adapter);

        account_balance_tv = (TextView) findViewById(R.id.account_balance_tv);
        tv_choose_card = (TextView) findViewById(R.id.tv_choose_card);
        get_method_cb = (CheckBox) findViewById(R.id.get_method_cb);
        all_get_tv = (TextView) findViewById(R.id.all_get_tv);
        part_get_et = (EditText) findViewById(R.id.part_get_et);
        et_code = (EditText) findViewById(R.id.et_code);
        bt_confirm_apply = (Button) findViewById(R.id.bt_confirm_apply);
        bt_send = (Button) findViewById(R.id.bt_send);
        getData();
        initListener(); //初始化监听
        initData(); //初始化数据
    }

    private void initListener() {
        bt_confirm_apply.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        tv_choose_card.setOnClickListener(this);
        lv_my_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Position indexes the current bankList field, which getData replaces with the
                // fetched list.
                currentSelectBank = bankList.get(position);
                // Keeps the last four characters, e.g. a 16-digit card number gives substring(12,
                // 16), its final four digits; the same suffix appears in each adapter row.
                shortCardNum = currentSelectBank.getCard_no().substring(
                        currentSelectBank.getCard_no().length() - 4,
                        currentSelectBank.getCard_no().length());
                tv_choose_card.setText(currentSelectBank.getName() + "("
                        + shortCardNum + ")");
                // Picking a card also collapses the list, matching what a second tap on
                // tv_choose_card does.
                isOpen = false;
                lv_my_bank.setVisibility(View.GONE);
            }
        });
        get_method_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Checked shows the full balance as plain text; unchecked shows the amount field,
                // and checkData then reads that field.
                if (isChecked) {
                    getMethod = 0;
                    all_get_tv.setVisibility(View.VISIBLE);
                    part_get_et.setVisibility(View.GONE);
                } else {
                    getMethod = 1;
                    part_get_et.setVisibility(View.VISIBLE);
                    all_get_tv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // Guards against a missing extra and against the literal string "null"; only then is the
        // balance shown and parsed into num2.
        if (money != null && !money.equals("null")) {
            account_balance_tv.setText("¥" + money);
            all_get_tv.setText(money);
            num2 = Double.valueOf(money);
        }
        part_get_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Reads the field itself rather than s; both hold the same text here.
                editString = part_get_et.getText().toString().trim();
                // Clearing the field leaves the confirm button in whatever enabled state it had
                // before.
                if (!TextUtils.isEmpty(editString)) {
                    try {
                        num1 = Double.valueOf(editString);
                    } catch (NumberFormatException e) {
                        bt_confirm_apply.setEnabled(false);
                        return;
                    }
                    // With a balance of 100.00, typing 150 disables confirm, typing 0 falls into
                    // the next branch and disables it, and typing 50.5 enables it.
                    if (num1 > num2) {
                        ToastManager.makeToast(SupplyTransferMoneyActivity.this, "提现金额超过当前余额");
                        bt_confirm_apply.setEnabled(false);
                    } else if (num1 < 0.0001) {
                        ToastManager.makeToast(SupplyTransferMoneyActivity.this, "提现金额不能小于0");
                        bt_confirm_apply.setEnabled(false);
                    } else {
                        bt_confirm_apply.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 发送网络请求 获取数据
    public void getData() {
        // 获取网络数据
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        // Names the server action in the "ids" parameter and scopes the card list to the logged-in
        // user.
        params.put("ids", "getMyBankcardList");
        params.put("userId", App.user.getUserId());

        client.httpRequest(this, "http://shop.example/controller.do?execute", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // Replaces the bankList field, which the item click handler, the empty-list
                    // check in onClick and getView all read afterwards; any parse error is only
                    // printed, so the list stays as it was.
                    bankList = JsonUtil.getList(object.toString(), "obj",
                            new TypeToken<List<Bank>>() {
                            });
                    adapter.addList(bankList); // 重新加载数据
                    adapter.notifyDataSetChanged(); //刷新界面
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastManager.makeToast(SupplyTransferMoneyActivity.this, "获取银行卡列表失败，请检查网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 密码输入页面返回的结果，密码正确则执行提现
        if (101 == resultCode) {
            boolean correct = data.getExtras().getBoolean("correct");
            boolean exit = data.getExtras().getBoolean("exit");
            // The two flags are independent: "correct" starts the withdrawal request and "exit"
            // closes this screen, and both can act on one return.
            if (correct) {
                goToGetCash();
            }
            if (exit) {
                bt_confirm_apply.setEnabled(true);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_choose_card:
            // Opens the card list only when there are cards; with none it shows a dialog and
            // isOpen stays false.
            if (!isOpen) {
                if (bankList == null || bankList.size() == 0) {
                    PublicDialogUitl.showDialog(this, "温馨提示", "您还没有绑定银行卡，请与相关快递员联系！",
                            null, "确定", null);
                } else {
                    isOpen = true;
                    lv_my_bank.setVisibility(View.VISIBLE);
                }
            } else {
                if (isOpen) {
                    isOpen = false;
                    lv_my_bank.setVisibility(View.GONE);
                }
            }
            break;
        case R.id.bt_send:
            // Blocks further sends until FINISH_TIME makes the button clickable again; the
            // countdown starts one second later, whether or not the SMS request succeeds.
            bt_send.setClickable(false);
            handler.postDelayed(new TimeCountRunnable(), 1000);
            BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                    .getNetRequestParams();
            // The code is sent to the logged-in user's mobile number, which getMoney later pairs
            // with the typed code.
            String mobile = App.user.getMobile();
            params.put("phone", mobile);
            httpHandler = client.httpRequest(
                    SupplyTransferMoneyActivity.this,
                    "https://shop.example/ci/smsController.do?sendSms",
                    params, new Response() {

                        @Override
                        public void onSuccess(Object object) {
                            try {
                                JsonUtil.getRootValueByAction(
                                        object.toString(), "stateCode")
                                        .toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception,
                                String strMsg) {
                            LogUtils.i("exception---->>>" + exception);
                            LogUtils.i("strMsg---->>>" + strMsg);
                        }
                    });
            break;

        case R.id.bt_confirm_apply:
            // All local checks must pass before any network call; checkData also sets editString,
            // the amount that getMoney passes on.
            if (checkData()) {
                getMoney();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 检查输入的合法性
     */
    private boolean checkData() {
        // Two checks: the length must be 4, then the text must be numeric, so "12a4" passes the
        // first and fails the second.
        if (et_code.getText().toString().trim().length() != 4) {
            Toast.makeText(SupplyTransferMoneyActivity.this, "验证码为四位数字..",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!StringUtil.isNumeric(et_code.getText().toString().trim())) {
            Toast.makeText(SupplyTransferMoneyActivity.this, "验证码为四位数字..",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // A card counts as chosen once the picker text differs from the literal 选取, which the item
        // click handler replaces with the bank name and card suffix.
        if (tv_choose_card.getText().toString().trim().equals("选取")) {
            Toast.makeText(this, "请选取您的银行卡", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Full mode sends the balance string unchanged; the partial amount is not checked against
        // the balance here, since the text watcher does that by disabling the confirm button.
        if (getMethod == 0) {
            editString = money;
        } else if (getMethod == 1) {
            editString = part_get_et.getText().toString().trim();
            if (TextUtils.isEmpty(editString)) {
                Toast.makeText(this, "请输入您要提现的金额", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * 校验验证码，通过后进入密码输入页面
     */
    private void getMoney() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // The server gets the mobile number and the 4-digit code joined with no separator, e.g.
        // the mobile number followed by "1234".
        params.put("validateCodeStr",
                App.user.getMobile() + et_code.getText().toString().trim());
        client.httpRequest(
                this, "https://shop.example/ci/validateCodeController.do?validateCode",
                params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            LogUtils.i("object---->>>" + object.toString());

                            String result = (String) JsonUtil
                                    .getRootValueByAction(object.toString(),
                                            "msg");
                            // Only this exact msg string counts as a failed check; any other msg
                            // moves on to password entry.
                            if (result.equals("验证码验证失败")) {
                                ToastManager.makeToast(
                                        SupplyTransferMoneyActivity.this, result);
                            } else {
                                Intent intent = new Intent(
                                        SupplyTransferMoneyActivity.this,
                                        InputPasswdActivity.class);
                                Bundle bundle = new Bundle();
                                // Passes the chosen amount and a "getcash" type to the password
                                // screen; its result comes back to onActivityResult.
                                bundle.putString("money", editString);
                                bundle.putString("type", "getcash");
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception,
                            String strMsg) {
                        LogUtils.i("exception---->>>" + exception);
                        LogUtils.i("strMsg---->>>" + strMsg);
                    }
                });
    }

    /**
     * 开始提现的操作
     */
    private void goToGetCash() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        // The withdrawal uses the merchant id, the amount fixed by checkData, and the id of the
        // selected card.
        params.put("merchantId", App.user.getMerchantId());
        params.put("money", editString);
        params.put("cardId", currentSelectBank.getCardId());

        client.httpRequest(this,
                "https://shop.example/ci/merchantController.do?merchantWithdraw",
                params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            String result = (String) JsonUtil
                                    .getRootValueByAction(object.toString(),
                                            "msg");
                            // Only this exact msg is treated as failure; any other reply is
                            // reported as success and closes the screen.
                            if (result.equals("提现失败")) {
                                ToastManager.makeToast(
                                        SupplyTransferMoneyActivity.this, result);
                            } else {
                                ToastManager
                                        .makeToast(
                                                SupplyTransferMoneyActivity.this,
                                                "提现成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception,
                            String strMsg) {
                        LogUtils.i("exception---->>>" + exception);
                        LogUtils.i("strMsg---->>>" + strMsg);
                        // The withdrawal may still have gone through when the request fails, so
                        // the toast points the user to the withdrawal records.
                        ToastManager.makeToast(SupplyTransferMoneyActivity.this,
                                "提现请求失败，请检查网络后查看提现记录");
                    }
                });
    }

    /**
     * 倒计时效果
     */
    class TimeCountRunnable implements Runnable {

        @Override
        public void run() {
            // Posted to the main-thread handler, so it runs on the UI thread; each run either
            // moves the count down one step or ends the countdown.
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
     * Shows each card's bank name and the last four digits of its card number; getView reads the
     * activity's bankList field, not the list passed to the constructor.
     */
    private class CardListAdapter extends BaseGenericAdapter<Bank> {
        public CardListAdapter(Context context, List<Bank> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Standard holder pattern: a new row is inflated and its TextViews are cached once,
            // and recycled rows reuse the cached views from their tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.bank_list2, null);
                convertView.setTag(holder);

                holder.tv_bank_name = (TextView) convertView
                        .findViewById(R.id.tv_bank_name);
                holder.tv_card_num = (TextView) convertView
                        .findViewById(R.id.tv_card_num);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Bank bank = bankList.get(position);
            // The wide gaps of spaces in both labels are part of the displayed text.
            holder.tv_bank_name.setText("开户银行:          " + bank.getName());
            holder.tv_card_num.setText("银行尾号:          "
                    + bank.getCard_no().substring(
                            bank.getCard_no().length() - 4,
                            bank.getCard_no().length()));
            return convertView;

        }

        class Holder {
            TextView tv_bank_name, tv_card_num;
        }
    }
}
