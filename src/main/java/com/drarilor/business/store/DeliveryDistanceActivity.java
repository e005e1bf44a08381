/*
 * Edits the merchant's delivery range. initView pre-fills the field from the deliveryScope extra.
 * onClick checks the entry, and only a value that passes StringUtil.isNumber and lies from 1 to 10
 * reaches setDistance, which sends it with the merchant id. On a success flag from the server, the
 * same string is returned under deliveryScope with RESULT_OK and the screen closes.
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

public class DeliveryDistanceActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_distance;
	private TextView distance_confirm;
	private BaseClient client;

	@Override
	public void onClick(View v) {
		// Compared by reference because distance_confirm is the only view given this listener.
		if (v == distance_confirm) {
			final String distance = et_distance.getText().toString().trim();
			if (distance.equals("")) {
				ToastManager.makeToast(this, "请输入配送距离!!!");
			} else if (StringUtil.isNumber(distance)) {
				// Both bounds are inclusive: 1 and 10 are accepted, while 0.5 and 10.5 are
				// rejected with the range message.
				if (Float.valueOf(distance) > 10f || Float.valueOf(distance) < 1) {
					ToastManager.makeToast(this, "配送距离不能超过10公里或低于1公里!!!");
				} else {
					setDistance(distance);
				}
			} else {
				ToastManager.makeToast(this, "内容不合法!!!!");
			}
		}
	}

	@Override
	public void initView() {
		client = new BaseClient();
		setTranslucentStatus();
		setLeftBack();
		setLeftTxt("更多");
		setCenterTxt("配送距离");
		et_distance = (EditText) findViewById(R.id.et_distance);
		distance_confirm = (TextView) findViewById(R.id.distance_confirm);
		distance_confirm.setOnClickListener(this);
		String distance = getIntent().getStringExtra("deliveryScope");
		et_distance.setText(distance);
	}

	public void setDistance(final String distance) {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		params.put("deliveryScope", distance);
		client.httpRequest(this, "http://merchant-api.example/ci/merchantController.do?updateDeliveryScope", params,new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObject =new JSONObject(object.toString());
					Toast.makeText(DeliveryDistanceActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					if(jsonObject.optBoolean("success")){
						Intent intent =new Intent();
						// The trimmed text goes back exactly as typed, so "5.0" stays "5.0" rather
						// than being turned into a number.
						intent.putExtra("deliveryScope", distance);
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

	@Override
	public int getContentViewId() {
		return R.layout.activity_send_distance;
	}
}
