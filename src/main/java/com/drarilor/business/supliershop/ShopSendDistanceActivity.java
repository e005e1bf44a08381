/*
 * Lets the merchant edit the delivery range in kilometres. The current value arrives as the
 * "deliveryScope" extra, and onClick validates the trimmed input in three steps: non-empty,
 * numeric, then within range. Only a value that passes all three reaches setDistance, which posts
 * it with the merchant id. A true success flag sets a result and finishes, which makes the
 * launching fragment reload.
 */
package com.drarilor.business.supliershop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改配送距离页面
 * 
 */
public class ShopSendDistanceActivity extends BaseActivity implements View.OnClickListener {

	private TextView distance_confirm;
	private EditText et_distance;
	private BaseClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_shopsenddistance);
		initView();

	}

	@Override
	public void onClick(View v) {
		if (v == distance_confirm) {
			// 保存
			String distance = et_distance.getText().toString().trim();
			// The empty case is checked first, so StringUtil.isNumber and Float.valueOf never see
			// a blank string.
			if (distance.equals("")) { // 判断是否为空
				ToastManager.makeToast(this, "请输入配送距离!!!");
			} else {
				// 判断输入是否是数字
				if (StringUtil.isNumber(distance)) {
					// 是数字之后,判断数字大小
					if (((Float.valueOf(distance)) > 10) || ((Float.valueOf(distance)) < 1)) {
						ToastManager.makeToast(this, "配送距离不能超过10公里或低于1公里!!!");
					} else {
						setDistance(distance);
					}
				} else {
					ToastManager.makeToast(this, "内容不合法!!!!");

				}

			}

		}
	}

	@Override
	public void initView() {
		// 获取client
		client = new BaseClient();
		setLeftBtn("");
		setCenterBtn("配送距离");

		et_distance = (EditText) findViewById(R.id.et_distance);
		distance_confirm = (TextView) findViewById(R.id.distance_confirm);

		distance_confirm.setOnClickListener(this);

		// 取得intent传过来的值
		String distance = getIntent().getStringExtra("deliveryScope");
		et_distance.setText(distance);

	}

	/**
	 * 修改配送距离接口
	 * 
	 * @param distance
	 */
	public void setDistance(String distance) {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		// This endpoint names the id "merchantId", whereas the save endpoint used by the other
		// editors names it "id".
		params.put("merchantId", App.user.getMerchantId());
		params.put("deliveryScope", distance);
		client.httpRequest(this, "http://merchant.shop.example/ci/merchantController.do?updateDeliveryScope",
				params, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							// The server's msg is toasted on either outcome; on a false success
							// flag the screen stays open for another try.
							Toast.makeText(ShopSendDistanceActivity.this,
									jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
							if (jsonObject.optBoolean("success")) {
								// The fragment reloads after request code 0 regardless of this
								// result code.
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
	}

}
