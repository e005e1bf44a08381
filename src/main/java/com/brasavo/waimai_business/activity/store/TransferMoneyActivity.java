/*
 * Runs a cash-withdrawal screen: it takes the account balance from the launching intent, loads the
 * user's bank cards, and lets the user withdraw either the whole balance or a typed amount to a
 * chosen card. onCreate wires views, loads cards and sets listeners; a text watcher keeps the
 * confirm button in step with the typed amount. The send button starts a Handler-driven countdown
 * and requests an SMS code; confirm runs checkData, then getMoney checks the code with the server
 * and opens InputPasswdActivity. Its result comes back through onActivityResult, and a correct
 * password leads to goToGetCash, which submits the withdrawal. The amount sent is the editString
 * field, set last by checkData.
 */
package com.brasavo.waimai_business.activity.store;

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
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.Bank;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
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

public class TransferMoneyActivity extends BaseActivity {
    /**
     * The label doubles as the selection state: checkData treats the text 选取 as no card chosen,
     * and it is overwritten with name and last four digits once a card is picked or the list
     * loads.
     */
    private TextView tv_choose_card ; // 选择银行卡
    private ListView lv_my_bank ;     // 银行卡列表
    private EditText part_get_et ;    // 要提现的金额
    private EditText et_code ;        // 验证码
    private TextView account_balance_tv ;  // 账户余额
    private TextView all_get_tv ;     // 全部提现（账户余额）
    private CheckBox get_money_method_cb ;  // 全部/部分提现
    private Button bt_confirm_apply ; // 确认申请
    private Button bt_send ;          // 发送验证码
    private TextView alert_info_tv ;  // 底部提示信息
    private BaseClient client;        // 网络请求对象
    /**
     * Kept as the raw string from the intent; in full-withdrawal mode this exact string is the
     * amount submitted.
     */
    private String money ;            // 账户余额
    private List<Bank> bankList = new ArrayList<>() ;
    private CardListAdapter adapter ;
    private Bank currentSelectBank ;  // 选中的银行卡
    private String shortCardNum ;     // 银行卡后四位
    /**
     * True while the card list is shown, so a tap on the card label closes the list instead of
     * reopening it.
     */
    private boolean isOpen = false ;
    /**
     * Set when the card request or its parsing fails; the next tap on the card label then retries
     * getData instead of opening an empty list.
     */
    private boolean bankListFailed = false ; // 银行卡信息获取失败
    // 验证码倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CIRCLE_TIME:
                    bt_send.setText("(" + time + ")重新发送");
                    TransferMoneyActivity.this.handler.postDelayed(new TimeCountRunnable(), 1000L);
                    break;
                case FINISH_TIME:
                    time = 60;
                    // Clears any pending runnable so the loop stops, and the counter can start
                    // again from 60 on the next send.
                    TransferMoneyActivity.this.handler.removeCallbacksAndMessages(null);
                    bt_send.setText("重新发送");
                    bt_send.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Seconds left on the resend countdown; only TimeCountRunnable decrements it and only
     * FINISH_TIME resets it.
     */
    private int time = 60 ;
    private static final int CIRCLE_TIME = 11;
    private static final int FINISH_TIME = 12;
    private HttpHandler<String> httpHandler;
    private Context mContext ;
    /**
     * num1 is the last parsed typed amount and num2 the balance; num2 stays 0 when no usable
     * balance arrived, so any positive typed amount is then rejected as over the balance.
     */
    private double num1 , num2 ;
    /**
     * Holds the amount that will be shown to the password page and sent to the server; checkData
     * rewrites it just before submission.
     */
    private String editString ;
    private int getMethod = 1 ; // 提现方式, 1 部分提现，0 全部提现
    private NiftyDialogBuilder tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_cash_detail_submit);
        mContext = this ;
        Intent intent = getIntent() ;
        if(intent != null){
            money = intent.getStringExtra("money") ;
        }
        initView();
        getData();
        initListener() ;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown runnables and messages so they do not fire against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initListener() {
        bt_confirm_apply.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        tv_choose_card.setOnClickListener(this);
        // 银行卡列表点击
        lv_my_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentSelectBank = bankList.get(position);
                // Takes the last four characters of the card number, so a card number with fewer
                // than four characters would throw here.
                shortCardNum = currentSelectBank.getCard_no().substring(currentSelectBank.getCard_no().length() - 4,currentSelectBank.getCard_no().length());
                tv_choose_card.setText(currentSelectBank.getName()+"("+shortCardNum+")" );
                isOpen = false ;
                lv_my_bank.setVisibility(View.GONE);
            }
        });
        // 全部/部分提现监听
        get_money_method_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means full withdrawal: the balance is the amount, so confirm is enabled
                // without looking at the typed field.
                if(isChecked){  // 全部提现
                    getMethod = 0 ;
                    bt_confirm_apply.setEnabled(true);
                    all_get_tv.setVisibility(View.VISIBLE);
                    part_get_et.setVisibility(View.GONE);
                }else{ // 部分提现
                    getMethod = 1 ;
                    // Setting the field to its own text fires onTextChanged, which re-runs the
                    // amount checks and restores the correct button state after leaving full mode.
                    part_get_et.setText(part_get_et.getText());
                    part_get_et.setVisibility(View.VISIBLE);
                    all_get_tv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // The string "null" is treated like a missing extra, leaving num2 at 0 and the balance
        // view unchanged.
        if(money != null && !money.equals("null")){
            account_balance_tv.setText("￥"+ DataUtil.getTwo(Double.parseDouble(money))); // 账户余额
            all_get_tv.setText(money) ;// 全部提现
            num2 = Double.valueOf(money);
        }

        // 编辑框动态调整确定按钮可不可点
        part_get_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with balance 100.5: "120" exceeds num2 and disables confirm, "0" falls
                // under 0.0001 and disables it, "50" enables it, and "abc" fails to parse and
                // disables it. An empty field changes nothing, so the button keeps its last state.
                editString = part_get_et.getText().toString().trim() ;
                if(!TextUtils.isEmpty(editString)){
                    try {
                        num1 = Double.valueOf(editString);
                    } catch (NumberFormatException e) {
                        bt_confirm_apply.setEnabled(false);
                        return;
                    }
                    if(num1 > num2){
                        ToastManager.makeToast(TransferMoneyActivity.this, "提现金额超过当前余额");
                        bt_confirm_apply.setEnabled(false);
                    }else if(num1 < 0.0001){
                        ToastManager.makeToast(TransferMoneyActivity.this,"提现金额不能小于0");
                        bt_confirm_apply.setEnabled(false);
                    }else{
                        bt_confirm_apply.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*获取银行卡信息*/
    public void getData() {
        // Fetches the user's bank cards; the response's "obj" array is read as a list of Bank
        // through a Gson TypeToken.
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("ids", "getMyBankcardList");
        params.put("userId",App.user.getUserId());
        client.httpRequest(this, "http://api.waimai.example/controller.do?execute", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    bankListFailed = false ;
                    // Replaces the list reference, which is why getView reads this field rather
                    // than the list handed to the adapter's constructor.
                    bankList = JsonUtil.getList(object.toString(), "obj", new TypeToken<List<Bank>>() {
                    });
                    // The first card becomes the default choice, so with cards present the user
                    // can confirm without opening the list.
                    if(bankList.size() > 0 ){
                        currentSelectBank = bankList.get(0); // 展示的默认借记卡
                        shortCardNum = currentSelectBank.getCard_no().substring(currentSelectBank.getCard_no().length() - 4,currentSelectBank.getCard_no().length());
                        tv_choose_card.setText(currentSelectBank.getName()+"("+shortCardNum+")" );
                    }
                    adapter.addList(bankList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing problem, including a malformed card number, marks the load as
                    // failed so the card label triggers a retry.
                    bankListFailed = true ;
                    ToastManager.makeToast(TransferMoneyActivity.this, "银行卡信息获取失败");
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                bankListFailed = true ;
                ToastManager.makeToast(TransferMoneyActivity.this, "银行卡信息获取失败");
            }
        });
    }

    /*接受支付密码输入页面回调过来的数据*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 101 is handled; the password page reports through the booleans
        // "correct" and "exit", and both may be acted on in one result.
        if(101 == resultCode){
            boolean correct = data.getExtras().getBoolean("correct");
            boolean exit = data.getExtras().getBoolean("exit");
            if(correct){
                // 申请提现
                goToGetCash();
            }
            // On exit the screen closes; re-enabling confirm first leaves the button usable in
            // case the activity is shown again.
            if(exit){
                bt_confirm_apply.setEnabled(true);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_card:
                // A closed list opens only when cards loaded and at least one exists; a failed
                // load retries, and an empty list shows a notice instead.
                if(!isOpen){
                    if(bankListFailed){ // 银行卡信息获取失败
                        ToastManager.makeToast(TransferMoneyActivity.this, "银行卡信息获取失败，请稍后重试");
                        getData();
                    }else if(bankList == null || bankList.size() == 0){ // 没有绑定银行卡
                        PublicDialogUitl.showDialog(TransferMoneyActivity.this,"温馨提示","您还没有绑定银行卡，请与相关快递员联系！",null,"确定",null);
                    }else{ // 绑定了银行卡
                        isOpen = true ;
                        lv_my_bank.setVisibility(View.VISIBLE);
                    }
                }else{
                    isOpen = false ;
                    lv_my_bank.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_send: // 验证码
                // The button stays unclickable until the countdown's FINISH_TIME handling. The
                // first tick comes after one second, so the label reads 59 down to 0, and the
                // finish step runs on the tick after 0.
                bt_send.setClickable(false);
                handler.postDelayed(new TimeCountRunnable(), 1000);
                BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                params.put("phone", App.user.getMobile());
                httpHandler = client.httpRequest(TransferMoneyActivity.this, "http://api.waimai.example/ci/smsController.do?sendSms", params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            // The state code is read but not acted on; the countdown runs whatever
                            // the response says.
                            JsonUtil.getRootValueByAction(object.toString(), "stateCode").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        LogUtils.i("exception---->>>"+exception);
                        LogUtils.i("strMsg---->>>"+strMsg);
                    }
                });
                break ;

            case R.id.bt_confirm_apply:
                if(checkData()){
                    getMoney() ;
                }
                break ;
        }
    }

    /**
     * Checks run in this order: amount, code present, code length 4, code numeric, card chosen.
     * Each failure shows a toast and returns false, so only the first problem is reported.
     */
    private boolean checkData() {
        boolean valid = false ;
        if(getMethod == 0){ // 全部提现
            // Full mode sends the balance string itself; for store type 4 a balance over 50000.00
            // blocks the request.
            editString = money ;
            if(App.user.getStoreType() == 4 && num2 > 50000.00){ // 该类店铺限额5万
                Toast.makeText(mContext,"提现金额最低不能超过50000.00元",Toast.LENGTH_LONG).show(); return valid ;
            }
        }else if(getMethod == 1){// 部分提现
            // Partial mode re-reads the field rather than trusting the watcher, since confirm may
            // still be enabled from an earlier valid value.
            editString = part_get_et.getText().toString().trim();
            if (TextUtils.isEmpty(editString)) {
                Toast.makeText(this, "请输入您要提现的金额", Toast.LENGTH_SHORT).show(); return valid ;
            }else if(App.user.getStoreType() == 4 && Double.parseDouble(editString) > 50000.00){ // 该类店铺限额5万
                Toast.makeText(mContext,"提现金额最低不能超过50000.00元",Toast.LENGTH_LONG).show(); return valid ;
            }
        }
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            Toast.makeText(this, "请输入验证码..", Toast.LENGTH_SHORT).show(); return valid ;
        }else if(et_code.getText().toString().trim().length() != 4){
            Toast.makeText(this, "验证码为四位数字..", Toast.LENGTH_SHORT).show(); return valid ;
        }else if(!StringUtil.isNumeric(et_code.getText().toString().trim())){
            Toast.makeText(this, "验证码为四位数字...", Toast.LENGTH_SHORT).show(); return valid ;
        }else if(tv_choose_card.getText().toString().trim().equals("选取")){
            Toast.makeText(this, "请选取您的银行卡", Toast.LENGTH_SHORT).show(); return valid ;
        }
        return true ;
    }

    private void showPassInputDialog() {
        Toast.makeText(mContext,editString,Toast.LENGTH_SHORT).show();
        PublicDialogUitl.showPassWordInputDialog(mContext, editString, new PublicDialogUitl.InputPassCallBack() {
            @Override
            public void inputPassFinish(final String inputPass) {
                Toast.makeText(mContext,inputPass,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Verifies the SMS code with the server before the password step; the withdrawal itself
     * happens only after InputPasswdActivity returns.
     */
    private void getMoney() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // The server receives mobile and code joined with no separator, so mobile M and code 1234
        // give M1234.
        params.put("validateCodeStr",App.user.getMobile()+et_code.getText().toString().trim());
        client.httpRequest(TransferMoneyActivity.this, "https://api.waimai.example/ci/validateCodeController.do?validateCode", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    LogUtils.i("object---->>>" + object.toString());
                    String result = (String) JsonUtil.getRootValueByAction(object.toString(), "msg");
                    // Only this exact failure text stops the flow; any other "msg" value is taken
                    // as a passed check and moves on to the password page.
                    if(result.equals("验证码验证失败")){
                        ToastManager.makeToast(TransferMoneyActivity.this, result);
                    }else{
                        Intent intent = new Intent(TransferMoneyActivity.this, InputPasswdActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("money", editString);
                        bundle.putString("type", "getcash");
                        intent.putExtras(bundle);
                        // Request code 100 is sent, but onActivityResult decides on the result
                        // code 101 alone.
                        startActivityForResult(intent, 100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                LogUtils.i("exception---->>>" + exception);
                LogUtils.i("strMsg---->>>" + strMsg);
                ToastUtil.showToast(mContext, strMsg);
            }
        });
    }

    /**
     * Submits the withdrawal with the merchant id, the amount in editString and the selected
     * card's id; it relies on checkData having confirmed that a card was chosen.
     */
    private void goToGetCash() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("merchantId",App.user.getMerchantId());
        params.put("money",editString);
        params.put("cardId",currentSelectBank.getCardId());
        client.httpRequest(TransferMoneyActivity.this, "https://api.waimai.example/ci/merchantController.do?merchantWithdraw", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    String result = (String) JsonUtil.getRootValueByAction(object.toString(), "msg");
                    // As in getMoney, only the exact failure text counts as failure; any other
                    // message is shown as success, then the record screen opens and this screen
                    // closes.
                    if(result.equals("提现失败")){
                        ToastManager.makeToast(TransferMoneyActivity.this, result);
                    }else{
                        ToastManager.makeToast(TransferMoneyActivity.this , "提现成功");
                        startActivity(new Intent(mContext,CashRecordActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                LogUtils.i("exception---->>>" + exception);
                LogUtils.i("strMsg---->>>" + strMsg);
                ToastManager.makeToast(TransferMoneyActivity.this, "提现失败");
            }
        });
    }

    /*发送验证码相关*/
    class TimeCountRunnable implements Runnable {
        @Override
        public void run() {
            if (time > 0) {
                time--;
                Message message = TransferMoneyActivity.this.handler.obtainMessage();
                message.what = CIRCLE_TIME;
                TransferMoneyActivity.this.handler.sendMessage(message);
            } else {
                Message msg = TransferMoneyActivity.this.handler.obtainMessage();
                msg.what = FINISH_TIME;
                TransferMoneyActivity.this.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void initView() {
        setLeftBtn("");
        setCenterBtn("申请提现");
        // The client must exist before getData runs, since both the card request and later
        // requests go through it.
        client = new BaseClient();
        lv_my_bank = (ListView) findViewById(R.id.lv_my_bank) ;  // 银行卡信息列表
        // The adapter starts with the empty initial list; getData later adds the loaded cards and
        // refreshes it.
        adapter = new CardListAdapter(TransferMoneyActivity.this , bankList) ; // 银行卡信息列表适配器
        lv_my_bank.setAdapter(adapter);
        account_balance_tv = (TextView) findViewById(R.id.account_balance_tv) ; // 账户余额
        tv_choose_card = (TextView) findViewById(R.id.tv_choose_card) ; // 选择卡
        alert_info_tv = (TextView) findViewById(R.id.alert_info_tv) ; // 提示信息
        get_money_method_cb = (CheckBox) findViewById(R.id.get_money_method_cb) ; // 提现方式
        all_get_tv = (TextView) findViewById(R.id.all_get_tv) ; // 全部提现
        part_get_et = (EditText) findViewById(R.id.part_get_et) ; // 部分提现
        et_code = (EditText) findViewById(R.id.et_code) ;        // 验证码
        bt_confirm_apply = (Button) findViewById(R.id.bt_confirm_apply) ; // 申请提现
        bt_send = (Button) findViewById(R.id.bt_send) ;   // 发送验证码
        // The same store-type check as in checkData decides whether the 50000.00 daily-limit
        // notice is shown.
        if(App.user.getStoreType() == 4){ // 该类店铺限额5万
            alert_info_tv.setText("注意：每天提现一次,提现金额最多不能超过50000.00元");
        }
    }

    /**
     * Renders each card as bank name plus last four digits, reusing row views through a tag-held
     * Holder.
     */
    private class CardListAdapter extends BaseGenericAdapter<Bank> {
        public CardListAdapter(Context context, List<Bank> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // A fresh row is inflated only when no recycled view is offered; recycled rows reuse
            // the Holder stored in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bank_list2, null);
                holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
                holder.tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Reads from the activity's bankList, which getData replaces after loading, instead of
            // the list passed to the constructor.
            Bank bank = bankList.get(position);
            holder.tv_bank_name.setText("开户银行:          "+bank.getName());
            holder.tv_card_num.setText("银行尾号:          "+bank.getCard_no().substring(bank.getCard_no().length() - 4, bank.getCard_no().length()));
            return convertView;
        }

        class Holder {

            TextView tv_bank_name, tv_card_num;

        }
    }
}
