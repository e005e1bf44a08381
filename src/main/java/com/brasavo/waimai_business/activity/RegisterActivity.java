/*
 * Registers a merchant account from a phone number and a password typed twice. The fields are
 * checked locally first. Then two HTTP requests are chained: the first, with ids getUserAccount,
 * returns a username in its "obj" field. Only inside that success callback is the second request,
 * ids userRegister, built from that username, the password and the phone. When the second request
 * succeeds, the activity shows a toast and closes.
 */
package com.brasavo.waimai_business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;

public class RegisterActivity extends BaseActivity{

	  /**
	   * Bound in onCreate and read only when ok() runs.
	   */
	  private EditText phone,pwd,pwd_again;
	  private BaseClient client;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// One client is shared by both chained requests and must exist before ok() can be
		// triggered.
		client = new BaseClient();
		phone = (EditText) findViewById(R.id.phone);
		pwd = (EditText) findViewById(R.id.pwd);
		pwd_again = (EditText) findViewById(R.id.pwd_again);
		
	}
	@Override
	public void initView() {
		
		
	}

	@Override
	public void onClick(View v) {
	}
	
	 /**
	  * Has the View-argument signature used for layout click handlers. Any failing check shows a
	  * toast and returns before a request is sent.
	  */
	 public void ok(View view){
		 // Declared final because the nested response callbacks capture the phone and the
		 // password.
		 final String p = phone.getText().toString();
		 final String pwdString = pwd.getText().toString();
		 String pwd_againsString = pwd_again.getText().toString();
		 if(!StringUtil.isMobile(p)){
			 Toast.makeText(this, "手机号码格式错误..", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 // The match check runs before the length rule, so two short but different entries report
		 // a mismatch rather than a short password.
		 if(!pwd_againsString.equals(pwdString)){
			 Toast.makeText(this, "两次输入的密码不匹配..", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 if(!StringUtil.isPassWord(pwdString)){
			 Toast.makeText(this, "密码不得少于6位..", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
			params.put("ids", "getUserAccount");
			client.httpRequest(this, "https://api.waimai.example/ci/wUserController.do?ci/wUserController", params, new Response(){

				@Override
				public void onSuccess(Object object) {
					try {
						// If the first response cannot be parsed, the JSONException is only
						// printed, so no second request is sent and no toast appears.
						String username = JsonUtil.getRootValueByAction((String) object, "obj").toString();
						BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
						params.put("ids", "userRegister");
						params.put("username", username);
						params.put("password", pwdString);
						params.put("mobile", p);
						// RegisterActivity.this is needed because a bare this here would refer to
						// the anonymous Response.
						client.httpRequest(RegisterActivity.this, "https://api.waimai.example/controller.do?execute", params, new Response(){

							@Override
							public void onSuccess(Object object) {
								Toast.makeText(RegisterActivity.this, "注册成功..", Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void onFailure(HttpException exception,
									String strMsg) {
							}
							
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException exception, String strMsg) {
					
				}
			
			});
	 }
	 public void cancel(View view){
		 finish();
	 }
}
