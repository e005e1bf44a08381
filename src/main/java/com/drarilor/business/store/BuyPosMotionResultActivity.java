/*
 * Shows the details of the user's POS purchase, fetched from the server, and offers a call to the
 * service number. initView sets up the header, with a right-hand link to BuyPosRepaymentAccount,
 * binds the views and sets the title passed in the "title" extra. It then requests the purchase
 * record; on success it fills in the message, subtitle, phone number, amount and plan text, and on
 * failure it shows a toast. Tapping the call row opens a confirm dialog, and confirming it dials
 * phoneStr.
 */
package com.drarilor.business.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyPosMotionResultActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	
	private TextView buy_info,buy_need,buy_money,buy_type,buy_title,call_tv;
	
	private LinearLayout call_ll;
	
	private BaseClient client;
	private String phoneStr;

	@Override
	public int getContentViewId() {
		return R.layout.activity_buy_pos_result_layout;
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		mContext = this;
		setLeftBack();
		setCenterTxt("购买详情");
		setRightTxt("还款记录");
		String title = getIntent().getStringExtra("title");
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  startActivity(new Intent(mContext, BuyPosRepaymentAccount.class));
			}
		});
		call_tv = (TextView) findViewById(R.id.call_tv);
		call_ll = (LinearLayout) findViewById(R.id.call_ll);
		call_ll.setOnClickListener(this);
		buy_info = (TextView) findViewById(R.id.buy_info);
		buy_need = (TextView) findViewById(R.id.buy_need);
		buy_money = (TextView) findViewById(R.id.buy_money);
		buy_type = (TextView) findViewById(R.id.buy_type);
		buy_title = (TextView) findViewById(R.id.buy_title);
		buy_title.setText(title);
		
		client = new BaseClient();
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("userId", App.user.getUserId());
		client.httpRequest(this, "http://pos-shop.example/ci/postBuyoutController.do?buyouted", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					Log.e("BuyPosResult", object.toString());
					JSONObject json = new JSONObject(object.toString());
					if(json.optBoolean("success")){
						JSONObject objson = json.optJSONObject("obj");
						String msg = objson.optString("msg");
						String subtitle = objson.optString("subtitle");
						phoneStr = objson.optString("phone");
						// optString returns an empty string for a missing key, so a blank phone
						// number falls back to the default.
						if(phoneStr == null || phoneStr .trim().length() < 1){
							phoneStr = "4000000000";
						}
						buy_need.setText(subtitle);
						buy_info.setText(msg);
						call_tv.setText(phoneStr);
						JSONArray array = objson.optJSONArray("items");
						// Every item writes into the same two views, so only the last item's
						// amount and plan stay visible.
						for(int i=0; i<array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							String itemId = obj.optString("itemId");
							String totalMoney = obj.optString("totalMoney");
							String payTypeTitle = obj.optString("payTypeTitle");
							buy_money.setText(totalMoney);
							// The plan title may contain HTML markup, which Html.fromHtml renders
							// as styled text.
							buy_type.setText(Html.fromHtml(payTypeTitle));
						}
					}else{
						ToastUtil.show(mContext, json.optString("msg"), false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.show(mContext, strMsg, false);
			}
		});
		
	}

	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		if(v == call_ll){
			// phoneStr is still null if the row is tapped before the response arrives.
			if(phoneStr == null){
				phoneStr = "4000000000";
			}
			PublicDialogUitl.showDialog(this,"客服电话",phoneStr, "取消", "呼叫",
					new PublicDialogUitl.PublicDialogListener() {

				@Override
				public void DialogOption(boolean option) {
					if (option) {
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// it needs the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL,  
								Uri.parse("tel:"+phoneStr));
						startActivity(callIntent);
					}
				}
			}, false);
		}
		
	}

}
