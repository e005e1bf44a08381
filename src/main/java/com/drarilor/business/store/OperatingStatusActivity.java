/*
 * Sets a shop's business status: the incoming display extra (Y open, N closed, S resting) decides
 * which button is highlighted, and a tap on open or closed posts Y or N to the merchant save
 * endpoint. Status changes reach the UI through one Handler: what 1 applies the initial state,
 * what 2 does nothing and what 3 posts a sound notification. On a success reply the new status is
 * returned as the display result extra with RESULT_OK and the screen closes; otherwise a server
 * error toast is shown.
 */
package com.drarilor.business.store;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
    * 类名称：OperatingStatusActivity.java
    * 类描述：营业状态设置界面
 */
public class OperatingStatusActivity extends BaseActivity implements View.OnClickListener{

	private RadioButton store_open;
	private RadioButton store_close;
	private String isopen;
	private BaseClient client;
	/**
	 * Reused template for the message sent after a successful save; onClick sets its what to 2 or
	 * 3, and the success callback sends a copy.
	 */
	private Message msg = Message.obtain();
	private NotificationManager notificationManager;
	private Notification notification;
	private LinearLayout ll_store_open;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		// The layout is set here directly and initView is called from onCreate, while
		// getContentViewId returns the same layout.
		setContentView(R.layout.operationstatus_layout);
		initView();
	}

	@Override
	public void initView() {
		client = new BaseClient();
		
		setLeftBack(); setLeftTxt("店铺");
		setCenterTxt("营业状态管理");
		
		notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = getApplicationInfo().icon;
		
		store_open = (RadioButton) findViewById(R.id.store_open);
		store_close = (RadioButton) findViewById(R.id.store_close);
		ll_store_open = (LinearLayout) findViewById(R.id.ll_store_open);
		store_open.setOnClickListener(this);
		store_close.setOnClickListener(this);
		
		Intent intent = getIntent();
		// A local message, separate from the field msg, carries the initial display value; because
		// it is queued, the highlight is applied after initView returns.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = intent.getStringExtra("display");
		handler.sendMessage(msg);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every message overwrites isopen with its obj. The copies sent after a save carry no
			// obj, so isopen then becomes null, which only matters for what 1; what 1 requires a
			// non-null display extra for the equals calls.
			isopen = (String) msg.obj;
			if (msg.what == 1) {//店铺初始化时
				if (isopen.equals("Y")) {
					store_open.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_button_choice_click));
				}else if (isopen.equals("N")) {
					store_close.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_button_choice_click));
				}else if (isopen.equals("S")){
					// S shows ll_store_open and disables both buttons, so no status can be chosen.
					ll_store_open.setVisibility(View.VISIBLE);
					store_open.setClickable(false);//不可选之状态
					store_close.setClickable(false);
				}
			}else if (msg.what == 2) {//开
				
			}else if (msg.what == 3) {//闭
				notification.sound = Uri.parse("android.resource://" + getPackageName() + "/2131099651");
				// Notification id 1 is reused, so each close replaces the earlier notification.
				notificationManager.notify(1, notification);
			}
		};
	};
	
	/**
	 * 点击后提交状态；msg.what 2：开，3：闭
	 */
	@Override
	public void onClick(View v) {
		if (v == store_open) {
			store_open.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_button_choice_click));
			store_close.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_button_choice_none));
			updateStoreStatus("Y");
			// msg.what is set after the request starts; the success callback reads it when copying
			// msg, so it relies on the reply arriving after this assignment.
			msg.what = 2;
		}else if (v == store_close) {
			store_close.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_button_choice_click));
			store_open.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_button_choice_none));
			updateStoreStatus("N");
			msg.what = 3;
		}
	}
	/**
	 * S:休息, Y:营业, N:打烊
	 * @param display
	 */
	public void updateStoreStatus(final String display){
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("id", App.getMerchantId());
		params.put("display", display);
		client.httpRequest(this, "http://no1.shop.example/ci/merchantController.do?save", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject obj = new JSONObject(object.toString());
					boolean success = obj.optBoolean("success");
					if(success){
						// Sending a copy keeps the field itself out of the message queue, so it
						// can be reused on the next tap.
						handler.sendMessage(Message.obtain(msg));
						Intent intent = new Intent();
						intent.putExtra("display", display);
						setResult(Activity.RESULT_OK, intent);
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when success is false or the reply is not JSON.
				ToastUtil.show(OperatingStatusActivity.this, "服务器异常!", false);
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.show(OperatingStatusActivity.this, "服务器异常!"+strMsg, false);
			}
		});
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.operationstatus_layout;
	}

}
