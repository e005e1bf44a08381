/*
 * Runs the merchant order-management screen: a side menu of order categories, a two-page pager and
 * badges for exception, timeout and refund order counts. onCreate binds the views, makes this
 * activity the click listener for the menu, builds the pager from two fragments, starts a Timer
 * and fetches the counts once. Each timer tick posts message 1 to a main-thread Handler, which
 * refetches the counts and the courier list into static Contonts fields. The courier dialog later
 * reads that cached list. Menu clicks and page swipes both go through SelectFragment, which resets
 * every menu background before highlighting one. onDestroy cancels the timer and removes pending
 * messages.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.SenderListAdapter;
import com.brasavo.waimai_business.domain.SendUser;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.widget.CommViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BaseFragment extends BaseActivity {
	private RelativeLayout rl_all_order, rl_unusual_order, rl_time_out_order,
			rl_back_order, rl_report_order, rl_monitor_order, rl_rounder;
	private LinearLayout ll_tel, ll_username, ll_address, ll_productname,
			ll_ordersearch, ll_menu, ll_left_menu, ll_search;

	private Button btn_unusal_order_num, btn_back_order_num,
			btn_timeout_order_num, btn_designate;
	private TextView txt_shoptitle;
	private EditText edit_search;
	private Shop_Report_OrderFragment shop_report_orderfragment;
	private ImageView img_back;
	private CommViewPager cvp_sendpage;
	private String typename;
	private NotOrderPrintFragment notOrderPrintFragment;
	private Timer mTimer;
	Dialog wheelViewDialog;
	private Animation ani;
	/**
	 * Holds the last position passed to SelectFragment (0–6). This is a menu position, not
	 * necessarily a pager page: position 6 shows page 1.
	 */
	public int pid = 0;
	private String keyname;
	private SenderListAdapter sadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basefragment);
		cvp_sendpage = (CommViewPager) findViewById(R.id.cvp_sendpage);
		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		rl_rounder = (RelativeLayout) findViewById(R.id.rl_rounder);
		rl_unusual_order = (RelativeLayout) findViewById(R.id.rl_unusual_order);
		rl_time_out_order = (RelativeLayout) findViewById(R.id.rl_time_out_order);
		rl_back_order = (RelativeLayout) findViewById(R.id.rl_back_order);
		rl_monitor_order = (RelativeLayout) findViewById(R.id.rl_monitor_order);
		rl_report_order = (RelativeLayout) findViewById(R.id.rl_report_order);

		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		ll_left_menu = (LinearLayout) findViewById(R.id.ll_left_menu);
		ll_ordersearch = (LinearLayout) findViewById(R.id.ll_ordersearch);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		btn_unusal_order_num = (Button) findViewById(R.id.btn_unusal_order_num);
		btn_back_order_num = (Button) findViewById(R.id.btn_back_order_num);
		btn_timeout_order_num = (Button) findViewById(R.id.btn_timeout_order_num);
		txt_shoptitle = (TextView) findViewById(R.id.txt_shoptitle);
		btn_designate = (Button) findViewById(R.id.btn_designate);
		edit_search = (EditText) findViewById(R.id.edit_search);

		btn_designate.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		// The badges show "0" until the first count response replaces them.
		btn_unusal_order_num.setText("0");
		btn_timeout_order_num.setText("0");
		btn_back_order_num.setText("0");
		rl_all_order.setOnClickListener(this);
		rl_unusual_order.setOnClickListener(this);
		rl_time_out_order.setOnClickListener(this);
		rl_back_order.setOnClickListener(this);
		rl_monitor_order.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);
		rl_rounder.setOnClickListener(this);
		ll_menu.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		// #262626 marks the selected menu item; ClearData paints unselected items #404040.
		rl_all_order.setBackgroundColor(Color.parseColor("#262626"));

		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the search text jumps to page 0 and highlights "all orders". It does
				// not go through SelectFragment, so pid and the other menu backgrounds are left as
				// they were.
				cvp_sendpage.setCurrentItem(0);
				rl_all_order.setBackgroundColor(Color.parseColor("#262626"));
			}
		});
		shop_report_orderfragment = new Shop_Report_OrderFragment();
		notOrderPrintFragment = new NotOrderPrintFragment();

		// The insertion order fixes the page indices: 0 is NotOrderPrintFragment and 1 is
		// Shop_Report_OrderFragment.
		List<Fragment> slist = new ArrayList<Fragment>();
		slist.add(notOrderPrintFragment);
		slist.add(shop_report_orderfragment);
		cvp_sendpage.addItemsView(slist);
		// Swiping calls SelectFragment with the page index, so the menu highlight and pid follow
		// the visible page.
		cvp_sendpage.getViewPager().setOnPageChangeListener(
				new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						SelectFragment(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		// The Timer is created here and scheduled by setTimerTask; onDestroy cancels it.
		mTimer = new Timer();
		setTimerTask();
		// This fetches the counts right away instead of waiting for the timer's first run one
		// second later.
		initOrderNum();
		rl_all_order.setBackgroundColor(Color.parseColor("#262626"));
	}

	/*
	 * 定时器处理,延迟一秒后每100秒执行一次
	 */
	private void setTimerTask() {
		// TimerTask runs on the timer's background thread, so it only posts message 1. The Handler
		// was created during activity construction on the main thread, so the views are updated
		// there.
		mTimer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 1000, 100 * 1000);
	}

	public void TimeOutonRefresh() {

	}

	public void AllonRefresh() {

	}

	public void unonRefresh() {

	}

	// 定时器触发时在主线程刷新订单数量和快递员列表
	private Handler doActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			// Message 1 is the only one posted. It refreshes both the badge counts and the cached
			// courier list.
			case 1:
				initOrderNum();
				initSendUser();
				break;
			default:
				break;

			}
		}
	};

	/*
	 * 切换
	 */
	private void SelectFragment(int pos) {
		// Resetting every item first leaves only the chosen item highlighted. An unknown position
		// falls to default and leaves nothing highlighted.
		ClearData();
		pid = pos;
		// The designate button and the search bar are shown by default; cases 3 to 6 hide them
		// again.
		btn_designate.setVisibility(View.VISIBLE);
		ll_ordersearch.setVisibility(View.VISIBLE);
		switch (pos) {
		case 0:
			cvp_sendpage.setCurrentItem(pos);
			rl_all_order.setBackgroundColor(Color.parseColor("#262626"));
			break;
		case 1:
			cvp_sendpage.setCurrentItem(pos);
			rl_unusual_order.setBackgroundColor(Color.parseColor("#262626"));
			break;
		case 2:
			cvp_sendpage.setCurrentItem(pos);
			rl_time_out_order.setBackgroundColor(Color.parseColor("#262626"));
			break;

		case 3:
			btn_designate.setVisibility(View.GONE);
			ll_ordersearch.setVisibility(View.GONE);
			cvp_sendpage.setCurrentItem(pos);
			rl_back_order.setBackgroundColor(Color.parseColor("#262626"));
			break;
		case 4:
			btn_designate.setVisibility(View.GONE);
			ll_ordersearch.setVisibility(View.GONE);
			cvp_sendpage.setCurrentItem(pos);
			rl_monitor_order.setBackgroundColor(Color.parseColor("#262626"));
			break;
		case 5:
			btn_designate.setVisibility(View.GONE);
			ll_ordersearch.setVisibility(View.GONE);
			cvp_sendpage.setCurrentItem(pos);
			rl_rounder.setBackgroundColor(Color.parseColor("#262626"));
			break;
		case 6:
			btn_designate.setVisibility(View.GONE);
			ll_ordersearch.setVisibility(View.GONE);
			// Case 6 (the report item) explicitly shows page 1, the report fragment, rather than
			// passing its position.
			cvp_sendpage.setCurrentItem(1);
			rl_report_order.setBackgroundColor(Color.parseColor("#262626"));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new courier dialog on each designate click. The list is filled from
	 * Contonts.senduserlist as it stands at build time, so it shows whatever the last successful
	 * timer fetch stored. Row clicks currently do nothing.
	 */
	public Dialog createWheelViewDialog() {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		// 去掉dialog的标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.order_send_op_dialog, null);
		TextView txt_dialog_title = (TextView) view
				.findViewById(R.id.txt_title);
		txt_dialog_title.setText("快递员列表");
		ListView lv_sender = (ListView) view.findViewById(R.id.lv_sender);
		lv_sender.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		initSender(lv_sender);

		dialog.setContentView(view);
		return dialog;

	}

	/*
	 * 初始化快递员
	 */
	private void initSendUser() {
		RequestParams rps = new RequestParams();
		// A page size of 999 asks for the couriers in a single page.
		rps.put("page_size", "999");

		BaseHttpClient.get(this, "public/location", rps,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// optString returns "" when "list" is absent. The parsed list replaces
							// the shared static cache; if any step throws, the error is only
							// printed and the previous cache stays in place.
							String str = new JSONObject(content)
									.optString("list");
							java.lang.reflect.Type type = new TypeToken<List<SendUser>>() {
							}.getType();
							List<SendUser> lists = (List<SendUser>) GsonUtil
									.fromJson(str, type);
							Contonts.senduserlist = lists;

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					};
				});
	}

	/*
	 * 快递员列表
	 */
	private void initSender(ListView lv_sender) {
		sadapter = new SenderListAdapter(this, Contonts.senduserlist);
		lv_sender.setAdapter(sadapter);
	}

	/*
	 * 指派
	 */
	private void Sender(String courier_id, String order_id) {
		// Sends courier_id and order_id to "pad/let_send" and shows the server's "msg" text as a
		// toast. JSON errors are only printed.
		RequestParams rps = new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("order_id", order_id);
		BaseHttpClient.get(this, "pad/let_send", rps,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							String str = new JSONObject(content)
									.optString("msg");
							Toast.makeText(BaseFragment.this, str,
									Toast.LENGTH_SHORT).show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					};
				});
	}

	/*
	 * 重置各菜单项的背景色
	 */
	private void ClearData() {
		rl_all_order.setBackgroundColor(Color.parseColor("#404040"));
		rl_unusual_order.setBackgroundColor(Color.parseColor("#404040"));
		rl_time_out_order.setBackgroundColor(Color.parseColor("#404040"));
		rl_back_order.setBackgroundColor(Color.parseColor("#404040"));
		rl_monitor_order.setBackgroundColor(Color.parseColor("#404040"));
		rl_report_order.setBackgroundColor(Color.parseColor("#404040"));
		rl_rounder.setBackgroundColor(Color.parseColor("#404040"));
		// Seven menu items are reset to the unselected colour; rl_report_order is set twice.
		rl_report_order.setBackgroundColor(Color.parseColor("#404040"));

	}

	@Override
	public void onClick(View v) {
		// Every click first plays the alpha animation on the clicked view.
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		Intent myintent = new Intent();
		switch (v.getId()) {
		case R.id.ll_search:
			cvp_sendpage.setCurrentItem(0);
			rl_all_order.setBackgroundColor(Color.parseColor("#262626"));
			break;
		case R.id.rl_all_order:
			SelectFragment(0);

			break;
		case R.id.rl_unusual_order:
			SelectFragment(1);
			break;
		case R.id.rl_time_out_order:
			SelectFragment(2);
			break;
		case R.id.rl_back_order:
			SelectFragment(3);
			break;
		case R.id.rl_monitor_order:
			// Monitor and courier-round open separate activities and leave pid and the menu
			// highlight unchanged.
			myintent.setClass(this, ShopOrderMonitorFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_rounder:
			myintent.setClass(this, ShopSender_RoundFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_report_order:
			SelectFragment(6);
			break;

		case R.id.ll_menu:
			// Toggles the left menu between VISIBLE and GONE.
			if (ll_left_menu.getVisibility() == View.VISIBLE) {
				ll_left_menu.setVisibility(View.GONE);
			} else {
				ll_left_menu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_designate:
			// Each click builds a fresh dialog, so the courier list reflects the cache at that
			// moment.
			wheelViewDialog = createWheelViewDialog();
			wheelViewDialog.show();
			break;
		case R.id.img_back:
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			// Opens the AlertDialog activity for request code 10202 with a logout confirmation
			// message and the extras isOutTouchExits=false and cancel=true.
			startActivityForResult(intent, 10202);
			break;
		case R.id.ll_tel:
			// typename records the chosen search field label.
			typename = "电话";
			break;
		case R.id.ll_username:
			typename = "姓名";
			break;
		case R.id.ll_address:
			typename = "地址";
			break;
		case R.id.ll_productname:
			typename = "菜单";
			break;
		}
	}

	@Override
	public void initView() {
	}

	@Override
	protected void onResume() {
		// The JPush resume and pause calls are paired with the activity lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no new ticks are scheduled. Removing message 1 then
		// drops a tick already queued, so the Handler does not run network calls or touch views
		// after destroy.
		mTimer.cancel();
		doActionHandler.removeMessages(1);
		super.onDestroy();
	}

	/*
	 * 获取订单数量
	 */
	private void initOrderNum() {

		RequestParams rps = new RequestParams();
		// The merchant id is sent as a string via concatenation.
		rps.put("merchant_id", App.getMerchantId()+"");
		BaseHttpClient.get(this, "pad/order_list_count", rps,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The three counts are kept in Contonts statics for other screens and
							// also shown on the badges. optString yields "" for a missing key,
							// which blanks that badge.
							Contonts.exception_count = json.optString("exception_count");
							Contonts.timeout_count = json.optString("timeout_count");
							Contonts.refund_count = json.optString("refund_count");
							btn_unusal_order_num.setText(json
									.optString("exception_count"));
							btn_timeout_order_num.setText(json
									.optString("timeout_count"));
							btn_back_order_num.setText(json
									.optString("refund_count"));

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					};
				});
	}
}
