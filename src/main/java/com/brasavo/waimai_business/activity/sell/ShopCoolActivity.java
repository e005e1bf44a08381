/*
 * Polls three server endpoints every five seconds and shows each result in its own ListView:
 * dine-in orders in gv, orders fetched by state in gvs, and grouped totals in gvss. A session with
 * no user is sent to LoginActivity instead. A Timer task posts message 1, and doActionHandler
 * starts the three requests together. Each success callback parses its own JSON, builds a fresh
 * adapter and sets it on its own view, so the responses may arrive in any order. A failed request
 * leaves the last data on screen until the next tick.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.Line_ShopCoolAdapter;
import com.brasavo.waimai_business.adapter.ShopCoolAdapter;
import com.brasavo.waimai_business.adapter.TotalAdapter;
import com.brasavo.waimai_business.domain.CoolMenuBean;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.domain.TotalBean;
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

public class ShopCoolActivity extends BaseActivity{
	private ListView gv, gvs, gvss;
	private ShopCoolAdapter adapter;
	private TotalAdapter adapterd;
	private Line_ShopCoolAdapter adapterss, adapters;
	private List<CoolMenuBean> cmblist, cmblistd;
	private List<Line_CoolMenuBean> cmblists;
	private List<TotalBean> totallist;
	private BaseClient client;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcool);
		AppManager.getAppManager().addActivity(this);
		// Views, client and timer are created only in the else branch, so after the redirect they
		// stay null.
		if (App.user == null) {
			this.startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {

			gv = (ListView) findViewById(R.id.gv);
			gvs = (ListView) findViewById(R.id.gvs);
			gvss = (ListView) findViewById(R.id.gvss);
			client = new BaseClient();
			cmblist = new ArrayList<CoolMenuBean>();
			cmblistd = new ArrayList<CoolMenuBean>();
			cmblists = new ArrayList<Line_CoolMenuBean>();
			// These adapters show empty lists until the first poll, about one second after start.
			adapter = new ShopCoolAdapter(this, cmblistd);
			adapters = new Line_ShopCoolAdapter(this, cmblists);

			gv.setAdapter(adapter);
			gvs.setAdapter(adapters);
			ViewUtil.setListViewHeightBasedOnChildren(gvs);
			adapterss = new Line_ShopCoolAdapter(this, cmblists);
			totallist = new ArrayList<TotalBean>();
			adapterd = new TotalAdapter(this, totallist);
			gvss.setAdapter(adapterd);
			mTimer = new Timer();
			setTimerTask();
		}
	}

	  //启动定时器/定时任务
    private void setTimerTask() {
        // The first tick comes after one second, then one every five seconds. The task runs on the
        // Timer thread and only posts a message, so the requests start and the views change on the
        // handler's thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);

            }
        }, 1000, 1000 * 5);
    }

    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
            // The three requests are started one after another without waiting, and none depends
            // on another's result.
            case 1:
            	getMenuList();
                GetOrderInit();
                GetOrderInitsTotal();
                break;
            }
        }
    };

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks. The null check covers the redirect path, where no
		// timer was created.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Passing null removes every queued message and callback, so no poll starts after
		// destruction.
		doActionHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {

	}

	// 拦截返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intexit = new Intent(this, AlertDialog.class);
			intexit.putExtra("msg", "您确定要退出该账号吗？");
			intexit.putExtra("isOutTouchExits", false);
			intexit.putExtra("cancel", true);
			// Request code 10202 links the dialog's answer to onActivityResult. Returning true
			// stops Back from closing the screen directly.
			startActivityForResult(intexit, 10202);
			return true;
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
	private void GetOrderInitsTotal() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchanId", App.getMerchantId());
		params.put("saleType", "2");
		client.httpRequest(this, "http://server.example/ci/orderController.do?getOrderByStateGroup", params,
				new Response() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}

					@Override
					public void onSuccess(Object object) {
						try {
							// The response is cast to String, so a response of any other type
							// throws inside the try and the old totals stay on screen.
							totallist = JsonUtil.getRootList(
									(String) object,
									new TypeToken<List<TotalBean>>() {
									});
							// A new adapter on each poll replaces the whole list instead of
							// updating the old one.
							adapterd = new TotalAdapter(ShopCoolActivity.this,
									totallist);
							gvss.setAdapter(adapterd);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
	private void GetOrderInit() {
		BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
		params2.put("merchanId", App.getMerchantId());
		params2.put("code", "start");
		// Asks for page 1 with row set to 18, the same values getMenuList sends.
		params2.put("pageNo", 1);
		params2.put("codeType", 0);
		params2.put("row", 18);
		params2.put("saleType", 2);
		client.httpRequest(this, "http://server.example/ci/orderController.do?getOrderByState", params2,
				new Response() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}

					@Override
					public void onSuccess(Object object) {
						try {

							cmblists = JsonUtil
									.getRootList((String) object,
											new TypeToken<List<Line_CoolMenuBean>>() {
											});
							adapters = new Line_ShopCoolAdapter(
									ShopCoolActivity.this, cmblists);
							gvs.setAdapter(adapters);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void getMenuList() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("dineType", 1);
		params.put("pageNo", 1);
		params.put("row", 18);
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(ShopCoolActivity.this,
				"http://server.example/ci/dineOrderController.do?getDineOrderByDineType", params, new Response() {

					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
					}

					@Override
					public void onSuccess(Object object) {
						try {

							// Unlike the other two callbacks, this one converts the response with
							// toString instead of a cast.
							cmblist = JsonUtil
									.getCustomObj(
											object.toString(),
											new TypeToken<List<CoolMenuBean>>() {
											});
							cmblistd = new ArrayList<CoolMenuBean>();
							// At most the first nine dine-in orders are shown: the loop runs up to
							// min(size, 18), but only indices below 9 are kept. With 20 orders it
							// keeps indices 0–8; with 5 orders it keeps all five.
							for (int i = 0; i < (cmblist.size() > 18 ? 18
									: cmblist.size()); i++) {
								if (i < 9)
									cmblistd.add(cmblist.get(i));
							}
							adapter = new ShopCoolAdapter(ShopCoolActivity.this,
									cmblistd);
							gv.setAdapter(adapter);
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
}
