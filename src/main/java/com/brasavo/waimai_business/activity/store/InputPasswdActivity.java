/*
 * Collects a six-digit payment password and checks it in two network steps before returning a
 * verdict to its caller. The caller's "money" extra is displayed, and its "type" extra picks the
 * result code. Typing updates passwdString through the GridPasswordView listener. OK first runs
 * checkUserIsHavePayPasswd, and only a count of 0 from it leads to checkPayPasswdIsCorrect, which
 * hashes the entry and sets the result on a match. A first back press opens an exit prompt that
 * also returns a result.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import gridpasswordview.GridPasswordView;

import org.json.JSONArray;
import org.json.JSONObject;

public class InputPasswdActivity extends Activity implements View.OnClickListener{
	
	private TextView tv_money;
	private Button bt_ok,bt_cancel;
	private GridPasswordView	 gpvNormal;
	/**
	 * Starts empty, so pressing OK before typing fails the length check below.
	 */
	private String 	 passwdString="";
	private String 	 msg ;
	private int  	 passwdLength=0;
	private NiftyDialogBuilder tipsDialog;
	private BaseClient client;
	/**
	 * "getcash" makes a successful check return 101 and any other non-empty type returns 102; when
	 * empty, a correct password leaves the screen open with no result.
	 */
	private String		type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputpasswd);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		Intent intent=getIntent();
		if (intent != null) {
			String money=intent.getStringExtra("money");
			type=intent.getStringExtra("type");
			LogUtils.i("money--->>>"+money);
			tv_money.setText(money);
		}
	}
	private void initView() {
		client=new BaseClient();
		tv_money=(TextView)findViewById(R.id.tv_money);
		bt_ok=(Button)findViewById(R.id.bt_ok);
		bt_cancel=(Button)findViewById(R.id.bt_cancel);
		gpvNormal=(GridPasswordView)findViewById(R.id.gpv_normal);
	}
	

	private void initListener() {
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		gpvNormal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onMaxLength(String psw) {
				
			}
			
			@Override
			public void onChanged(String psw) {
				LogUtils.i("editText--->>>"+psw.length());
				passwdString=psw;
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			finish();
			break;
		case R.id.bt_ok:
			passwdLength=passwdString.length();
			// Only lengths under six are rejected here.
			if (passwdLength<6) {
				ToastManager.makeToast(InputPasswdActivity.this, "请正确输入六位密码");
			}else{
				// 检测是否已经设置了支付密码,如果已经设置了检测填写的密码是否正确
				checkUserIsHavePayPasswd();
			}
			break;

		default:
			break;
		}
	}
/**
 * 检测是否已经设置了支付密码
 */
	private void checkUserIsHavePayPasswd() {
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids","VerifyExistPayPassWord");
		params.put("userId", App.user.getUserId());
		client.httpRequest(InputPasswdActivity.this, "http://api.waimai.example/controller.do?execute", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObject=new JSONObject(object.toString());
					JSONArray jArray=jsonObject.optJSONArray("obj");
					// Both steps read "count" from the first element of the "obj" array; a missing
					// array or element throws, the catch swallows it, and the user sees nothing.
					jsonObject=jArray.optJSONObject(0);
					int stateCode=jsonObject.getInt("count");
					// Only a count of 0 goes on to verification; any other count clears the grid
					// and offers to set a password.
					if (stateCode==0) {
						checkPayPasswdIsCorrect(passwdString);
					}else{
						//清空gridpasswordview密码
						gpvNormal.clearPassword();
						msg = "还没设置付款密码噢"+"\n"+"是否马上设置付款密码？";
						tipsDialog = CustomDialog.tipsDialog(InputPasswdActivity.this, msg, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipsDialog.dismiss();
								Intent intent=new Intent(InputPasswdActivity.this, FoundPayPassWordActivity.class);
								Bundle bundle=new Bundle();
								// Marks the recovery screen as opened from this path; the
								// wrong-password path below sends "FINDING" instead.
								bundle.putString("FROM", "SETTING");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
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

	public void checkPayPasswdIsCorrect(String passwd){
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "existPayPass");
		// This step sends the id as lowercase "userid", unlike the "userId" key in the first step.
		params.put("userid", App.user.getUserId());
		// The typed digits with a fixed suffix appended are MD5-hashed, so only the hash is sent.
		params.put("pay_password", MD5.GetMD5Code(passwd+"<PAY_PASSWORD_SALT>"));
		client.httpRequest(InputPasswdActivity.this, "https://api.waimai.example/controller.do?execute", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObject=new JSONObject(object.toString());
					JSONArray jArray=jsonObject.optJSONArray("obj");
					jsonObject=jArray.optJSONObject(0);
					int stateCode=jsonObject.getInt("count");
					// A count of 1 means the hash matched.
					if (stateCode==1) {
						if (!TextUtils.isEmpty(type)) {
							if (type.equals("getcash")) {
								Intent intent=new Intent();
								intent.putExtra("correct", true);
								// The caller tells success apart by this code and the "correct"
								// extra.
								setResult(101,intent);
								finish();
							}else {
								Intent intent=new Intent();
								intent.putExtra("correct", true);
								setResult(102,intent);
								finish();
							}
						}
					}else{
						//清空gridpasswordview密码
						gpvNormal.clearPassword();
						gpvNormal.clearPassword();
						msg = "密码输入错误噢"+"\n"+"是否马上找回付款密码？";
						tipsDialog = CustomDialog.tipsDialog(InputPasswdActivity.this, msg, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipsDialog.dismiss();
								Intent intent=new Intent(InputPasswdActivity.this, FoundPayPassWordActivity.class);
								intent.putExtra("FROM", "FINDING");
								startActivity(intent);
							}
						});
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
	// 按下back键,即为退出
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Also reports result code 101, so a caller using "getcash" must check the "exit" or "correct"
	 * extra to tell cancel from success.
	 */
	private void showExitCashDialog() {
		msg = "是否退出付款？";
		tipsDialog = CustomDialog.tipsDialog(InputPasswdActivity.this, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.dismiss();
				Intent intent=new Intent();
				intent.putExtra("exit", true);
				setResult(101, intent);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按了返回键事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitCashDialog();
		}
		return false;
	}
}
