/*
 * Shows one menu category's items in three side-by-side list columns and reloads them from the
 * server every minute. onCreate reads the category index op from the intent extras. With no
 * logged-in user it opens the login screen and closes; otherwise it starts a Timer. Each Timer
 * tick posts message 1 to doActionHandler, which calls getMenuList. A successful reply replaces
 * menuSelects and calls initData(op) to rebuild the three adapters. The back key asks for
 * confirmation before the screen closes, and onDestroy stops the timer and drops any queued tick.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.CoffeeNumAdapter;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.MenuSelect;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ViewUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CoffeeNumActivity extends BaseActivity {


	private ListView lv_coffen_one;
	private ListView lv_coffen_two;
	private ListView lv_coffen_three;
	private CoffeeNumAdapter adapter1;
	private CoffeeNumAdapter adapter2;
	private CoffeeNumAdapter adapter3;
	private Button btnmenu_name;
	private BaseClient client;
	private List<MenuSelect> menuSelects;
	/**
	 * Index of the category in menuSelects that this screen shows; it stays 0 when the intent
	 * carries no extras.
	 */
	private int op;//导航信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coffeenum);
		client = new BaseClient();
		AppManager.getAppManager().addActivity(this);
		btnmenu_name = (Button)findViewById(R.id.btnmenu_name);
		lv_coffen_one= (ListView) findViewById(R.id.lv_coffen_one);
		lv_coffen_two = (ListView) findViewById(R.id.lv_coffen_two);
		lv_coffen_three = (ListView) findViewById(R.id.lv_coffen_three);
		menuSelects = new ArrayList<MenuSelect>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			op = bundle.getInt("op");
		}
		// Without a logged-in user the screen hands over to login and closes, so no timer is
		// started and no request is ever made.
		if (App.user == null) {
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		} else {
			//每一分钟自动刷新数据
			mTimer = new Timer();
			setTimerTask();
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {

	}

	@Override
	protected void onDestroy() {
		// mTimer is only created for a logged-in user, hence the null check; cancelling it stops
		// any further ticks.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Drops a tick the timer has already queued, so no menu request is started after the
		// activity is gone.
		doActionHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Drives the periodic refresh; it is null until onCreate finds a user and is set back to null
	 * in onDestroy.
	 */
	private Timer  mTimer;
	/**
	 * 初始化定时器TimerTask
	 */
	private void setTimerTask() {
		// The first tick comes after 1000 ms and then one every 60000 ms, which gives the
		// one-minute refresh.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// run executes on the Timer's own thread, so it only posts a message; the Handler,
				// built along with the activity, runs getMenuList on the UI thread where views may
				// be touched.
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 1000, 60000);
	}
	/**
	 * 异步执行操作
	 */
	private Handler doActionHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
				case 1:
					//定时器操作
					getMenuList();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Splits the items of category position into three columns of at most 13 each, filling the
	 * first column first. With 20 items, indexes 0–12 go to the first list and 13–19 to the
	 * second. With 45 items the loop stops at 39, so the third list gets 26–38 and the rest are
	 * not shown. An empty menuSelects changes nothing. An out-of-range position resets all three
	 * columns to empty lists and leaves the button text as it was.
	 */
	private void initData(int position) {
		if (!menuSelects.isEmpty()) {
			List<MenuDetail> dlist1 = new ArrayList<MenuDetail>();
			List<MenuDetail> dlist2 = new ArrayList<MenuDetail>();
			List<MenuDetail> dlist3 = new ArrayList<MenuDetail>();
			if (position < menuSelects.size() && menuSelects.get(position) != null) {
				btnmenu_name.setText(menuSelects.get(position).getTypeName());
					List<MenuDetail> dlist = menuSelects.get(position).getMenuDetail();
					// 每列最多13项，最多分三列
					if (dlist.size() <= 13) {
						dlist1.addAll(dlist);
					} else if (dlist.size() > 13 && dlist.size()<=26) {
						for(int i=0;i<(dlist.size()>26? 26:dlist.size());i++){
							if (i<13) {
								dlist1.add(dlist.get(i));
							}else {
								dlist2.add(dlist.get(i));
							}
						}
					}else {
						for(int i=0;i<(dlist.size()>39? 39:dlist.size());i++){
							if (i<13) {
								dlist1.add(dlist.get(i));
							}else if (i>=13 && i < 26) {
								dlist2.add(dlist.get(i));
							}else {
								dlist3.add(dlist.get(i));
							}
						}
					}
			}
			adapter1 = new CoffeeNumAdapter(this,dlist1);
			adapter2 = new CoffeeNumAdapter(this,dlist2);
			adapter3 = new CoffeeNumAdapter(this,dlist3);
			lv_coffen_one.setAdapter(adapter1);
			lv_coffen_two.setAdapter(adapter2);
			lv_coffen_three.setAdapter(adapter3);
			// Each ListView's height is recomputed from its new rows after its adapter has been
			// replaced.
			ViewUtil.setListViewHeightBasedOnChildren(lv_coffen_one);
			ViewUtil.setListViewHeightBasedOnChildren(lv_coffen_two);
			ViewUtil.setListViewHeightBasedOnChildren(lv_coffen_three);
		}
	}

	/**
	 * 请求获取菜单列表
	 */
	private void getMenuList() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchant_id", App.getMerchantId());
		client.httpRequest(this, "http://shop-api.example/ci/menuController.do?getMenuList", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					// Each successful reply replaces the whole category list before the redraw; a
					// parse error is only logged and leaves the current columns as they are.
					menuSelects = JsonUtil.getCustomObj(object.toString(),
							new TypeToken<List<MenuSelect>>() {
							});
					initData(op);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Nothing happens on a network failure, so the next timer tick serves as the retry.
			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}


	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			// The back key is consumed and a confirmation screen is opened for result under
			// request code 10202; only an OK result from it closes this activity, in
			// onActivityResult.
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(this, AlertDialog.class);
				intent.putExtra("msg", "您确定要退出该账号吗？");
				intent.putExtra("isOutTouchExits", false);
				intent.putExtra("cancel", true);
				startActivityForResult(intent, 10202);

				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10202 && resultCode == RESULT_OK) {
			finish();
		}
	}

}
