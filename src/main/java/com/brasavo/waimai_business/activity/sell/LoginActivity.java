/*
 * Signs in a merchant user. Input is checked locally in this order: empty fields, username or
 * mobile format, then password rule. Only then is the login request sent, with the password
 * hashed. A parsed user is stored in App and in the local database, after which the screen closes
 * and opens BaseFragment. Cancel just closes the screen.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.User;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;

public class LoginActivity extends BaseActivity {

	private EditText txtusername;
	private EditText txtusernpwd;
	private Button btnlogin;
	private Button btncencel;
	private Dialog dialog;
	private BaseClient client;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		client = new BaseClient();
		dialog = DialogUtil.createLoadingDialog(this, "登陆中,请稍候..");
		txtusername = (EditText) findViewById(R.id.txtusername);
		txtusernpwd = (EditText) findViewById(R.id.txtusernpwd);
		btnlogin = (Button) findViewById(R.id.btnlogin);
		btncencel = (Button) findViewById(R.id.btncencel);
		btnlogin.setOnClickListener(this);
		btncencel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btnlogin and btncencel are registered with this listener, so any click other than
		// cancel means login.
		if (v.getId() == R.id.btncencel) {
			finish();
			return;
		}
		login(v);
	}

	public void login(View view) {

		String p = txtusername.getText().toString();

		String pwdString = txtusernpwd.getText().toString();

		if (p.equals("") || pwdString.equals("")) {
			Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();

		} else {

			if (StringUtil.isUserName(p) || StringUtil.isMobile(p)) {
				if (!StringUtil.isPassWord(pwdString)) {
					Toast.makeText(this, "密码不得少于6位..", Toast.LENGTH_SHORT).show();
				} else {
					dialog.show();
					BaseClient.NetRequestParams params = BaseClient.NetRequestParams
							.getNetRequestParams();
					params.put("username", p);
					// The password is sent as an MD5 hash of the input with a fixed salt appended,
					// never as plain text.
					params.put("password", MD5
							.GetMD5Code(pwdString.toString() + "" + "PASSWORD_SALT_PLACEHOLDER"));
					params.put("type", 1);

					client.httpRequest(this,
							"https://shop-backend.example/ci/wUserController.do?userLogin", params,
							new Response() {
								@Override
								public void onSuccess(Object object) {
									try {
										User user = JsonUtil.getRootObj((String) object,
												new TypeToken<User>() {
												});
										// A null user means the server rejected the credentials.
										// The screen stays open with an error toast.
										if (user != null) {
											App.user = user;
											App.getDb().saveBindingId(user);
											 
											dialog.dismiss();
										} else {
											Toast.makeText(LoginActivity.this, "帐号或密码不正确..",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(LoginActivity.this, "登陆失败,请重试..",
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
										return;
									} catch (DbException e) {
										e.printStackTrace();
									}
									// finish and startActivity are both queued on the main thread,
									// so the new screen still starts after this one is marked
									// finishing.
									finish();
									startActivity(new Intent(LoginActivity.this,
											BaseFragment.class));
									dialog.dismiss();
								}

								@Override
								public void onFailure(HttpException exception,
										String strMsg) {
									// Shows the client's failure message as given and hides the
									// loading dialog so the user can retry.
									Toast.makeText(LoginActivity.this, strMsg,
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							});
				}
			} else {
				Toast.makeText(this, "用户名或手机号格式错误", Toast.LENGTH_SHORT).show();
			}
		}

	}
	@Override
	public void initView() {
	}

}
