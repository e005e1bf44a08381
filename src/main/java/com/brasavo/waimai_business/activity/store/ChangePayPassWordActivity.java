/*
 * Lets a merchant change the payment password, using an SMS verification code sent to the mobile
 * number on App.user. Tapping the code button disables it, requests a code and starts a one-second
 * countdown run by TimeCountRunnable and handler, which re-enables the button when the count ends.
 * Tapping save checks the password fields, shows a loading dialog, and sends the old and new
 * passwords as MD5 digests of the password plus a fixed suffix, together with the code. If the
 * server reports success, the screen closes.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePayPassWordActivity extends BaseActivity {
	
	private BaseClient client;
	private Dialog dialog;
	private EditText phone;
	private EditText tv_code;
	private EditText prePwd;
	private EditText nowPwd;
	private EditText nowPwdAgain;
	private Button getCode;
	/**
	 * Holds only the request started by sendCode, so dismissing the loading dialog cancels that
	 * request and not the password change.
	 */
	private HttpHandler<String> httpHandler;
	
	private static final int CIRCLE_TIME= 11;
	private static final int FINISH_TIME= 12;
	/**
	 * Seconds left in the countdown; the finish step resets it to 60.
	 */
	private int time=60;
	
    private Handler handler = new Handler(){
    	
		 public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   switch (msg.what) {
			// Each tick shows the seconds left and posts the next tick one second later, so the
			// chain keeps itself going until time reaches 0.
			case CIRCLE_TIME:
				getCode.setText("("+time+")重新发送");
				handler.postDelayed(new TimeCountRunnable(), 1000);
				break;

			case FINISH_TIME:
				time=60;
				// Removes any pending tick before the button is enabled again, so the next click
				// starts one fresh chain.
				handler.removeCallbacksAndMessages(null);
				getCode.setText("重新发送");
				getCode.setClickable(true);
				break;
			}
		 }
	};
	/**
	 * One countdown step: it lowers time and asks for a display update, or asks to finish once
	 * time is already 0. Trace: click at 0 s; at 1 s time goes from 60 to 59 and "(59)" shows; at
	 * 60 s "(0)" shows; at 61 s the finish message restores the button, so it stays disabled about
	 * 61 seconds.
	 */
	class TimeCountRunnable implements Runnable{

		@Override
		public void run() {
			if(time>0){
				time--;
				Message message=handler.obtainMessage();
				message.what=CIRCLE_TIME;
				handler.sendMessage(message);
			}else{
				Message msg=handler.obtainMessage();
				msg.what=FINISH_TIME;
				handler.sendMessage(msg);
			}
			
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new BaseClient();
		setTranslucentStatus();
		setContentView(R.layout.activity_change_paypassword);
		
		setLeftBtn("密码修改");
		setRightBtn("保存",this);
		
		initView();
		
		dialog = CustomDialog.setLoading(this, "修改中...");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dia) {
				if (httpHandler != null)
					httpHandler.cancel();
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode:
			// Disabled first so that more taps cannot start a second countdown chain while this
			// one runs.
			getCode.setClickable(false);
			sendCode();
			handler.postDelayed(new TimeCountRunnable(), 1000);
			break;

		case R.id.title_select_tv:
			String prePassword = prePwd.getText().toString().trim();
			String nowPassword = nowPwd.getText().toString().trim();
			String nowPasswordAgain = nowPwdAgain.getText().toString().trim();
			String code = tv_code.getText().toString().trim();
			
			// Only the three password fields are checked for emptiness; the verification code is
			// sent as typed, even if empty.
			if(prePassword.length()==0||nowPassword.length()==0||nowPasswordAgain.length()==0){
				Toast.makeText(this, "输入密码不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Only the new password's length is checked, and it must be exactly 6 characters; a
			// mismatch with the repeated entry is reported next.
			if(nowPassword.length()!=6){
				Toast.makeText(this, "密码长度不正确，付款密码长度为6位", Toast.LENGTH_SHORT).show();
			}else if(!nowPassword.equals(nowPasswordAgain)){
				Toast.makeText(this, "两次密码不正确", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog is shown only after validation passes; every outcome of
				// existPayPass's callback dismisses it.
				dialog.show();
				existPayPass(prePassword, nowPassword, code);
			}
			break;
		}
	}
	
	/**
	 * 获取验证码
	 * 
	 */
	private void sendCode(){
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// App.user must already be set; content, second and length are sent empty.
		params.put("phone", App.user.getMobile());
		params.put("content", "");
		params.put("second", "");
		params.put("length", "");
		httpHandler = client.httpRequest(this, "http://api.example/ci/smsController.do?sendSmsValidateCode", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						LogUtils.i("object12---->>>"+object.toString());
						try {
							// The stateCode is only logged, so the countdown keeps running
							// whatever the server answers, and any exception here is only printed.
							String stateCode = JsonUtil.getRootValueByAction(object.toString(), "stateCode").toString();
							LogUtils.i("stateCode12---->>>"+stateCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						LogUtils.i("exception12---->>>"+exception);
						LogUtils.i("strMsg12---->>>"+strMsg);
						// Dismisses the loading dialog and shows the request's failure message.
						dialog.dismiss();
						Toast.makeText(ChangePayPassWordActivity.this, strMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	//修改付款密码
	public void existPayPass(String prePassword,String nowPassword,String code){
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId",App.user.getMerchantId());
		params.put("phone", App.user.getMobile());
		params.put("validateCode", code);
		//原密码加盐后进行MD5加密
		params.put("password", MD5.GetMD5Code(prePassword+"PAY_PASSWORD_SALT"));
		//新密码加盐后进行MD5加密
		params.put("payPassword", MD5.GetMD5Code(nowPassword+"PAY_PASSWORD_SALT"));
		//确认新密码加盐后进行MD5加密
		params.put("confirmPassword", MD5.GetMD5Code(nowPassword+"PAY_PASSWORD_SALT"));
		params.put("reset", "");
		client.httpRequest(this, "https://api.example/ci/wUserController.do?merchantSetPaypassword", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							// optBoolean returns false when "success" is missing or not a boolean,
							// so such a reply counts as a failure.
							if(jsonObject.optBoolean("success")){
								Toast.makeText(ChangePayPassWordActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
								// finish runs before the dismiss call below, and the dialog is
								// still dismissed within this same callback.
								finish();
							}else{
								Toast.makeText(ChangePayPassWordActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							Toast.makeText(ChangePayPassWordActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						dialog.dismiss();
						Toast.makeText(ChangePayPassWordActivity.this, strMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Clears pending countdown ticks so that none reach this activity's button after it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void initView() {
		prePwd = (EditText) findViewById(R.id.prePwd);
		
		nowPwd = (EditText) findViewById(R.id.nowPwd);
		nowPwdAgain = (EditText) findViewById(R.id.nowPwdAgain);
		getCode = (Button) findViewById(R.id.getCode);
		getCode.setOnClickListener(this);
		
		tv_code = (EditText) findViewById(R.id.tv_code);
		
		phone = (EditText) findViewById(R.id.phone);
		phone.setText(App.user.getMobile());
		// Shows the App.user mobile number, which sendCode uses as the destination, and blocks
		// editing so the shown number stays the one used.
		phone.setEnabled(false);
		phone.setFocusable(false);
	}
	
}
