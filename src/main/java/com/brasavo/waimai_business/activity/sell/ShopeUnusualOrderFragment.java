/*
 * Shows a merchant's exception orders in a pull-to-refresh list, loaded 30 at a time from
 * "pad/exception_order_list". Refresh and load-more both call initAllOrder through the shared
 * curpage counter, and the response callbacks compare the page they asked for with curpage to drop
 * or roll back results. Orders can be checked one at a time through the adapter or all at once
 * with chk_all. A courier picked in a dialog is then assigned to each checked order whose
 * courier_id is "0", one "pad/let_send" request per order. The tab rows switch to the other order
 * screens.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.SenderListAdapter;
import com.brasavo.waimai_business.adapter.ShopeUnusualOrderAdapter;
import com.brasavo.waimai_business.domain.OrderBean;
import com.brasavo.waimai_business.domain.SendUser;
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

public class ShopeUnusualOrderFragment extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener{

	private ScrollerListView  lv_shop_unusual_order;
	private LinearLayout line_head, line_footer;
	/**
	 * Backs the adapter and is changed in place, so every change must be followed by
	 * notifyDataSetChanged for the list to redraw.
	 */
	public List<OrderBean> olist;
	private RelativeLayout rl_all_order, rl_unusual_order, rl_time_out_order, rl_back_order,rl_monitor_order,rl_report_order,rl_rounder;
	private Button btn_timeout_order_num, btn_back_order_num, btn_unusal_order_num,btn_designate;
	private ImageView img_back;
	private Animation ani;
	private ShopeUnusualOrderAdapter adapter;
	private Context context;
	/**
	 * Loading dialog, shown only for a refresh and dismissed when a page request ends.
	 */
	private Dialog dialog;
	/**
	 * Last page requested. Load-more raises it, refresh resets it to 1, and a failed load-more
	 * lowers it again.
	 */
	private int curpage = 1;
	/**
	 * True only between onRefresh and the next initAllOrder, so the loading dialog appears for a
	 * refresh but not for a load-more.
	 */
	private Boolean falge = false;
	private CheckBox chk_all;
	private SenderListAdapter sadapter;
	/**
	 * The courier picker. Its item listener dismisses it through this field, which onClick sets
	 * before showing it.
	 */
	Dialog wheelViewDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_unusual_orderfragment);
		context = this;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中...");
		lv_shop_unusual_order = (ScrollerListView) findViewById(R.id.lv_shop_unusual_order);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
		olist = new ArrayList<OrderBean>();
		adapter = new ShopeUnusualOrderAdapter(context, olist);
		lv_shop_unusual_order.setAdapter(adapter);
		lv_shop_unusual_order.setOnItemClickListener(this);
		lv_shop_unusual_order.setPullLoadEnable(true);
		lv_shop_unusual_order.setXListViewListener(this);
		chk_all = (CheckBox) findViewById(R.id.chk_all);
		rl_rounder = (RelativeLayout) findViewById(R.id.rl_rounder);
		rl_unusual_order = (RelativeLayout) findViewById(R.id.rl_unusual_order);
		rl_time_out_order = (RelativeLayout) findViewById(R.id.rl_time_out_order);
		rl_back_order = (RelativeLayout) findViewById(R.id.rl_back_order);
		rl_monitor_order = (RelativeLayout) findViewById(R.id.rl_monitor_order);
		rl_report_order = (RelativeLayout) findViewById(R.id.rl_report_order);
		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		// Marks this screen's tab as the current one.
		rl_unusual_order.setBackgroundColor(Color.parseColor("#262626")); // 设置背景颜色

		rl_report_order.setVisibility(View.GONE); // 隐藏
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
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		btn_timeout_order_num = (Button) findViewById(R.id.btn_timeout_order_num);
		btn_designate = (Button) findViewById(R.id.btn_designate);
		btn_designate.setOnClickListener(this);
		// The three counters show the counts held in Contonts when the screen is created. They are
		// not updated here after loading.
		btn_unusal_order_num.setText(Contonts.exception_count);
		btn_timeout_order_num.setText(Contonts.timeout_count);
		btn_back_order_num.setText(Contonts.refund_count);
		chk_all.setChecked(false);
		chk_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Sets the check flag on every order loaded so far. Orders appended later by
				// load-more keep whatever flag they arrived with.
				for (int i = 0; i < olist.size(); i++) {
					olist.get(i).setIscheckOrder(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Loads page 1 with the loading dialog showing.
		onRefresh();
	}
	
	
	
	/**
	 * 指定快递员
	 */
	private void Sender(String courier_id,String order_id) {
		// Asks the server to give one order to one courier and shows the response's "msg" text as
		// a toast. A response that is not JSON is only printed.
		RequestParams rps = new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("order_id", order_id);
		BaseHttpClient.get(this, "pad/let_send", rps, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String str = json.optString("msg");
					Toast.makeText(ShopeUnusualOrderFragment.this, str, Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			};
		});
	}

	
	/**
	 * 获取异常订单
	 */
	private void initAllOrder() {
		if (falge) {
			dialog.show();
			falge = false;
		}		
		RequestParams rps = new RequestParams();
		// Captured so both callbacks know which page this response answers, even if curpage has
		// changed while the request was pending.
		final int page = curpage;
		rps.put("merchant_id", App.getMerchantId() + "");
		rps.put("page", curpage + "");
		rps.put("page_size", "30");
		BaseHttpClient.get(context, "pad/exception_order_list", rps,new AsyncHttpResponseHandler() {
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A larger page than curpage means a refresh reset curpage after this request was
				// sent, so its result is ignored.
				if (page > curpage) {
					return;
				}
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page again. For example, with curpage at 2, load-more asks for page 3, it fails,
				// and curpage goes back to 2.
				if (page > 1 && page == curpage) {
					curpage--;
				}
				stopLoading();
			}

			public void onSuccess(String content) {
				super.onSuccess(content);
				// Same stale check as in onFailure: a load-more answer that arrives after a
				// refresh is dropped.
				if (page > curpage) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					String str = json.optString("list");
					List<OrderBean> list = (List<OrderBean>) GsonUtil.fromJson(str, new TypeToken<List<OrderBean>>() {}.getType());
					// A null or empty list counts as an empty page.
					if (list != null && list.size() != 0) {
						// Page 1 replaces the loaded orders and later pages append to them. An
						// empty first page clears them.
						if (page == 1) {
							olist.clear();
						}
						olist.addAll(list);
						adapter.notifyDataSetChanged();
						// The page size sent is 30. A page with fewer items is the last one, and
						// the load-more footer is hidden.
						if(list.size() < 30){
							lv_shop_unusual_order.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else {
							lv_shop_unusual_order.showFoort();
							line_head.setVisibility(View.GONE);
	        				line_footer.setVisibility(View.GONE);
						}
					} else {
						if(page == 1){
							olist.clear();
							adapter.notifyDataSetChanged();
							lv_shop_unusual_order.hideFoort();
							line_head.setVisibility(View.GONE);
	        				line_footer.setVisibility(View.GONE);
						}else {
							lv_shop_unusual_order.hideFoort();
							line_head.setVisibility(View.GONE);
	        				line_footer.setVisibility(View.GONE);
						}
					}
					// The refresh and load-more indicators stop here when parsing succeeds. An
					// exception jumps to the catch, which stops them and dismisses the dialog.
					lv_shop_unusual_order.stopRefresh();
					lv_shop_unusual_order.stopLoadMore();
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception ex) {
					// Covers bad JSON and failed list parsing, so the indicators and dialog still
					// stop.
					ex.printStackTrace();
					stopLoading();
				}
			};
		});
	}

	/**
	 * Shared by the failure and parse-error paths. It ends both list indicators and dismisses the
	 * loading dialog, which has no effect if the dialog is not showing.
	 */
	private void stopLoading() {
		lv_shop_unusual_order.stopRefresh();
		lv_shop_unusual_order.stopLoadMore();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		falge = true;
		curpage = 1;
		initAllOrder();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request. From page 1, for example, this asks for page 2, and a failure
		// rolls it back.
		curpage++;
		initAllOrder();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public void onClick(View v) {
		// Every click plays the alpha animation on the clicked view before the switch runs.
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);

		// 创建Intent对象
		Intent myintent = new Intent();

		switch (v.getId()) {
		case R.id.rl_all_order:

			// Most tabs finish this screen before starting the target, so tab screens replace one
			// another. The monitor tab does not, so this screen stays beneath it.
			finish(); // 结束本页面
			myintent.setClass(context, ShopOrderAllFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_unusual_order:

			finish();
			// Restarts this same screen, which reloads page 1.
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

			myintent.setClass(context, ShopOrderMonitorFragment.class);
			startActivity(myintent);

			break;
		case R.id.rl_rounder:

			finish();
			myintent.setClass(context, ShopSender_RoundFragment.class);
			startActivity(myintent);

			break;
		case R.id.btn_designate:
			wheelViewDialog = createWheelViewDialog();
			wheelViewDialog.show();
			break;
		case R.id.img_back:

			Intent intent = new Intent(context, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			// Opens a confirmation screen. Its answer comes back tagged with request code 10202.
			startActivityForResult(intent, 10202);
			break;
		}
	}
	public Dialog createWheelViewDialog() {
		// This local dialog shadows the loading-dialog field inside this method.
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.order_send_op_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("快递员列表");
		final ListView lv_sender = (ListView) view.findViewById(R.id.lv_sender);
		// Picking a courier assigns them to the checked orders. The dialog closes even when no
		// order was checked or eligible.
		lv_sender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				SendUser su = (SendUser) parent.getAdapter().getItem(position);
				if (su != null) {
					if(olist != null){
						for (int i = 0; i < olist.size(); i++) {
							if(olist.get(i).getIscheckOrder()){
								// Only orders with courier_id "0" get a request. Checked orders
								// that already have a courier are skipped without notice.
								if(olist.get(i).getCourier_id().equals("0")){
									Sender(su.getUser_id(),olist.get(i).getOrder_id());
								}
							}
						}
					}
					wheelViewDialog.dismiss();
				}
			}
		});
		
		initSender(lv_sender);
		dialog.setContentView(view);
		return dialog;
	}
		
	private void initSender(final ListView lv_sender) {
		// Uses the courier list cached in Contonts when there is one. Otherwise it fetches
		// "public/location" and fills the list when the response arrives, so the dialog can show
		// empty until then.
		if(Contonts.senduserlist != null){
			sadapter = new SenderListAdapter(context, Contonts.senduserlist);
			lv_sender.setAdapter(sadapter);
		}else {
			RequestParams rps = new RequestParams();
			BaseHttpClient.get(context, "public/location", rps, new AsyncHttpResponseHandler() {
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject json = new JSONObject(content);
						String str = json.optString("list");
						// The fetched list goes only to this ListView's adapter. This code does
						// not store it in Contonts.
						List<SendUser> lists = (List<SendUser>) GsonUtil.fromJson(str, new TypeToken<List<SendUser>>() {}.getType());	
						sadapter = new SenderListAdapter(context, lists);
						lv_sender.setAdapter(sadapter);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				};
			});	
		}
	}

	@Override
	public void initView() {
		
	}

}
