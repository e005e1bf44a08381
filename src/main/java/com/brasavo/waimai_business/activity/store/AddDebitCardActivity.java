/*
 * Provides the screen for adding a settlement bank card. On open it loads the bank list from the
 * server into `banks` and shows the first bank's name. The user can pick another bank in
 * ChooseDebitCardActivity, and the returned index is mapped back into `banks`. On save, the fields
 * are checked in a fixed order. The server is then asked whether the card number is already bound,
 * and only a count of zero leads to the insert request, which closes the screen when it succeeds.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.Banks;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.CommonAdapter;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.brasavo.waimai_business.widget.CustomListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class AddDebitCardActivity extends BaseActivity implements BaseInitData{

	/**
	 * Trimmed field values taken when save is pressed; verifyCardInfo sends cardNumString, while
	 * saveCard reads the EditTexts again itself.
	 */
	String cardNumString;
	String usernameString;
	String phoneNumString;
	String openingBankString;
	private BaseClient client = new BaseClient();
	
	private LinearLayout selectBtn;
	private ImageView iv_bank_photo2 ;
	private TextView bankName;
	private EditText cardNum;
	private EditText phoneNum;
	private EditText userName;
	private EditText openingBank;
	private Dialog loadingDialog;
	
	private CustomListView cardList;
	private CommonAdapter<Banks> adapter;
	/**
	 * Filled by initData from the server response; null until that request succeeds, and indexed
	 * by the position the bank chooser returns.
	 */
	private List<Banks> banks;
	private ScrollView sv_add_card ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_debitcard_activity);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Save button in the title bar, registered through setRightBtn with this activity as
		// listener. Checks run in order and the first failing one shows its toast and leaves the
		// switch, so only one message appears per press.
		case R.id.title_select_tv:  // right button on click
			//先进行卡号验证，再添加
			cardNumString = cardNum.getText().toString().trim();
			usernameString = userName.getText().toString().trim();
			phoneNumString = phoneNum.getText().toString().trim();
			openingBankString = openingBank.getText().toString().trim();
			if (cardNumString == null || cardNumString.equals("") ) {
				Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
				break ;
			}
			// The whole string must be 16 to 19 digits, since matches() covers the entire input:
			// "6222000011112222" (16 digits) passes, while a 15-digit number or one with spaces
			// fails.
			Pattern p=  Pattern.compile("[0-9]{16,19}");  
			Matcher m = p.matcher(cardNumString);
			if (!m.matches()) {
				Toast.makeText(this, "银行卡格式错误", Toast.LENGTH_SHORT).show();
				break ;
			}
			if (usernameString == null || usernameString.equals("") ) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				break ;
			}
			
			if (phoneNumString == null || phoneNumString.equals("") ) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				break ;
			}
			if (!StringUtil.isMobile(phoneNumString)) {
				Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
				break ;
			}
			if (openingBankString == null || openingBankString.equals("") ) {
				Toast.makeText(this, "开户行不能为空", Toast.LENGTH_SHORT).show();
				break ;
			}
			//进行添加结算银行卡验证
			verifyCardInfo();
			break;
		case R.id.selectBtn:
			selectBtn.setVisibility(View.GONE);
			cardList.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void initView(){
		setLeftBtn("新的结算卡");
		setRightBtn("保存", this);
		
		selectBtn = (LinearLayout) findViewById(R.id.selectBtn);
		iv_bank_photo2 = (ImageView) findViewById(R.id.iv_bank_photo2) ;
		bankName = (TextView) findViewById(R.id.bankName);
		cardNum = (EditText) findViewById(R.id.cardNum);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		userName = (EditText) findViewById(R.id.userName);
		openingBank = (EditText) findViewById(R.id.et_openingBank);
		// Opens the bank chooser, passing the current list as a Serializable extra under "banks",
		// with request code 105.
		selectBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(AddDebitCardActivity.this,ChooseDebitCardActivity.class) ;
				Bundle bundle = new Bundle();
				bundle.putSerializable("banks", (Serializable)banks);
				intent.putExtras(bundle);
				startActivityForResult(intent, 105);
			}

		});
		selectBtn.setVisibility(View.VISIBLE);
		
		// Loads the bank list as soon as the views are bound, because its result sets the bankName
		// label.
		initData(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on result code 104 rather than the request code; "bank_position" indexes into
		// banks, so 2 picks the third bank, and its logo loads with gongshang_bank as placeholder
		// only when the URL is non-null.
		if(104 == resultCode){
			int bank_position =  data.getExtras().getInt("bank_position");
			bankName.setText(banks.get(bank_position).getName());
			 if (banks.get(bank_position).getLogo_url() != null) {
			    ImageLoaders.display(AddDebitCardActivity.this, iv_bank_photo2, banks.get(bank_position).getLogo_url() ,R.drawable.gongshang_bank);
		}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void verifyCardInfo() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// The "ids" value names the server operation; this one checks the card number for the
		// current user.
		params.put("ids", "verifyBindingBankcard");
		params.put("uId", App.user.getUserId());
		params.put("num", cardNumString);
		client.httpRequest(AddDebitCardActivity.this, "https://shop-api.example/controller.do?execute", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					// The result under "verifyBindingBankcard" carries a "count(1)" value; "0"
					// means no existing binding and saving goes ahead, any other count such as "1"
					// reports the card as already bound.
					if (JsonUtil.getValues(object.toString(), "verifyBindingBankcard").get("count(1)").toString().equals("0")) {
						//验证成功，开始添加银行卡
						saveCard();
					}
					else {
						Toast.makeText(AddDebitCardActivity.this, "银行卡已被绑定", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddDebitCardActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}
			

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}
	
	
	/**
	 * 保存银行卡
	 */
	public void saveCard(){

		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "InsertBankCard");
		params.put("userId",App.getUserId());  // 用户id
		// Sends whatever name the label shows: the first bank from initData or the one picked in
		// the chooser.
		params.put("bankName",bankName.getText().toString());
		params.put("cardNo", cardNum.getText().toString());
		params.put("userName", userName.getText().toString());
		params.put("phone", phoneNum.getText().toString());
		params.put("openingBank", openingBank.getText().toString().trim());
		client.httpRequest(AddDebitCardActivity.this, "https://shop-api.example/controller.do?execute", params, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				// Any success response ends the activity; the response body is not examined.
				finish();//结束当前添加银行卡Activity
				Toast.makeText(AddDebitCardActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Toast.makeText(AddDebitCardActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	
	
	
	@Override
	public void initData(Object obj) {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getAllBankList");
		// Asks for the full bank list with the "getAllBankList" operation.
		client.httpRequest(AddDebitCardActivity.this, "http://shop-api.example/controller.do?execute", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					// Parses the list under the "getAllBankList" key. If the list is empty,
					// banks.get(0) throws and the catch leaves the label as it was.
					banks = JsonUtil.getList(object.toString(), "getAllBankList", new TypeToken<List<Banks>>(){});
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					bankName.setText(banks.get(0).getName());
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
