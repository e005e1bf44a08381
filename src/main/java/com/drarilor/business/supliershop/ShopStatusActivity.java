/*
 * Shows and changes whether the shop is open. The status code from the "display" extra goes
 * through the handler as what 1. For Y the handler highlights the open button and for N the closed
 * one; for S it reveals ll_store_open and makes both buttons unclickable. Tapping a button swaps
 * the highlights, posts Y or N through updateStoreStatus, and stores what 2 or 3 in the shared msg
 * field. On success a copy of that message reaches the handler, where what 3 plays a notification
 * sound, and the screen closes with a result.
 */
package com.drarilor.business.supliershop;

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

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业状态管理
 * 
 */
public class ShopStatusActivity extends BaseActivity implements View.OnClickListener {
	private RadioButton store_open;
	private RadioButton store_close;
	private BaseClient client;
	private Notification notification;
	private NotificationManager notificationManager;
	private String isopen;
	/**
	 * Shared by onClick and the success callback: onClick sets only its what code, and the
	 * callback queues a copy made by Message.obtain(msg), so the field itself is never queued and
	 * can be reused on a later tap.
	 */
	private Message msg = Message.obtain();
	private LinearLayout ll_store_open;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isopen = (String) msg.obj;

			// A code other than Y, N or S leaves both buttons as laid out and clickable.
			if (msg.what == 1) {
				if (isopen.equals("Y")) {
					store_open.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shop_button_choice_click)); // 营业中
				} else if (isopen.equals("N")) {
					store_close.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shop_button_choice_click)); // 歇业中

				} else if (isopen.equals("S")) {
					ll_store_open.setVisibility(View.VISIBLE);
					store_open.setClickable(false);
					store_close.setClickable(false);
				}
			} else if (msg.what == 2) {

			}

			else if (msg.what == 3) {
				// The sound is a resource in this package addressed by numeric id. Only the close
				// button sets what 3, so a successful close posts notification id 1, replacing any
				// earlier one with that id.
				notification.sound = Uri.parse("android.resource://" + getPackageName() + "/2131099651");
				notificationManager.notify(1, notification);

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(); //自定义沉浸式
		setContentView(R.layout.shopstatus_layout);

		initView();
	}

	@Override
	public void initView() {

		client = new BaseClient();
		setLeftBtn("");
		setCenterBtn("营业状态管理");

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = getApplicationInfo().icon;
		store_open = (RadioButton) findViewById(R.id.store_open);
		store_close = (RadioButton) findViewById(R.id.store_close);

		ll_store_open = (LinearLayout) findViewById(R.id.ll_store_open);
		store_open.setOnClickListener(this);
		store_close.setOnClickListener(this);
		Intent intent = getIntent();
		// This local Message shadows the field, leaving the field's what code for onClick to set.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = intent.getStringExtra("display");
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {

		if (v == store_open) {
			store_open.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_button_choice_click)); // 营业中

			store_close.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_button_choice_none)); // 歇业中
			// Highlights change before the request is sent, so they show the tapped choice even if
			// the server then rejects it.
			updateStoreStatus("Y"); // Y表示开门营业,N表示歇业
			msg.what = 2;
		} else if (v == store_close) {
			store_close.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_button_choice_click)); // 歇业中

			store_open.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_button_choice_none)); // 营业中

			updateStoreStatus("N");
			msg.what = 3;
		}
	}

	/**
	 * 修改营业状态接口
	 * 
	 * @param display
	 */
	public void updateStoreStatus(String display) {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("id", App.getMerchantId());
		params.put("display", display);

		client.httpRequest(this, "http://merchant.shop.example/ci/merchantController.do?save", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object.toString());

							if (jsonObject.optBoolean("success")) {
								handler.sendMessage(Message.obtain(msg));
								// The fragment launched this screen with request code 0 and
								// reloads for any result code.
								setResult(1);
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
