/*
 * Lists the current merchant's refund orders in a list with pull-to-refresh and load-more, beside
 * a row of tabs that switch to the other order screens. onCreate fills the tab badges from the
 * Contonts counts, binds BackOrderAdapter to olist and calls onRefresh for the first page.
 * onRefresh and onLoadMore set curpage, and both go through initAllOrder. Its response replaces
 * olist on page 1 or appends to it on later pages, then shows or hides the load-more footer.
 * stopLoading ends the list's refresh and load-more states and closes the loading dialog after
 * success, parse errors and failures alike.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.BackOrderAdapter;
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

public class ShopBackOrderFragment extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,ScrollerListView.IXListViewListener{
	private Context context;
	private ScrollerListView lv_orderall;
	private LinearLayout line_head,line_footer;
	private Animation ani;
	private RelativeLayout rl_rounder,rl_unusual_order,rl_time_out_order,rl_back_order,rl_monitor_order,rl_report_order,rl_all_order;
	private Button btn_unusal_order_num,btn_timeout_order_num,btn_back_order_num;
	private Dialog dialog;
	/**
	 * Shared with the adapter and changed in place, each time followed by notifyDataSetChanged, so
	 * the adapter always sees the same list object.
	 */
	public List<OrderBean> olist;
	private BackOrderAdapter adapter;
	/**
	 * A Boolean object that starts null. Only onRefresh sets it to true, so the loading dialog
	 * appears for the first load and for pull refreshes but not for load-more.
	 */
	private Boolean falge;
	/**
	 * One-based page number sent with every request.
	 */
	private int curpage=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shopbackorderfragment);
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中...");
		lv_orderall = (ScrollerListView) findViewById(R.id.lv_orderall);
		line_head=(LinearLayout) findViewById(R.id.line_head);
		line_footer=(LinearLayout) findViewById(R.id.line_footer);
		rl_rounder = (RelativeLayout) findViewById(R.id.rl_rounder);
		rl_unusual_order = (RelativeLayout) findViewById(R.id.rl_unusual_order);
		rl_time_out_order = (RelativeLayout) findViewById(R.id.rl_time_out_order);
		rl_back_order = (RelativeLayout) findViewById(R.id.rl_back_order);
		rl_monitor_order = (RelativeLayout) findViewById(R.id.rl_monitor_order);
		rl_report_order = (RelativeLayout) findViewById(R.id.rl_report_order);
		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		// Marks this tab as the current one with a dark background.
		rl_back_order.setBackgroundColor(Color.parseColor("#262626"));
		// The report tab is hidden even though it still gets a click listener.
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
		btn_unusal_order_num.setText(Contonts.exception_count);
		btn_timeout_order_num.setText(Contonts.timeout_count);
		btn_back_order_num.setText(Contonts.refund_count);
		olist = new ArrayList<OrderBean>();
		adapter = new BackOrderAdapter(context, olist);
		lv_orderall.setAdapter(adapter);
		lv_orderall.setOnItemClickListener(this);
		lv_orderall.setPullLoadEnable(true);
		lv_orderall.setXListViewListener(this);
		onRefresh();
	}
	private void initAllOrder() {
		// Boolean.TRUE.equals handles the initial null without unboxing. Clearing the flag keeps
		// the dialog from showing again on later pages.
		if (Boolean.TRUE.equals(falge)) {
			dialog.show();
			falge = false;
		}
		RequestParams rps = new RequestParams();
		// Merchant id and page number are sent as decimal strings.
		rps.put("merchant_id", new StringBuilder(String.valueOf(App.getMerchantId())).toString());
		rps.put("page", new StringBuilder(String.valueOf(curpage)).toString());
		// Pages hold up to 30 rows. A page with fewer rows is the last one, and the footer
		// check below hides load-more for it.
		rps.put("page_size", "30");
		BaseHttpClient.get(context,
				"pad/refund_order_list",
				rps, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// The order array is read from the "list" field of the response
							// object.
							String listJson = new JSONObject(content).optString("list");
							List<OrderBean> list = (List<OrderBean>) GsonUtil.fromJson(listJson,
									new TypeToken<List<OrderBean>>() {
									}.getType());
							// An empty page hides the footer. An empty result on page 1 also
							// clears the rows already shown.
							if (list == null || list.size() == 0) {
								if (curpage == 1) {
									olist.clear();
									adapter.notifyDataSetChanged();
									lv_orderall.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else{
									lv_orderall.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							} else {
								// Example: page 1 returns 30 rows, which replace olist and leave
								// the footer showing. Page 2 returns 12, which are appended to
								// give 42 rows, and the footer is hidden.
								if(curpage==1){
									olist.clear();
								}
								olist.addAll(list);
								adapter.notifyDataSetChanged();
								if (list.size() < 30) {
									lv_orderall.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									lv_orderall.showFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							}
							// The refresh and load-more indicators are stopped here when the
							// response parses. If an exception is thrown, the catch block below
							// stops them instead.
							stopLoading();
                        }catch(Exception ex){
                            ex.printStackTrace();
                            stopLoading();
                        }
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// curpage does not go below 1. A failed load-more moves back, so the next
						// load-more asks for the same page again.
						if (curpage > 1) {
							curpage--;
						}
						stopLoading();
					}
				});

	
	}
	private void stopLoading() {
		lv_orderall.stopRefresh();
		lv_orderall.stopLoadMore();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		falge = true;
		curpage=1;
		initAllOrder();
	}
	@Override
	public void onLoadMore() {
		// The page number moves forward before the request and is moved back if the request
		// fails.
		curpage++;
		initAllOrder();
		
	}

	@Override
	public void onClick(View v) {
		// The fade animation is loaded and played on the tapped tab before switching screens.
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);
		Intent myintent = new Intent();
		// Most tabs finish this screen before opening their target. The monitor tab leaves it on
		// the back stack, and the refund tab opens a fresh copy of this screen, which loads again
		// from page 1.
		switch (v.getId()) {
		case R.id.rl_all_order:
			finish();
			myintent.setClass(context, ShopOrderAllFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_unusual_order:
			finish();
			myintent.setClass(context, ShopeUnusualOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_time_out_order:
			finish();
			myintent.setClass(context, ShopTimeOutOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_back_order:
			finish();
			myintent.setClass(context, ShopBackOrderFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_monitor_order:
			myintent.setClass(context ,ShopOrderMonitorFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_rounder:
			finish();
			myintent.setClass(context ,ShopSender_RoundFragment.class);
			startActivity(myintent);
			break;
		case R.id.img_back:
			// Opens the account-exit confirmation with the same 10202 request code the other
			// screens use for it.
			Intent intent = new Intent(context, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			startActivityForResult(intent, 10202);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void initView() {
		
	}

}
