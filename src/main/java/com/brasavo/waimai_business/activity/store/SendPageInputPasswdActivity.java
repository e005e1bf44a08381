/*
 * Collects a six-digit payment password and verifies it with the server before a payment goes
 * ahead. The grid listener keeps passwdString current, and the OK button checks its length. If the
 * length is enough, a first request checks whether a payment password exists. Depending on that
 * count, either a second request sends an MD5 hash of the password or a dialog offers to set one.
 * A match returns result code 101 with correct=true and the password. Pressing back offers an exit
 * dialog that returns the same code with exit=true.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class SendPageInputPasswdActivity extends Activity implements
		View.OnClickListener {
	private BaseClient client;
	private Button bt_ok;
	private Button bt_cancel;
	private TextView tv_money;
	/**
	 * Latest value from the password grid, kept current by onChanged; it is checked for length on
	 * OK and sent for verification.
	 */
	private String passwdString = "";
	private int passwdLength = 0;
	private GridPasswordView gpvNormal;
	/**
	 * These extras are copied in initData; only money is shown on this screen.
	 */
	private String money = "";
	private String longitude = "";
	private String latitude = "";
	private String crowdId = "";
	private String realname = "";
	private String mobile = "";
	private String address = "";
	private String remark = "";
	private String type;
	private String msg;  //提示框内容
	private NiftyDialogBuilder tipsDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputpasswd);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		// Extras missing from the intent leave these fields null rather than their empty defaults.
		Intent intent = getIntent();
		if (intent != null) {
			money = intent.getStringExtra("money");
			longitude = intent.getStringExtra("longitude");
			latitude = intent.getStringExtra("latitude");
			crowdId = intent.getStringExtra("crowdId");
			realname = intent.getStringExtra("realname");
			mobile = intent.getStringExtra("mobile");
			address = intent.getStringExtra("address");
			remark = intent.getStringExtra("remark");

			tv_money.setText(money);
		}
	}

	private void initView() {
		client = new BaseClient();
		tv_money = (TextView) findViewById(R.id.tv_money);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		gpvNormal = (GridPasswordView) findViewById(R.id.gpv_normal);
	}

	private void initListener() {
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		gpvNormal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			public void onMaxLength(String psw) {
			}

			@Override
			public void onChanged(String psw) {
				LogUtils.i("editText--->>> password changed");
				passwdString = psw;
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
			// 切换软键盘的开启与关闭状态
			InputMethodManager imm = (InputMethodManager) SendPageInputPasswdActivity.this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard before the check runs.
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);

			passwdLength = passwdString.length();
			// Fewer than six characters stops here with a toast and no request; six or more goes
			// on to the existence check.
			if (passwdLength < 6) {
				ToastManager.makeToast(this, "请正确输入六位密码");
				return;
			}else {
				checkUserIsHavePayPasswd();
			}
			break;
		default:
			break;
		}
	}

	//检查用户是否设置了支付密码
		private void checkUserIsHavePayPasswd()
		{  
			BaseClient.NetRequestParams params= BaseClient.NetRequestParams.getNetRequestParams();
			params.put("ids", "VerifyExistPayPassWord");
			params.put("userId", App.user.getUserId());
			client.httpRequest(this, "http://backend.example/controller.do?execute", params, new Response() {
				@Override
				public void onSuccess(Object object) {
					try {
						JSONObject json = new JSONObject(object.toString());
						JSONArray array = json.optJSONArray("obj");
						// Reads the first element of the obj array; a missing array or element
						// throws, and the catch turns that into a data-error toast.
						JSONObject obj = array.optJSONObject(0);
						int count = obj.getInt("count");
						// A count of 0 goes on to check the typed password; any other count clears
						// the grid and shows a dialog whose button opens FoundPayPassWordActivity
						// with FROM set to SETTING.
						if (count == 0 ) {
							checkPayPasswdIsCorrect(passwdString);
						}else {  //提示设置支付密码
							gpvNormal.clearPassword();
							msg = "还没设置付款密码噢\n是否马上设置付款密码？";
							tipsDialog = CustomDialog.tipsDialog(
									SendPageInputPasswdActivity.this, msg,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											tipsDialog.dismiss();
											Intent data = new Intent(
													SendPageInputPasswdActivity.this,
													FoundPayPassWordActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("FROM", "SETTING");
											data.putExtras(bundle);
											startActivity(data);
										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastManager.makeToast(SendPageInputPasswdActivity.this, "数据异常，请稍后重试");
					}
				}

				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastManager.makeToast(SendPageInputPasswdActivity.this, "网络异常，请稍后重试");
				}
			});

		}
	
	
	// 校验支付密码是否正确
	public void checkPayPasswdIsCorrect(final String passwd) {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams
				.getNetRequestParams();
		params.put("ids", "existPayPass");
		params.put("userid", App.user.getUserId());
		// A fixed suffix is appended and the result MD5 hashed, so only the hash goes in the
		// request, not the digits themselves.
		String secPswd = passwd + "<PAY_PASSWORD_SALT>";
		secPswd = MD5.GetMD5Code(secPswd);	
		params.put("pay_password", secPswd);

		client.httpRequest(this, "https://backend.example/controller.do?execute", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(object.toString());
					JSONArray array = json.optJSONArray("obj");
					JSONObject obj = array.optJSONObject(0);
					int stateCode = obj.getInt("count");
					// A count of 1 means the hash matched. Result code 101 then carries
					// correct=true and the plain password for the caller, and the screen closes.
					if (stateCode == 1) { // 密码正确
						Intent data = new Intent();
						data.putExtra("correct", true);
						data.putExtra("pay_password", passwd);
						setResult(101, data);
						finish();
					} else { // 密码错误
						// The grid is cleared so a retry starts empty; the dialog offers recovery
						// through FoundPayPassWordActivity with FROM set to FINDING.
						gpvNormal.clearPassword();
						
						gpvNormal.clearPassword();
						msg = "密码输入错误噢\n是否马上找回付款密码？";
						tipsDialog = CustomDialog.tipsDialog(
								SendPageInputPasswdActivity.this, msg,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										tipsDialog.dismiss();
										Intent data = new Intent(
												SendPageInputPasswdActivity.this,
												FoundPayPassWordActivity.class);
										data.putExtra("FROM", "FINDING");
										startActivity(data);
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastManager.makeToast(SendPageInputPasswdActivity.this, "数据异常，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastManager.makeToast(SendPageInputPasswdActivity.this, "网络异常，请稍后重试");
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	} 
	
	private void showExitCashDialog(){
		msg = "是否退出付款？";
		tipsDialog = CustomDialog.tipsDialog(SendPageInputPasswdActivity.this,
				msg, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tipsDialog.dismiss();
						Intent data = new Intent();
						data.putExtra("exit", true);
						// Uses the same result code 101 as a correct password, so the caller has
						// to tell the two cases apart by the exit or correct extra.
						setResult(101, data);
						finish();
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event opens the exit dialog; auto-repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.showExitCashDialog();
		}
		return false;
	}
}
