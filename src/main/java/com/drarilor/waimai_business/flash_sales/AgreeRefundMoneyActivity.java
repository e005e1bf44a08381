/*
 * Lets a merchant accept a flash-sale refund. On creation it fetches the refund detail for the
 * order and state passed in the intent and shows the refund amount. Tapping the agree button posts
 * an accept request with the order id and the merchant id, then shows the server's message as a
 * toast. Both requests use the BaseClient created in initView, so initView must run before any
 * request.
 */
package com.drarilor.waimai_business.flash_sales;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.LogisticalBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同意退款页面
 */

public class AgreeRefundMoneyActivity extends BaseActivity implements View.OnClickListener {

	private BaseClient client;
	private TextView tv_content,tv_agreeMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.agree_refund_money_activity);
		initView();
		// Must follow initView, which creates the client this request uses.
		getRefundGoodInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_agreeMoney:
			merchantRefundMoney();
			break;
		}
	}

	@Override
	public void initView() {
		this.client = new BaseClient();
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_agreeMoney = (TextView) findViewById(R.id.tv_agreeMoney);
		tv_agreeMoney.setOnClickListener(this);
		
		setCenterBtn("订单");
		setLeftBtn("");	
	}
	
	/**
	 * 退款
	 */
	public void merchantRefundMoney() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		// The same orderId extra is used for the detail lookup and the accept request.
		params.put("orderId", getIntent().getStringExtra("orderId"));
		// Appending "" turns the merchant id into the string form the params take.
		params.put("merchantId", App.getMerchantId()+"");
		String servletPath = "https://shop.example/ci/orderController.do?flashOrderAcceptRefund";
		client.httpRequest(AgreeRefundMoneyActivity.this, servletPath, params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject obj = new JSONObject(object.toString());
					// Any response that parses as JSON shows its "msg" field, whether the server
					// accepted the refund or not; a body that is not JSON only logs a stack trace.
					ToastManager.makeToast(AgreeRefundMoneyActivity.this, obj.optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// Transport failures show a fixed failure message instead of a server message.
				ToastManager.makeToast(AgreeRefundMoneyActivity.this, "退款失败");
			}
		});
	}
	
	/**
	 * 退款详情
	 */
	public void getRefundGoodInfo() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("state", getIntent().getStringExtra("state"));
		params.put("orderId", getIntent().getStringExtra("orderId"));
		String servletPath = "https://shop.example/ci/orderController.do?getRefundDetail";
		client.httpRequest(AgreeRefundMoneyActivity.this, servletPath, params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject obj = new JSONObject(object.toString());
					// The refund detail sits in the "obj" field of the response; when parsing
					// gives null, the text is left unchanged.
					LogisticalBean bean = (LogisticalBean) GsonUtil.fromJson(obj.optString("obj"), new TypeToken<LogisticalBean>(){}.getType());
					if (bean != null) {
						// For example, a refund_money of 12.5 reads "同意退款以后12.5元将退回买家账号".
						tv_content.setText("同意退款以后"+bean.getRefund_money()+"元将退回买家账号");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {}
		});
	}
}
