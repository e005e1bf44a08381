/*
 * Resets the login password after an SMS code check. Tapping the request button validates an
 * 11-digit phone and asks the server for a code. On success, the returned code and the phone it
 * was sent to are stored, and checkHanlder with checkRun runs a once-a-second countdown on that
 * button. A single TextWatcher enables the confirm button only while phone, code and password
 * lengths are valid. Confirming compares the typed code and current phone with the stored pair
 * before sending the hashed password, and onDestroy drains the handler.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@Bind(R.id.reset_login_password_get_check_bu)
	Button reset_login_password_get_check_bu;
	@Bind(R.id.reset_login_password_phone_et)
	EditText reset_login_password_phone_et;
	@Bind(R.id.reset_login_password_check_num_et)
	EditText reset_login_password_check_num_et;
	@Bind(R.id.reset_login_password_new_password_et)
	EditText reset_login_password_new_password_et;
	@Bind(R.id.reset_login_password_sure)
	Button reset_login_password_sure;

	/**
	 * One watcher instance is shared by all three input fields.
	 */
	private checkEditTextsValue checkValue;
	/**
	 * phoneNum, checkNum and password are refreshed from the fields on every text change;
	 * sendCheckNum also overwrites phoneNum.
	 */
	private String phoneNum = "";
	private String checkNum = "";
	private String password = "";

	private int checkNumLenth = 4;
	/**
	 * Seconds shown by the countdown; it counts from 60 down to 0 and is then reset to 60 for the
	 * next request.
	 */
	private int checkTime = 60;
	private BaseClient baseClient = new BaseClient();
	/**
	 * Code returned by the server ("obj", default "-1") and the phone it was issued for; both stay
	 * empty until a request succeeds.
	 */
	private String returnCheckNum = "";
	private String checkPhoneNum = "";
	/**
	 * Created during field initialisation, so it runs on the activity's main thread and may touch
	 * views. Trace: with checkTime 60 the label shows 60, checkTime drops to 59 and the next tick
	 * comes 1000 ms later. After the tick that shows 0, checkTime is -1, so the else branch
	 * restores the button.
	 */
	private Handler checkHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Countdown tick: show remaining seconds, re-enable the button when it runs out
				if (checkTime >= 0) {
					reset_login_password_get_check_bu.setText(checkTime + "秒后重试");
					checkTime--;
					checkHanlder.postDelayed(checkRun, 1000);
				} else {
					checkTime = 60;
					reset_login_password_get_check_bu.setEnabled(true);
					reset_login_password_get_check_bu.setText("获取验证码");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Only sends message 1; because it is posted to checkHanlder, run executes on the main thread.
	 */
	private Runnable checkRun = new Thread(new Runnable() {

		@Override
		public void run() {
			Message msg = Message.obtain();
			checkHanlder.sendEmptyMessage(1);
		}
	});
	private Context mContetxt;

	@Override
	public int getContentViewId() {
		setTranslucentStatus();
		return R.layout.activity_reset_login_password_layout;
	}

	@Override
	public void initView() {
		// Kept for the toasts raised inside the network callbacks.
		mContetxt = this;
		setLeftBack();
		setCenterTxt("重置密码");
		setListener();
	}

	private void setListener() {
		checkValue = new checkEditTextsValue();
		reset_login_password_phone_et.addTextChangedListener(checkValue);
		reset_login_password_check_num_et.addTextChangedListener(checkValue);
		reset_login_password_new_password_et.addTextChangedListener(checkValue);

		reset_login_password_get_check_bu.setOnClickListener(this);
		reset_login_password_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == reset_login_password_get_check_bu) {
			sendCheckNum();
		} else if (v == reset_login_password_sure) {
			// The typed code is trimmed and compared case-insensitively. phoneNum, the latest
			// field value, must also match the phone the code was sent to, so editing the phone
			// after requesting a code blocks the reset.
			if (reset_login_password_check_num_et.getText().toString().trim()
					.equalsIgnoreCase(returnCheckNum) && phoneNum.equals(checkPhoneNum)) {
				reSetLoginPassword();
			} else {
				Toast.makeText(this, "您输入的验证码有误，请重新输入！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The request button is disabled before the request. Each failure path re-enables it; on
	 * success the countdown re-enables it.
	 */
	private void sendCheckNum() {
		phoneNum = reset_login_password_phone_et.getText().toString().trim();
		if ("".equalsIgnoreCase(phoneNum)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (phoneNum.length() != 11) {
			Toast.makeText(this, "请确认你输入的手机号码是否是11位", Toast.LENGTH_SHORT).show();
			return;
		}

		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("phone", phoneNum);
		// Captured so that edits made while the request is in flight do not change the phone
		// recorded with the code.
		final String requestedPhone = phoneNum;
		reset_login_password_get_check_bu.setEnabled(false);
		baseClient.httpRequest(this, "http://shop.example/ci/smsController.do?sendSmsValidateCode", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject checkResult = new JSONObject(object
									.toString());
							if (checkResult.optBoolean("success", false)) {
								returnCheckNum = checkResult.optString("obj",
										"-1");
								checkPhoneNum = requestedPhone;
								// checkHanlder is null once onDestroy has run, so a late response
								// does not start the countdown.
								if (checkHanlder == null) {
									return;
								}
								// post rather than postDelayed makes the first tick, showing 60,
								// appear at once.
								checkHanlder.post(checkRun);

							} else {
								Toast.makeText(
										mContetxt,
										checkResult.optString("msg", "手机号码有误"),
										0).show();
								reset_login_password_get_check_bu.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							reset_login_password_get_check_bu.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						Toast.makeText(mContetxt, "验证码发送失败", Toast.LENGTH_SHORT).show();
						reset_login_password_get_check_bu.setEnabled(true);
					}
				});
	}


	/**
	 * Sends the phone and the MD5 of the password joined with a fixed suffix; password comes from
	 * the watcher, so it is already trimmed.
	 */
	private void reSetLoginPassword() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("phone", phoneNum);
		params.put("password", MD5.GetMD5Code(password + "PASSWORD_SALT_PLACEHOLDER"));

		baseClient.otherHttpRequest("http://shop.example/merchantOpenStoreController.do?retrievePassword", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject checkResult = new JSONObject(object
									.toString());
							if (checkResult.optBoolean("success", false)) {
								Toast.makeText(
										mContetxt,
										checkResult.optString("msg",
												"登录密码重置成功！"), 0).show();
								// Drops any pending countdown tick before the activity closes.
								if (checkHanlder != null) {
									checkHanlder.removeCallbacks(checkRun);
								}
								finish();
							} else {
								Toast.makeText(
										mContetxt,
										checkResult.optString("msg", "登录密码重置失败！"),
										0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContetxt, "登录密码重置失败！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						Toast.makeText(mContetxt, "登录密码重置失败！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Each edit in any of the three fields re-reads all three, so the button state always reflects
	 * the whole form.
	 */
	class checkEditTextsValue implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			phoneNum = reset_login_password_phone_et.getText().toString()
					.trim();
			checkNum = reset_login_password_check_num_et.getText().toString()
					.trim();
			password = reset_login_password_new_password_et.getText()
					.toString().trim();

			// The password must be 6–20 characters. For example, an 11-digit phone, a 4-character
			// code and "abc12" (5 characters) leave the button grey and disabled.
			if (phoneNum.length() == 11 && checkNum.length() == 4
					&& password.length() > 5 && password.length() < 21) {
				reset_login_password_sure
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_blue_back_with_corlor_border));
				reset_login_password_sure.setEnabled(true);

			} else {
				reset_login_password_sure
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_grey_back_with_corlor_border));
				reset_login_password_sure.setEnabled(false);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending tick and message, then nulls the handler so the null checks in the
		// callbacks skip later work.
		checkHanlder.removeCallbacksAndMessages(null);
		checkHanlder = null;
	}
}
