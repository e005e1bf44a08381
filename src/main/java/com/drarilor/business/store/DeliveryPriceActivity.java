/*
 * Edits the starting delivery price. initView pre-fills the field from the deliveryBegin extra.
 * Confirming trims the input and calls setPrice, which rejects anything failing
 * StringUtil.isNumber and otherwise sends it with the merchant id. A success flag from the server
 * returns the value under deliveryBegin with RESULT_OK and finishes the screen.
 */
package com.drarilor.business.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryPriceActivity extends BaseActivity implements View.OnClickListener {
	private TextView pay_price_confirm;
	private EditText beginSendMoney;
	/**
	 * Holds the value passed in by the caller; it is used only to pre-fill the input.
	 */
	private String deliveryBegin;
	private BaseClient client;

	@Override
	public void initView() {
		setTranslucentStatus();
		client = new BaseClient();
		setLeftBack();
		setLeftTxt("更多");
		setCenterTxt("起送价");
		deliveryBegin = getIntent().getStringExtra("deliveryBegin");
		beginSendMoney = (EditText) findViewById(R.id.beginSendMoney);
		beginSendMoney.setText(deliveryBegin);
		pay_price_confirm = (TextView) findViewById(R.id.pay_price_confirm);
		pay_price_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_price_confirm:
			String str_beginSendMoney = beginSendMoney.getText().toString().trim();
			setPrice(str_beginSendMoney);
			break;

		default:
			break;
		}
	}

	public void setPrice(final String price) {
		// Unlike the distance screen there is no range check here, so any value
		// StringUtil.isNumber accepts is sent.
		if (!StringUtil.isNumber(price)) {
			ToastManager.showLongText(DeliveryPriceActivity.this, "输入有误");
			return;
		} else {
			BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
			params.put("id", App.user.getMerchantId());
			params.put("deliveryBegin", price);
			client.httpRequest(this, "http://merchant-api.example/ci/merchantController.do?save", params, new Response() {
				@Override
				public void onSuccess(Object object) {
					JSONObject json;
					try {
						json = new JSONObject(object.toString());
						// The server's msg is shown before the success check, so a failed save
						// shows it too and the screen stays open.
						Toast.makeText(DeliveryPriceActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
						if (json.optBoolean("success")) {
							Intent intent = new Intent();
							intent.putExtra("deliveryBegin", price);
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
		return R.layout.payprice_layout;
	}
}
