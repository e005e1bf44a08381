/*
 * Shows the merchant's balance and current bid, and lets the merchant submit a new bid. initView
 * sends a query to the generic execute endpoint, where "ids" names the operation, and keeps the
 * returned balance in userMoney. onClick checks the typed amount against that balance and then
 * posts the update. When the update succeeds, the amount is stored in App.user and the activity
 * finishes, so the list screen's onResume shows the new value.
 */
package com.brasavo.waimai_business.activity.store;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

import org.json.JSONException;

/**
 * 门店竞价页面
 */

public class StoreBiddingActivity extends BaseActivity{

	private static final String TAG = "StoreBiddingActivity";
	private TextView tv_userMoney;
	private TextView tv_biddedMoney;
	private EditText et_biddingMoney;
	private Button btn_biddingConfirm;
	/**
	 * Stays 0.0 until the query reply arrives, so any positive bid typed before then is rejected.
	 */
	private double userMoney;//账户余额
	/**
	 * Kept as a field so the asynchronous success callback can store the submitted amount.
	 */
	private double biddingMoney;//竞价金额
	
	private BaseClient client = new BaseClient();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybidding);
		setLeftBtn("竞价");
		initView();
	}

	@Override
	public void initView() {
		tv_userMoney = (TextView) findViewById(R.id.tv_user_money);
		tv_biddedMoney = (TextView) findViewById(R.id.tv_bidded_money);
		et_biddingMoney = (EditText) findViewById(R.id.et_bidding_money);
		btn_biddingConfirm = (Button) findViewById(R.id.button_bidding_confirm);
		// onClick does not check which view was clicked, and this button is the only view given
		// the listener here.
		btn_biddingConfirm.setOnClickListener(this);
		
		//查询当前竞价，显示
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// "ids" selects the server operation, and the same name is the key JsonUtil.getValues
		// reads from the reply.
		params.put("ids", "getMerchantBiddingByMerchantId");
		params.put("merchantId",App.getMerchantId());
		
		client.httpRequest(this, "http://shop-api.example/controller.do?execute", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				Log.d(TAG, "Value of object is ....." + object.toString());
				try {
					Map<String, Object> values = JsonUtil.getValues(object.toString(), "getMerchantBiddingByMerchantId");
					// The parsed balance becomes the upper limit used in onClick. For example,
					// "12.5" is stored as 12.5 and shown as "12.5".
					userMoney = Double.valueOf(values.get("money").toString());
					tv_userMoney.setText(userMoney + "");
					tv_biddedMoney.setText(values.get("bidding_money").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Log.w(TAG, strMsg);
				// On failure the two text views keep their layout text and userMoney stays 0.0.
				ToastManager.makeToast(StoreBiddingActivity.this, "查询余额失败");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
		//点击竞价时检查竞价金额，根据金额调用接口，进行竞价操作
		
		String biddingMoneyString = et_biddingMoney.getText().toString().trim();
		
		// An empty entry stops here with a toast, and no request is made.
		if (biddingMoneyString == null || biddingMoneyString.equals("")) {
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				// Double.valueOf also accepts forms such as "1e2", which becomes 100.0.
				biddingMoney = Double.valueOf(biddingMoneyString);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "输入金额无效", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A bid equal to the balance is allowed. With a balance of 50, a bid of 50 passes and
			// 50.01 is rejected with the same toast as a parse failure.
			if (biddingMoney > userMoney) {
				Toast.makeText(this, "输入金额无效", Toast.LENGTH_SHORT).show();
				return;
			} else {
				
				//竞价
				BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
				params.put("ids", "updateMerchantBiddingMoney");
				params.put("merchantId",App.getMerchantId());
				params.put("bidding_money",biddingMoney);
				
				client.httpRequest(this, "http://shop-api.example/controller.do?execute", params, new Response() {
					@Override
					public void onSuccess(Object object) {
						ToastManager.makeToast(StoreBiddingActivity.this, "竞价成功");
						// onSuccess does not inspect the reply body. Storing the amount locally
						// lets StoreBiddingListActivity's onResume show it without another
						// request.
						App.user.setBidding_money(biddingMoney);
						finish();
					}
					
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						Log.w(TAG, strMsg);
						ToastManager.makeToast(StoreBiddingActivity.this, "竞价失败");
					}
				});
				
			}
		}
		
	}
}
