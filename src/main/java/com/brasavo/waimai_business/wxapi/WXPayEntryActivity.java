package com.brasavo.waimai_business.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with the result of a payment (it must be <package>.wxapi.WXPayEntryActivity).
 * The paying screen puts what to do after a successful payment into {@link #runnable}; it is run
 * (once) only when WeChat reports success. The app sends WeChat nothing but pay requests.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** WeChat's app id, the same placeholder SubmitOrderActivity2 registers. */
	private static final String APP_ID = "YOUR_WX_APP_ID";

	/** WeChat's result codes: 0 success, -2 cancelled by the user. */
	private static final int ERR_OK = 0;
	private static final int ERR_USER_CANCEL = -2;

	/** Run after a successful WeChat payment, set by the screen that started the payment. */
	public static Runnable runnable;

	private IWXAPI api;
	private TextView resultTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_xin_pay_result);
		resultTxt = (TextView) findViewById(R.id.wx_pay_result_txt);
		resultTxt.setText("未收到微信支付结果");
		findViewById(R.id.wx_pay_result_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == ERR_OK) {
			resultTxt.setText("支付成功");
			Runnable r = runnable;
			runnable = null;
			if (r != null) {
				r.run();
			}
		} else if (resp.errCode == ERR_USER_CANCEL) {
			resultTxt.setText("支付已取消");
		} else {
			resultTxt.setText("支付失败");
		}
	}
}
