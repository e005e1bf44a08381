/*
 * Lets a merchant set the packaging box fee. The confirm button reads the typed price,
 * setMealFeePrice posts it with the merchant id, and the server's "msg" text is shown as a toast.
 */
package com.brasavo.waimai_business.activity.store;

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
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class MealFeeActivity extends BaseActivity implements View.OnClickListener{
	private BaseClient client;
	private Context context;
	private TextView maelfee_confirm;
	private EditText meal_fee;
	private Animation ani;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mealfee_layout);
		context = this;
		initView();
	}
	@Override
	public void initView() {
		client=new BaseClient();
		meal_fee = (EditText)findViewById(R.id.meal_fee);
		maelfee_confirm = (TextView) findViewById(R.id.maelfee_confirm);
		maelfee_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.maelfee_confirm:
				// The trimmed text goes on unchanged, so an empty field is sent as an empty
				// boxFee.
				String str_meal_fee = meal_fee.getText().toString().trim();
				//网络请求设置价格
				setMealFeePrice(str_meal_fee);
				break;

			default:
				break;
		}
		
	}
	//网络请求设置价格
	public void setMealFeePrice(String price){
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		params.put("boxFee",price);
		client.httpRequest(this, "", params, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					// optString yields "" when "msg" is absent, which shows an empty toast, and a
					// reply that is not JSON is only logged.
					Toast.makeText(MealFeeActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Failures give the user no feedback.
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}
}
