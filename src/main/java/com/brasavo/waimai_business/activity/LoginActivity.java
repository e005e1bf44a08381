/*
 * Merchant sign-in screen. If a user is already stored, it forwards that user at once; otherwise
 * it shows a phone/password form, checks its format, posts a salted MD5 of the password to the
 * login endpoint, and routes the user by store type. A successful reply becomes App.user and is
 * saved under "user_a". The user id becomes the JPush alias, and headMerchantId is recorded before
 * the next screen starts and this one finishes. Registration and password reset open from links,
 * and a registration result closes this screen. While resumed, it watches the SMS provider and
 * pulls a four-character code from the newest unread message of one sender.
 */
package com.brasavo.waimai_business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.register_and_openshop.BussinessRegisterActivity;
import com.drarilor.waimai_business.register_and_openshop.ResetLoginPasswordActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.User;
import com.brasavo.waimai_business.utils.AppDataUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JpushAliasUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖登录界面。
 */
public class LoginActivity extends BaseActivity {
	private EditText phone;
	private EditText pwd;
	private TextView register_account;
	private Dialog dialog;
	private BaseClient client;
	/**
	 * REGISTER_REQUEST_CODE works out to 101 and serves as both the request code and the result
	 * code that onActivityResult expects back from the registration screen.
	 */
	public static int BASE_CODE = 100;
	public static int REGISTER_REQUEST_CODE = BASE_CODE + 1;
	private String mobile;
	private SMSContent sMSContent;
	private Button loginButton;
	private TextView forget_login_password_tv;
	private TextView login_qq, login_wx;
	/**
	 * Time in milliseconds of the Back press that opened the exit window; 0 means no window is
	 * open, which is also its starting value.
	 */
	private long keyCodeTime;

	private JpushAliasUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.login_activity);

		// The observer is built on every launch because onResume registers it even on the
		// forwarding path, where initView is skipped.
		sMSContent = new SMSContent(new Handler(), this);
		util = new JpushAliasUtil(this);
		// 处理登陆过的用户
		if (App.user != null) {
			Log.e("appdev", "App.user.getStoreType()=" + App.user.getStoreType());
			if (App.user.getStoreType() == 3) {
				startActivity(new Intent(this, SuplierMainActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}

		} else {
			initView();
		}
	}

	/**
	 * <p>
	 * 找到组件ID。
	 */
	@Override
	public void initView() {
		// The same dialog is also handed to httpRequest in login, and the callbacks there dismiss
		// it.
		dialog = DialogUtil.createLoadingDialog(this, "请稍候..");
		client = new BaseClient();
		phone = (EditText) findViewById(R.id.phone);

		pwd = (EditText) findViewById(R.id.pwd);
		register_account = (TextView) findViewById(R.id.register_account);

		forget_login_password_tv = (TextView) findViewById(R.id.forget_login_password_tv);
		loginButton = (Button) findViewById(R.id.btn_login);

		register_account.setOnClickListener(this);
		forget_login_password_tv.setOnClickListener(this);
		loginButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush lifecycle calls are paired with onPause; the SMS observer registered next is
		// likewise unregistered there, so SMSContent only reacts while this screen is resumed.
		JPushInterface.onResume(this);
		// 注册内容观察者
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, sMSContent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);

		// 注销内容观察者
		getContentResolver().unregisterContentObserver(sMSContent);
	}

	/**
	 * 按键点击事件。
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_account:
			// 注册账号
			Intent intent = new Intent(this, BussinessRegisterActivity.class);
			// Started for a result so that onActivityResult can close this login screen once
			// registration reports back.
			startActivityForResult(intent, REGISTER_REQUEST_CODE);
			break;

		case R.id.forget_login_password_tv:
			// 忘记密码
			Intent intent2 = new Intent(this, ResetLoginPasswordActivity.class);
			startActivity(intent2);
			break;

		case R.id.btn_login:
			// 密码登陆
			if (verifyFormat()) {
				// The trimmed values that verifyFormat just accepted are the ones sent.
				login(phone.getText().toString().trim(), pwd.getText().toString().trim());
			}
			break;

		}
	}

	/**
	 * 效验账号密码的格式
	 */
	private boolean verifyFormat() {
		// Checks run in order, and only the first failure shows a toast: empty fields, then an
		// account that matches neither the user-name nor the mobile pattern, then the password
		// rule. Example: account "abc" with an empty password stops at the first check.
		boolean isValid = false;
		String account = phone.getText().toString().trim();
		String pwdString = pwd.getText().toString().trim();
		if (account.equals("") || pwdString.equals("")) {
			// 用户名密码不能为空
			Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();

		} else if (!StringUtil.isUserName(account) && !StringUtil.isMobile(account)) {
			// 检查用户名，手机号是否正确
			Toast.makeText(LoginActivity.this, "用户名或手机号格式错误", Toast.LENGTH_SHORT).show();

		} else if (!StringUtil.isPassWord(pwdString)) {
			// 密码不得少于6位
			Toast.makeText(LoginActivity.this, "密码不得少于6位..", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * <p>
	 * 密码登录。
	 */
	public void login(String username, String password) {
		// The salt is appended before hashing, so the request carries MD5(password + salt) and
		// never the plain password; md5Str is hashed again where it is put into params.
		String md5Str = password + "<PASSWORD_SALT>";
		MD5.GetMD5Code(md5Str);
		Log.i("md5=", MD5.GetMD5Code("111111" + "<PASSWORD_SALT>"));
		dialog.show();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("username", username);
		params.put("password", MD5.GetMD5Code(md5Str));
		// type is sent as 1 for this password login.
		params.put("type", Integer.valueOf(1));

		client.httpRequest(this, "https://api.shop.example/ci/wUserController.do?userLogin", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					dialog.dismiss();
					JSONObject json = new JSONObject(object.toString());
					// A reply without success=true shows the server's msg, or "登录失败" when msg is
					// absent, and leaves both fields as they are.
					if (!json.optBoolean("success", false)) {
						String msg = json.optString("msg", "登录失败");
						Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
					} else {

						User user = JsonUtil.<User> getRootObj((String) object, new TypeToken<User>() {

						});
						if (user != null) {
							Log.e("appdev", "POS购买情况---------->>>>>>" + user.isPosBuyed());
						}
						// A success reply that yields no User is treated as wrong credentials, and
						// only the password field is cleared.
						if (user == null) {
							Toast.makeText(LoginActivity.this, "帐号或密码不正确..", Toast.LENGTH_SHORT).show();
							pwd.setText("");
						} else {
							/**
							 * JPush 注册别名
							 */
							String alias = user.getUserId() + "";
							// The user id, turned into a string, is registered as the JPush alias
							// for this device.
							util.setAlias(alias);

							// App.user is set before saving, so the session is live for the next
							// screen even if saving under "user_a" fails; that failure is only
							// printed.
							App.user = user;
							Log.e("appdev", "App.user.getStoreType()=" + App.user.getStoreType());
							/**
							 * 保存用户信息
							 */
							try {
								AppDataUtil.saveData("user_a", user);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Only store type 1 records its own merchant id as headMerchantId;
							// every other type stores "0".
							if (user.getStoreType() == 1) {
								App.saveData("headMerchantId", user.getMerchantId() + "");
							} else {
								App.saveData("headMerchantId", "0");
							}

							if (App.user.getStoreType() == 3) {
								startActivity(new Intent(LoginActivity.this, SuplierMainActivity.class));
								finish();
							} else {
								/**
								 * 初始化下个页面的广告组编号
								 */
								String key = App.getData("multAdvGroupId");
								// An empty stored group id falls back to the key "-1", and the
								// chosen key is then saved with the value "1". Example: with
								// nothing stored, the entry "-1" = "1" is written.
								key = key.equalsIgnoreCase("") ? "-1" : key;
								App.saveData(key, "1");
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
								finish();
							}
						}
					}
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// On a network failure the library's message is shown and the dialog is closed;
				// the form keeps its input so the user can retry.
				Toast.makeText(LoginActivity.this, strMsg, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

		}, dialog);
	}

	/**
	 * Content observer on the SMS provider; it keeps the Activity so that it can run managedQuery.
	 */
	private class SMSContent extends ContentObserver {

		private Activity mActivity = null;

		public SMSContent(Handler handler, Activity activity) {
			super(handler);
			mActivity = activity;
		}

		// 当短信有变化时，会被调用
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				// Only unread messages from one fixed sender are queried, newest first by _id, and
				// only the first row is used.
				Uri inboxUri = Uri.parse("content://sms/inbox");
				// 查询未读的短信
				Cursor mCursor = mActivity.managedQuery(inboxUri, new String[] { "_id", "address", "read", "body" },
						" address=? and read=?", new String[] { "10690000000", "0" }, "_id desc");
				if (null == mCursor) {
					return;
				}

				if (mCursor != null && mCursor.getCount() > 0) {
					if (mCursor.moveToFirst()) {
						String msgs = mCursor.getString(mCursor.getColumnIndex("body"));
						// 获取验证码的四位数
						String yzm = msgs.substring(msgs.length() - 4, msgs.length());

						register_account.setText(yzm);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * <p>
	 * 按键重写。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Delete always goes to the default handling, so editing the fields is never affected by
		// the exit logic.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			b = super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A second Back within 2000 ms exits the app. Example: presses at 10,000 and
				// 11,500 ms differ by 1,500, so the app exits; a second press at 12,500 ms would
				// differ by 2,500 and only restart the window. Because keyCodeTime starts at 0,
				// the first press always just opens the window.
				if (System.currentTimeMillis() - keyCodeTime < 2 * 1000) {
					keyCodeTime = 0;
					appManager.AppExit(getApplicationContext());
					b = super.onKeyDown(keyCode, event);
				} else {
					// The press that opens the window returns false without calling super, so that
					// Back press does not close the screen.
					keyCodeTime = System.currentTimeMillis();
					Toast.makeText(LoginActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any other key closes the window, so Back, then another key, then Back needs a
				// fresh double press.
				keyCodeTime = 0;
				b = super.onKeyDown(keyCode, event);
			}
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only when registration returns result code 101 with non-null data; a plain back
		// from registration leaves this screen open.
		if (data != null && requestCode == REGISTER_REQUEST_CODE && resultCode == REGISTER_REQUEST_CODE) {
			finish();
		}
	}

}
