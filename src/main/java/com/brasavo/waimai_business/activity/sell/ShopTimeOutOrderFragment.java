/*
 * Shows a merchant's timed-out orders in a paged pull-to-refresh list and links to the other order
 * screens through a side menu. onRefresh and onLoadMore set the shared page counter, then call
 * initAllOrder, whose response handler fills or extends the one list that the adapter displays.
 * The falge flag lets the loading dialog appear only for a refresh, not for load-more. stopLoading
 * ends every kind of progress indicator once a response has been handled. A failed load-more rolls
 * the page counter back so that the next attempt asks for the same page again.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.TimeOutOrderAdapter;
import com.brasavo.waimai_business.domain.OrderBean;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.widget.ScrollerListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopTimeOutOrderFragment extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
	private RelativeLayout rl_rounder, rl_monitor_order, rl_back_order,
			rl_unusual_order, rl_time_out_order, rl_all_order,
			rl_report_order;
	private Context context;
	/**
	 * The adapter holds this same list object, so it is only cleared and appended to and never
	 * reassigned after onCreate.
	 */
	public List<OrderBean> olist;
	private TimeOutOrderAdapter adapter;
	private Animation ani;
	private Dialog dialog;
	/**
	 * Set to true by onRefresh and cleared by initAllOrder, so the loading dialog shows only once
	 * for each refresh and never for load-more.
	 */
	private Boolean falge;
	private CheckBox chk_all;
	private ScrollerListView lv_ordertimeout;
	private LinearLayout line_head, line_footer;
	private ImageView img_back;
	private Button btn_unusal_order_num, btn_back_order_num, btn_timeout_order_num;

	@Override
	public void initView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shop_timeout_orderfragment);
		// Created once and reused for every request. stopLoading dismisses it.
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中...");
		lv_ordertimeout = (ScrollerListView) findViewById(R.id.lv_ordertimeout);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
		chk_all = (CheckBox) findViewById(R.id.chk_all);
		rl_rounder = (RelativeLayout) findViewById(R.id.rl_rounder);
		rl_unusual_order = (RelativeLayout) findViewById(R.id.rl_unusual_order);
		rl_time_out_order = (RelativeLayout) findViewById(R.id.rl_time_out_order);
		rl_back_order = (RelativeLayout) findViewById(R.id.rl_back_order);
		rl_monitor_order = (RelativeLayout) findViewById(R.id.rl_monitor_order);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		rl_report_order = (RelativeLayout) findViewById(R.id.rl_report_order);
		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		// Highlights the timeout entry in the side menu to mark it as the current screen.
		rl_time_out_order.setBackgroundColor(Color.parseColor("#262626"));
		rl_report_order.setVisibility(View.GONE);
		rl_all_order.setOnClickListener(this);
		rl_unusual_order.setOnClickListener(this);
		rl_time_out_order.setOnClickListener(this);
		rl_back_order.setOnClickListener(this);
		rl_monitor_order.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);
		rl_rounder.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);

		btn_unusal_order_num = (Button) findViewById(R.id.btn_unusal_order_num);
		btn_back_order_num = (Button) findViewById(R.id.btn_back_order_num);
		btn_timeout_order_num = (Button) findViewById(R.id.btn_timeout_order_num);
		// The badge counts are read once from static Contonts fields when the screen is created
		// and are not updated by the requests here.
		btn_unusal_order_num.setText(Contonts.exception_count);
		btn_timeout_order_num.setText(Contonts.timeout_count);
		btn_back_order_num.setText(Contonts.refund_count);

		// Checking or unchecking select-all sets the flag on every order loaded so far, including
		// earlier pages, then redraws the list.
		chk_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				for (int i = 0; i < olist.size(); i++) {
					olist.get(i).setIscheckOrder(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// The list and adapter must exist before onRefresh below, because the response handler
		// writes into this list.
		olist = new ArrayList<OrderBean>();
		adapter = new TimeOutOrderAdapter(context, olist);
		lv_ordertimeout.setAdapter(adapter);
		lv_ordertimeout.setOnItemClickListener(this);
		lv_ordertimeout.setPullLoadEnable(true);
		lv_ordertimeout.setXListViewListener(this);
		// Starts the first load of page 1.
		onRefresh();
	}

	/**
	 * Page numbers start at 1. onRefresh resets the counter, onLoadMore raises it, and onFailure
	 * can lower it again.
	 */
	private int curpage = 1;

	/**
	 * Requests the current page of 30 timeout orders for the merchant. A response for page 1
	 * replaces the list and any later page appends to it.
	 */
	private void initAllOrder() {
		if (falge) {
			dialog.show();
			falge = false;
		}
		RequestParams rps = new RequestParams();
		rps.put("merchant_id", App.getMerchantId() + "");
		rps.put("page", curpage + "");
		// This page size has to match the 30 used below to decide whether more pages exist.
		rps.put("page_size", "30");
		BaseHttpClient.get(context, "pad/timeout_order_list", rps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							if (json != null) {
								String str = json.optString("list");
								List<OrderBean> list = GsonUtil.fromJson(str,
										new TypeToken<List<OrderBean>>() {
										}.getType());
								// An empty page hides the load-more footer. An empty first page also
								// clears the orders already loaded.
								if (list == null || list.size() == 0) {
									if (curpage == 1) {
										olist.clear();
										adapter.notifyDataSetChanged();
										lv_ordertimeout.hideFoort();
										line_head.setVisibility(View.GONE);				
										line_footer.setVisibility(View.GONE);
									} else {
										lv_ordertimeout.hideFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									}
								} else {
									if (curpage == 1) {
										olist.clear();
									}
									olist.addAll(list);
									adapter.notifyDataSetChanged();
									// A page with fewer than 30 orders is treated as the last one.
									// For example, 8 results hide the footer and 30 results show
									// it.
									if (list.size() < 30) {
										lv_ordertimeout.hideFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									} else {
										lv_ordertimeout.showFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									}

								}
								// Called on every parsed path so that the refresh or load-more
								// indicator stops. The catch block does the same if parsing
								// throws.
								stopLoading();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							stopLoading();
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Undoes the increment made by onLoadMore. For example, if loading page 3
						// fails, curpage returns to 2 and the next load-more asks for page 3
						// again. A failure on page 1 leaves it at 1.
						if (curpage > 1) {
							curpage -= 1;
						}
						stopLoading();
					}
				});
	};

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the request.
	 */
	private void stopLoading() {
		lv_ordertimeout.stopRefresh();
		lv_ordertimeout.stopLoadMore();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Both fields must be set before initAllOrder reads them.
		falge = true;
		curpage = 1;
		initAllOrder();
	}

	@Override
	public void onLoadMore() {
		curpage += 1;
		initAllOrder();
	}

	@Override
	public void onClick(View v) {
		// Every tap plays the alpha animation on the tapped view before it is handled.
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);
		Intent myintent = new Intent();
		switch (v.getId()) {
		case R.id.rl_all_order:
			// Each menu entry except the monitor finishes this screen before starting its target,
			// so the order screens replace one another instead of stacking. Tapping the timeout
			// entry restarts this screen and reloads from page 1.
			ShopTimeOutOrderFragment.this.finish();
			myintent.setClass(context, ShopOrderAllFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_unusual_order:
			ShopTimeOutOrderFragment.this.finish();
			myintent.setClass(context, ShopeUnusualOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_time_out_order:
			ShopTimeOutOrderFragment.this.finish();
			myintent.setClass(context, ShopTimeOutOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_back_order:
			ShopTimeOutOrderFragment.this.finish();
			myintent.setClass(context, ShopBackOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_monitor_order:
			// The monitor screen opens on top without finishing this one, so going back returns
			// here.
			myintent.setClass(context, ShopOrderMonitorFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_rounder:
			ShopTimeOutOrderFragment.this.finish();
			myintent.setClass(context, ShopSender_RoundFragment.class);
			startActivity(myintent);
			break;
		case R.id.img_back:
			// Asks the user to confirm logging out, using a dialog started for a result under
			// request code 10202.
			Intent intent = new Intent(context, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			startActivityForResult(intent, 10202);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {

	}
}
