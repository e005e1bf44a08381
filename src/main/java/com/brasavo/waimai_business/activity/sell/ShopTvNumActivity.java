/*
 * Runs a pickup-number display that polls the merchant's dine orders every five seconds. A Timer
 * thread posts message 1 to a Handler on the main thread, and the Handler sends two requests. The
 * dineType 2 list fills a large label and a fixed set of text slots, and the dineType 1 list fills
 * the grid. Both callbacks write to the shared cmblist field, so it holds whichever response
 * arrived last. The back key opens a logout confirmation, and the screen finishes only when that
 * confirmation returns OK.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.ShopTvNumAdapter;
import com.brasavo.waimai_business.domain.CoolMenuBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopTvNumActivity extends BaseActivity {

	/**
	 * A single client instance serves both polling requests.
	 */
	private BaseClient client;
	/**
	 * Stays null when no user is logged in, because onCreate then skips the whole setup.
	 */
	private Timer mTimer;
	private GridView gv;

	private ShopTvNumAdapter adapters;
	private ShopTvNumAdapter adapterright;

	private TextView tvnum01;
	private TextView tvnum02;
	private TextView tvnum03;
	private TextView tvnum04;
	private TextView tvnum05;
	private TextView tvnum06;
	private TextView tvnum07;
	private TextView tvnum08;
	private View line01;
	private View line02;
	private View line03;
	private View line04;
	private View line05;
	private View line06;
	private View line07;
	private View line08;
	private TextView lblgoodnum;

	/**
	 * Reassigned by each response. The grid adapter keeps its own reference to the list it was
	 * built with.
	 */
	private List<CoolMenuBean> cmblist;

	private ShopTvNumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoptvnum);
		// Without a logged-in user, the screen opens login and finishes, so no views, adapter or
		// timer are set up.
		if (App.user == null) {
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
		} else {
			gv = (GridView) findViewById(R.id.gv);
			tvnum01 = (TextView) findViewById(R.id.tvnum01);
			tvnum02 = (TextView) findViewById(R.id.tvnum02);
			tvnum03 = (TextView) findViewById(R.id.tvnum03);
			tvnum04 = (TextView) findViewById(R.id.tvnum04);
			tvnum05 = (TextView) findViewById(R.id.tvnum05);
			tvnum06 = (TextView) findViewById(R.id.tvnum06);
			tvnum07 = (TextView) findViewById(R.id.tvnum07);
			tvnum08 = (TextView) findViewById(R.id.tvnum08);
			lblgoodnum = (TextView) findViewById(R.id.lblgoodnum);
			line01 = findViewById(R.id.line01);
			line02 = findViewById(R.id.line02);
			line03 = findViewById(R.id.line03);
			line05 = findViewById(R.id.line05);
			line06 = findViewById(R.id.line06);
			line07 = findViewById(R.id.line07);
			// The divider lines stay hidden until a dineType 2 response shows the ones for the
			// filled slots.
			line01.setVisibility(View.GONE);
			line02.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
			line05.setVisibility(View.GONE);
			line06.setVisibility(View.GONE);
			line07.setVisibility(View.GONE);
			client = new BaseClient();
			cmblist = new ArrayList<CoolMenuBean>();
			adapter = new ShopTvNumAdapter(this, cmblist);
			// Starts with an empty adapter. The first dineType 1 response replaces it.
			gv.setAdapter(adapter);
			mTimer = new Timer();
			setTimerTask();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the login branch, where no timer was created. Removing message 1
		// drops any tick that is already queued.
		if (mTimer != null) {
			mTimer.cancel();
		}
		doActionHandler.removeMessages(1);
	}

	/**
	 * The first tick comes after 1 s and later ticks every 5 s. The TimerTask runs on the Timer's
	 * background thread, so it posts a message instead of touching views.
	 */
	private void setTimerTask() {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);// 传送约束变量的值到主线程
			}
		}, 1000, 5000);
	}

	/**
	 * This Handler is created during activity construction on the main thread, so handleMessage
	 * can update views. Each tick starts both requests, and their responses may arrive in either
	 * order.
	 */
	private Handler doActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				getMenuLists();
				getMenuList();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Fetches dineType 2 orders. The first order number goes into the large label and the next
	 * ones go into the text slots.
	 */
	private void getMenuLists() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("dineType", 2);
		// This request uses dineType 2. getMenuList uses dineType 1.
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this, "http://shop.example/ci/dineOrderController.do?getDineOrderByDineType", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					cmblist = JsonUtil.getCustomObj(object.toString(),
							new TypeToken<List<CoolMenuBean>>() {
					});
					// Every poll hides all slots first, so numbers missing from the new response
					// do not stay on screen.
					tvnum01.setVisibility(View.GONE);
					tvnum02.setVisibility(View.GONE);
					tvnum03.setVisibility(View.GONE);
					tvnum04.setVisibility(View.GONE);
					tvnum05.setVisibility(View.GONE);
					tvnum06.setVisibility(View.GONE);
					tvnum07.setVisibility(View.GONE);
					tvnum08.setVisibility(View.GONE);
					line01.setVisibility(View.GONE);
					line02.setVisibility(View.GONE);
					line05.setVisibility(View.GONE);
					line06.setVisibility(View.GONE);
					
					if (!cmblist.isEmpty()) {
						// Index 0 goes to the large label. Indices 1 to 6 map to slots 01, 02, 03,
						// 05, 06 and 07, and only slots 01, 02, 05 and 06 show a divider line. The
						// loop bound stops at 9, but indices 7 and 8 write nothing. For example,
						// with 5 orders the label shows index 0 and slots 01, 02, 03 and 05 show
						// indices 1 to 4.
						lblgoodnum.setText(cmblist.get(0).getOrder_num());
						for (int i = 1; i < (cmblist.size()>9?9:cmblist.size()); i++) {
							if (i == 1) {
								tvnum01.setVisibility(View.VISIBLE);
								line01.setVisibility(View.VISIBLE);	
								tvnum01.setText(cmblist.get(i).getOrder_num()
										+ "号\n请取餐");
							} else if (i == 2) {
								tvnum02.setVisibility(View.VISIBLE);
								line02.setVisibility(View.VISIBLE);	
								tvnum02.setText(cmblist.get(i).getOrder_num()
										+ "号\n请取餐");
							} else if (i == 3) {
								tvnum03.setVisibility(View.VISIBLE);
								tvnum03.setText(cmblist.get(i).getOrder_num()
										+ "号\n请取餐");
							}else if (i == 4) {
								tvnum05.setVisibility(View.VISIBLE);
								line05.setVisibility(View.VISIBLE);	
								tvnum05.setText(cmblist.get(i).getOrder_num()
										+ "号\n请取餐");
							}else if (i == 5) {
								tvnum06.setVisibility(View.VISIBLE);
								line06.setVisibility(View.VISIBLE);	
								tvnum06.setText(cmblist.get(i).getOrder_num()
										+ "号\n请取餐");
							}else if (i == 6 ){
								tvnum07.setVisibility(View.VISIBLE);
								tvnum07.setText(cmblist.get(i).getOrder_num()
										+ "号\n请取餐");
							}
						}
					}
				} catch (Exception e) {
					// If parsing or a view update fails, the error is only printed, and the slots
					// stay hidden as reset above.
					e.printStackTrace();
				}
			}

			// A failed request changes nothing, so the screen keeps the last poll's data until the
			// next tick five seconds later.
			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the logout confirmation under request code 10202, and the event is
		// consumed here. Other keys are passed on to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			startActivityForResult(intent, 10202);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the request-code 10202 confirmation closes the screen. Cancelling
		// leaves it running.
		if (requestCode == 10202 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
	}

	/**
	 * Fetches dineType 1 orders for the grid.
	 */
	private void getMenuList() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("dineType", 1);
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this, "http://shop.example/ci/dineOrderController.do?getDineOrderByDineType", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					cmblist = JsonUtil.getCustomObj(object.toString(),
							new TypeToken<List<CoolMenuBean>>() {
					});
					// Each poll builds a new adapter around the freshly parsed list instead of
					// updating the old one.
					adapter = new ShopTvNumAdapter(ShopTvNumActivity.this,
							cmblist);
					gv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}

}
