/*
 * Shows the merchant's income summary and links to the money-related screens. onCreate sets the
 * layout, and initView wires every row to onClick and then calls initData. initData's request
 * fills the money, monthly income, bank-card count and pay-password label, and keeps the money
 * value in moneyTxt. That callback then starts getMeachantMoneyInfo, a second request whose reply
 * rewrites tv_income and fills the withdrawal and deduction totals. moneyTxt is the state shared
 * with the withdraw and recharge screens, and a successful withdrawal reported through
 * onActivityResult reruns initData.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.activity.income.IncomeMoneyActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *
 * 功能：我的收入
 *  
 */
public class GoldIngotActivity extends BaseActivity implements BaseInitData{
	private LinearLayout order,transfer,submit;
	private LinearLayout bankcardBtn;
	private LinearLayout ll_moneyDetails; // 收入明细
	//我的提现
	private LinearLayout layout_mycash;
	private TextView 	 tv_pay;
	private TextView	 tv_payIsSetting;
	private LinearLayout ll_payPassWord;
	
	private TextView tv_income;   // 总收入
	private TextView tv_moneyCount;  //  提现金额
	private TextView tv_takeMoneyCount; // 扣款金额
	/**
	 * Filled from the "money" key by initData and null until that reply arrives; while null or
	 * empty, the withdraw and recharge launches omit the extra entirely.
	 */
	private String 	 moneyTxt; 		// 余额
	private BaseClient client=new BaseClient();
	private Intent intent;
	private TextView money,incomeMoney,num;
	private Dialog tipsDialog;
	/**
	 * Rebuilt on every withdraw or recharge click, so no extra from an earlier launch carries
	 * over.
	 */
	private Bundle	 bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.goldingot);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 充值流水
		case R.id.layout_mycash:
			Intent intent2=new Intent(this, MyCashActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_moneyDetails:
			intent = new Intent(GoldIngotActivity.this, IncomeMoneyActivity.class);
			startActivity(intent);
			break;
		//银行卡按钮
		case R.id.bankcardBtn:
			Intent intent3=new Intent(this, DebitCardActivity.class);
			startActivity(intent3);
			break;
		// 订单流水
		case R.id.order_record:
			Intent intent5=new Intent(this, CashRecordActivity.class);
			startActivity(intent5);
			break;
		case R.id.transfer:
			//转账
			intent=new Intent(GoldIngotActivity.this, WithdrawActivity.class);
			bundle=new Bundle();
			if(!TextUtils.isEmpty(moneyTxt)){
				bundle.putString("currentCash", moneyTxt);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 103);
			break;
			//修改密码
		case R.id.ll_payPassWord:
			Intent intent4=new Intent(this, GoldIngotSettingActivity.class);
			startActivity(intent4);
			break;
		// 充值
		case R.id.submit:
			//充值
			intent=new Intent(GoldIngotActivity.this, TransferMoneyActivity.class);
			bundle=new Bundle();
			if(!TextUtils.isEmpty(moneyTxt)){
				bundle.putString("money", moneyTxt);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("我的收入");
		order=(LinearLayout)findViewById(R.id.order_record);
		transfer=(LinearLayout)findViewById(R.id.transfer);
		submit=(LinearLayout)findViewById(R.id.submit);
		layout_mycash = (LinearLayout)findViewById(R.id.layout_mycash);
		bankcardBtn=(LinearLayout) findViewById(R.id.bankcardBtn);
		tv_payIsSetting=(TextView)findViewById(R.id.tv_payIsSetting);
		ll_payPassWord=(LinearLayout)findViewById(R.id.ll_payPassWord);
		tv_income=(TextView)findViewById(R.id.tv_income);
		tv_moneyCount=(TextView)findViewById(R.id.tv_moneyCount);
		tv_takeMoneyCount=(TextView)findViewById(R.id.tv_takeMoneyCount);
		ll_moneyDetails=(LinearLayout)findViewById(R.id.ll_moneyDetails); // 收入明细
		tv_pay=(TextView)findViewById(R.id.tv_pay);
		order.setOnClickListener(this);
		transfer.setOnClickListener(this);
		submit.setOnClickListener(this);
		layout_mycash.setOnClickListener(this);
		bankcardBtn.setOnClickListener(this);
		ll_payPassWord.setOnClickListener(this);
		ll_moneyDetails.setOnClickListener(this);
		money=(TextView) findViewById(R.id.money);
		incomeMoney=(TextView) findViewById(R.id.incomemoney);
		num=(TextView) findViewById(R.id.num);
		// Runs last because the response callbacks write into the views bound above.
		initData(null);
	}
/**
 * 我的钱数
 */
	public void getMeachantMoneyInfo(){
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		// This request identifies the account with App.getMerchantId(), while initData sends
		// App.getUserId().
		params.put("userId", App.getMerchantId());
		client.httpRequest(this, "http://api.waimai.example/wUserController.do?getBalanceNew", params, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				if(object!=null){
					try {
						JSONObject jObject=new JSONObject(object.toString());
						// The figures sit under "obj"; if that object is missing, the
						// JSONException is caught and the three views keep their old text, and
						// optString gives "" for any absent key.
						jObject=jObject.getJSONObject("obj");
						tv_income.setText(jObject.optString("balance"));
						tv_moneyCount.setText(jObject.optString("withdrawal"));
						tv_takeMoneyCount.setText(jObject.optString("deduct"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Failures are ignored, so the views keep whatever initData last wrote.
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean	 transferSuccess=false;
		//如果提现成功
		if(104==resultCode){
			// getBoolean returns false when the flag is absent, so only an explicit true reloads
			// the data.
			transferSuccess=data.getExtras().getBoolean("transferSuccess");
			//提现成功则刷新数据
			if (transferSuccess) {
				// 重新刷新数据
				initData(null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void initData(Object obj) {
		LogUtils.i("initData--22--<<>>");
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getMyMoneyMessage");
		params.put("userId", App.getUserId());
		client.httpRequest(this, "http://api.waimai.example/controller.do?execute", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					// A null reply is treated as a zero balance: a toast is shown and the withdraw
					// and recharge rows are made unclickable, and nothing in this class makes them
					// clickable again.
					if(object==null){
						ToastManager.makeToast(GoldIngotActivity.this, "您的余额为0不能提现");
						transfer.setClickable(false);
						submit.setClickable(false);
						return;
					}
					// The (String) casts below throw ClassCastException for a non-string value,
					// and the outer catch then skips every later step.
					Map<String, Object> keys=JsonUtil.getValues((String)object, "getMyMoneyMessage");
					String incomeMonth=(String)keys.get("incomeMonth");
					moneyTxt=(String)keys.get("money");
					String num_bankcard=(String)keys.get("num_bankcard");
					String pay_password_flag =(String)keys.get("pay_password_flag");
					// A missing "incomeMoney" key throws NullPointerException here, which jumps to
					// the catch and also skips the second request.
					tv_income.setText(keys.get("incomeMoney").toString()+"元");
					// Fired before the remaining fields are set; when its reply arrives it
					// replaces this tv_income text, without the "元" suffix.
					getMeachantMoneyInfo();
					// The server may send the literal text "null", which is handled like a missing
					// value and shown as blank.
					if((moneyTxt!=null)&&!(moneyTxt.equals("null"))){
						money.setText(""+moneyTxt);
					}else{
						money.setText("");
					}
					if(incomeMonth != null && !incomeMonth.equals("null")){
						incomeMoney.setText(""+incomeMonth);
					}else{
						incomeMoney.setText("");
					}
					if((num_bankcard!=null)&&!(num_bankcard.equals("null"))){
						num.setText(""+num_bankcard);
					}else{
						// The card count falls back to "0" rather than blank.
						num.setText("0");
					}
					
					// "0" means no pay password and opens a prompt leading to the settings screen,
					// "1" means set, and any other value leaves the label unchanged; a null flag
					// throws, but only after the fields above are filled.
					if(pay_password_flag.equals("0") ) {
						tv_payIsSetting.setText("未设置");
						// The dialog is kept in a field so its own click listener can dismiss it
						// after starting the settings screen.
						tipsDialog = CustomDialog.tipsDialog(GoldIngotActivity.this,
								"付款密码未设置,您要设置吗？", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(GoldIngotActivity.this, GoldIngotSettingActivity.class));
										tipsDialog.dismiss();

									}
								});
					} else if(pay_password_flag.equals("1") ) {
						tv_payIsSetting.setText("已设置");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}
	
	
	
}
