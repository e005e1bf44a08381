/*
 * Lets the merchant edit the shop's contact phone. The current number arrives as the "mobile"
 * extra. The confirm button trims the field's text and passes it to setStorePhone, which posts it
 * with the merchant id to the save endpoint. When the response's success flag is true, the screen
 * sets a result and closes, so the launching SupplierShopFragment reloads the shop info.
 */
package com.drarilor.business.supliershop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改店铺联系电话页面
 * 
 */
public class ShopCallPhoneActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private EditText storePhone;
	private TextView phone_confirm;
	private BaseClient client;
	private Animation ani;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_shopcallphone);
		context = this;

		initView();
	}

	@Override
	public void initView() {
		client = new BaseClient();
		setLeftBtn("");
		setCenterBtn("联系电话");

		storePhone = (EditText) findViewById(R.id.storePhone);

		phone_confirm = (TextView) findViewById(R.id.phone_confirm);

		phone_confirm.setOnClickListener(this);

		// The fragment fills this extra from bean.getMobile(), so the field opens with the number
		// last loaded from the server.
		String mobile = getIntent().getStringExtra("mobile");
		storePhone.setText(mobile);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.phone_confirm:
			// 确定
			String str_storePhone = storePhone.getText().toString().trim();
			setStorePhone(str_storePhone);

			break;
		default:
			break;
		}
	}

	/**
	 * 修改联系电话接口
	 * 
	 * @param storePhone
	 */
	public void setStorePhone(String storePhone) {

		// StringUtil.isNumeric alone decides whether a request is made; input it rejects gets the
		// format toast and no network call.
		if (StringUtil.isNumeric(storePhone)) {
			BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
			// The save endpoint takes the merchant id under "id"; ShopStatusActivity posts to the
			// same endpoint with "display" instead of "mobile".
			params.put("id", App.user.getMerchantId());
			params.put("mobile", storePhone);
			client.httpRequest(this, "http://merchant.shop.example/ci/merchantController.do?save", params,
					new Response() {

						@Override
						public void onSuccess(Object object) {
							try {
								JSONObject jsonObject = new JSONObject(object.toString());
								// The server's msg text is shown whether or not the save
								// succeeded; on a false success flag the screen stays open so the
								// number can be corrected.
								Toast.makeText(ShopCallPhoneActivity.this,
										jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
								if (jsonObject.optBoolean("success")) {
									// The fragment started this screen with request code 0 and
									// reloads for that code whatever the result code is, so the
									// value 0 here only matters as a signal to return.
									setResult(0);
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
		} else {
			Toast.makeText(this, "请输入正确的手机格式", Toast.LENGTH_SHORT).show();
		}

	}
}
