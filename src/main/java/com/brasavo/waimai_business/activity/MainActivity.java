/*
 * Merchant home screen: a bottom tab bar with five pages (orders, collection, purchase, goods,
 * mine), plus an update check on start and one request that stores the merchant name in
 * merchant_name. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * listens for the "neworder" action. Each such broadcast fetches that order's details, queues an
 * OrderPrintTask on PrintManager.me and then reports the push log id back to the server. When
 * Contonts.isPrint is set, the printer manager is initialised and the collection tab is selected
 * at start. The static me exposes the most recently created instance.
 */
package com.brasavo.waimai_business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ab.view.sliding.AbBottomTabView;
import com.drarilor.business.store.StoreFragment2;
import com.drarilor.business.supply.SupplyActivity;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.task.OrderPrintTask;
import com.drarilor.waimai_businesss.activity.menu.BaseMenuFragment;
import com.brasavo.waimai_business.Manifest;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.order.OrderFragment;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.shangmi.getmoney.ShangMiGetMoneyFragment;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.UpdateManager;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页。
 */
public class MainActivity extends BaseActivity {
	/**
	 * Set only at the end of onCreate, so getThis returns null until the first instance finishes
	 * creating, and after that returns the latest one.
	 */
	private static MainActivity me;
	private AbBottomTabView tabView;
	public Fragment order;
	private Fragment goodsFragment, mySelf, purchase, call, found, income, shangMiGetMoneyFragment;
	private BaseClient client;
	private String msg;
	private List<MenuDetail> menuDetail;
	/**
	 * Back-press counter: 1 means no exit window is open; countDownTimer sets it back to 1 three
	 * seconds after the first press.
	 */
	private int num = 1;
	private Map values;
	private Context context;
	private NiftyDialogBuilder tipsDialog;
	/**
	 * Stays null until the getMyMerchant reply arrives, and stays null if that request fails or
	 * its reply has no obj.
	 */
	public static String merchant_name = null;

	public static MainActivity getThis() {
		return me;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_home);
		context = this;
		client = new BaseClient();
		// The receiver is registered before initView, so order broadcasts can arrive while the
		// tabs are still being built; onDestroy unregisters it.
		registerMessageReceiver(); // used for receive msg
		// 版本更新
		UpdateManager manager = new UpdateManager(this);
		manager.update();// 版本控制
		manager.setmListener(new UpdateManager.onUpdateListener() {
			@Override
			public void onUpdate() {
				Log.e("版本控制：", "更新完毕");
			}
		});

		initView();

		if (Contonts.isPrint) {
			PrintManager.me.init(this);
		}
		me = this;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * 找到组件ID。
	 */
	@Override
	public void initView() {

		tabView = (AbBottomTabView) findViewById(R.id.home_tabView);
		order = new OrderFragment();
		goodsFragment = new BaseMenuFragment();
		mySelf = new StoreFragment2();
		// An empty Fragment fills the purchase slot; tapping that tab opens SupplyActivity instead
		// of showing the page.
		purchase = new Fragment();
		shangMiGetMoneyFragment = new ShangMiGetMoneyFragment();

		// The three lists are matched by position: fragment i gets title i and drawables 2i and
		// 2i+1. Adding or reordering a tab means changing all three lists together, and
		// setOtherClick(2, …) relies on purchase staying at index 2.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(order);
		fragmentList.add(shangMiGetMoneyFragment);
		fragmentList.add(purchase);
		fragmentList.add(goodsFragment);
		fragmentList.add(mySelf);

		List<String> stringList = new ArrayList<String>();
		stringList.add(new String("订单"));
		stringList.add(new String("收款"));
		stringList.add(new String("采购"));
		stringList.add(new String("商品"));
		stringList.add(new String("我的"));

		List<Drawable> drawableList = new ArrayList<Drawable>();

		drawableList.add(getResources().getDrawable(R.drawable.order));
		drawableList.add(getResources().getDrawable(R.drawable.order_pre));
		drawableList.add(getResources().getDrawable(R.drawable.get_money_image));
		drawableList.add(getResources().getDrawable(R.drawable.get_money_image_pre));
		drawableList.add(getResources().getDrawable(R.drawable.supply));
		drawableList.add(getResources().getDrawable(R.drawable.supply_pre));
		drawableList.add(getResources().getDrawable(R.drawable.icon_shop));
		drawableList.add(getResources().getDrawable(R.drawable.icon_shop_pre));
		drawableList.add(getResources().getDrawable(R.drawable.mine));
		drawableList.add(getResources().getDrawable(R.drawable.mine_pre));
		tabView.setTabTextColor(getResources().getColor(R.color.gray));
		tabView.setTabTextSize(11);
		tabView.setTabSelectColor(getResources().getColor(R.color.blue_color));
		// A limit of 5 keeps every one of the five pages alive when switching tabs.
		tabView.getViewPager().setOffscreenPageLimit(5);
		tabView.addItemViews(stringList, fragmentList, drawableList);
		// 添加tab上下的padding值(左,上,右,下)
		tabView.setTabPadding(0, 10, 0, 10);
		tabView.setTabLayoutBackgroundResource(R.drawable.tab);

		tabView.setOtherClick(2, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, SupplyActivity.class);
				startActivity(intent);
			}
		});

		/** 获取商家名称 */
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// The merchant id is sent as an Integer. The reply's obj.title becomes merchant_name, and
		// any parse error is only printed.
		params.put("merchantId", Integer.valueOf(App.getMerchantId()));
		client.httpRequest(this, "http://merchant.shop.example/merchantController.do?getMyMerchant", params,
				new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(object.toString());
					JSONObject obj = json.getJSONObject("obj");
					merchant_name = obj.optString("title");
					Log.e("appdev", "商家名称：：：：：：：：" + merchant_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
			}
		});

		if (Contonts.isPrint) {
			// Index 1 is the collection (收款) tab.
			tabView.setCurrentItem(1);
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * <p>
	 * 重写按键。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount()==0 ignores the repeats sent while Back is held down. The first press
		// starts the three-second timer, and a second press before onFinish exits through AppExit.
		// Every key returns false without calling super, so the base key handling is skipped for
		// all keys.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (num == 1) {
				countDownTimer.start();
				num++;
				Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			} else {
				appManager.AppExit(getApplicationContext());
			}
		}
		return false;
	}

	/**
	 * Duration and interval are both 3000 ms, so onTick does nothing and onFinish reopens the
	 * window by resetting num.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			num = 1;
		}
	};

	// ------------------------- jpush获取订单处理------------------------
	public static String NEWORDERID = "neworder";
	private OrderIDReceiver mMessageReceiver;

	public void registerMessageReceiver() {
		mMessageReceiver = new OrderIDReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only affects ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(NEWORDERID);
		// only the app's own broadcasts: not exported (Android 13+), else guarded by the app's signature permission
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mMessageReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		}
	}

	public class OrderIDReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String orderId = intent.getStringExtra("orderId");
			String printCountString = intent.getStringExtra("printCount");
			// printCount defaults to 1 when the extra is missing or not a number. Example: "3"
			// gives 3, while null or "abc" makes parseInt throw and keeps 1.
			int printCount = 1;
			try {
				printCount = Integer.parseInt(printCountString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getOrderAndPrint(orderId, printCount, intent.getStringExtra("jpushLogId"));
		}
	}

	/** 获取订单并打印 */
	public void getOrderAndPrint(String orderId, final int printCount, final String jpushLogId) {
		/** 获取订单 */
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// The order id is sent under both orderId and order_id, together with ids=getStateList.
		params.put("orderId", orderId);
		params.put("ids", "getStateList");
		params.put("order_id", orderId);
		client.httpRequest(this, "http://api.shop.example/ci/orderController.do?selectListDetail", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				// The raw reply string goes to the print task without any success-flag check;
				// parsing is left to OrderPrintTask.
				OrderPrintTask task = new OrderPrintTask();

				task.inData(MainActivity.this, client, printCount, (String) object);
				PrintManager.me.addPrintTask(task);

				// The push log id is written back only after the order was fetched and queued. If
				// the fetch fails, no acknowledgement is sent and only a debug toast appears.
				sendJpushId(jpushLogId);
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.showDebug(MainActivity.this, "获取订单信息失败！");
			}
		});
	}

	/**
	 * 回写极光ID
	 */
	public void sendJpushId(String jpushLogId) {
		Log.e("appdev", "回写极光时间给 后端！");
		BaseClient.NetRequestParams tparams = BaseClient.NetRequestParams.getNetRequestParams();
		// jpushLogId is the broadcast extra as received, and it is null if the sender left it out.
		tparams.put("jpushLogId", jpushLogId);
		client.httpRequest(this, "http://api.shop.example/ci/jpushLogController.do?changeIsFeedBack", tparams,
				new Response() {
			@Override
			public void onSuccess(Object object) {
				Log.e("appdev", "回写成功！");
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.showDebug(MainActivity.this, "回写失败!");
			}
		});
	}

	/**
	 * 获取父容器view
	 */
	public View getParentView() {
		// Root view of activity_home, for code that needs a parent view to attach to.
		return findViewById(R.id.main_activity_parent);
	}

}
