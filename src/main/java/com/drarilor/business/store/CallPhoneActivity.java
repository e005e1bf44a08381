/*
 * Lets a merchant edit the store's takeaway phone number. initView pre-fills the field from the
 * mobile intent extra. Tapping confirm trims the text and hands it to setStorePhone, which
 * validates it and sends it along with the merchant id. When the server reports success, the new
 * number goes back to the caller as a RESULT_OK result under the same mobile extra, and the screen
 * closes.
 */
package com.drarilor.business.store;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class CallPhoneActivity extends BaseActivity implements View.OnClickListener {
	private EditText storePhone;
	private TextView phone_confirm;
	private Animation ani;
	private BaseClient client;
	
	@Override
	public void initView() {
		setTranslucentStatus();
		client = new BaseClient();
		setLeftBack();
		setLeftTxt("更多");
		setCenterTxt("外卖电话");
		storePhone = (EditText) findViewById(R.id.storePhone);
		phone_confirm = (TextView) findViewById(R.id.phone_confirm);
		phone_confirm.setOnClickListener(this);
		String mobile = getIntent().getStringExtra("mobile");
		storePhone.setText(mobile);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_confirm:
			String str_storePhone = storePhone.getText().toString().trim();
			setStorePhone(str_storePhone);
			break;

		default:
			break;
		}
	}

	/**
	 * Input must pass StringUtil.isNumeric and be at most 11 characters long, so a 12-digit entry
	 * is rejected before any request is sent.
	 */
	public void setStorePhone(final String storePhone){
		if (!StringUtil.isNumeric(storePhone)) {
			Toast.makeText(CallPhoneActivity.this, "输入有误", Toast.LENGTH_SHORT).show();
		} else {
			if(storePhone.length()>11){
	            ToastUtil.show(CallPhoneActivity.this, "输入有误", false);
	            return;
	        }
			BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
			params.put("id", App.user.getMerchantId());
			params.put("mobile", storePhone);
			client.httpRequest(this, "http://merchant-api.example/ci/merchantController.do?save", params, new Response() {
				
				@Override
				public void onSuccess(Object object) {
					try {
						JSONObject jsonObject =new JSONObject(object.toString());
						// The server's msg text is shown whether or not the save succeeded.
						Toast.makeText(CallPhoneActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						// Only a true success flag closes the screen; a false or missing flag
						// leaves the entry open for another try.
						if(jsonObject.optBoolean("success")){
							Intent intent =new Intent();
							intent.putExtra("mobile", storePhone);
							setResult(RESULT_OK, intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				@Override
				public void onFailure(HttpException exception, String strMsg) {
				}
			});	
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.storecallphone_layout;
	}
}
