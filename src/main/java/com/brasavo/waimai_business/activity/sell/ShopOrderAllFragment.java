/*
 * Shows the merchant's orders in a paged pull-to-refresh list that can be searched by keyword,
 * bulk-selected and assigned to a courier. onCreate wires the views and calls onRefresh, which
 * goes through initAllOrder to "pad/search_order_list"; the response handler fills olist in place,
 * and ShopOrderAllAdapter shares that list. Two flags coordinate this: falge decides whether the
 * loading dialog appears, and flage gates refresh and load-more until the previous response
 * arrives. The assign button builds a courier dialog, whose list comes from a cached static list
 * or from "public/location". Picking a courier sends one "pad/let_send" request per checked,
 * unassigned order.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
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
import com.brasavo.waimai_business.adapter.ShopOrderAllAdapter;
import com.brasavo.waimai_business.domain.OrderBean;
import com.brasavo.waimai_business.domain.SendUser;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.widget.ScrollerListView;
import com.brasavo.waimai_business.widget.ScrollerListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 全部订单
 */
public class ShopOrderAllFragment extends BaseActivity implements
		OnClickListener, OnItemClickListener, IXListViewListener {
	/**
	 * Holds this activity, used as the Context for dialogs, adapters and HTTP calls.
	 */
	private Context context;
	private ScrollerListView lv_orderall;
	private LinearLayout line_head;
	private LinearLayout line_footer;
	private ImageView img_back;
	private RelativeLayout rl_rounder;
	private RelativeLayout rl_unusual_order;
	private RelativeLayout rl_time_out_order;
	private RelativeLayout rl_back_order;
	private RelativeLayout rl_monitor_order;
	private RelativeLayout rl_report_order;
	private ShopOrderAllAdapter adapter;
	/**
	 * This same list object is handed to ShopOrderAllAdapter, and responses clear and append to it
	 * in place before notifying, so reassigning it would detach the list view from the data.
	 */
	public List<OrderBean> olist;
	private CheckBox chk_all;
	private RelativeLayout rl_all_order;
	private Button btn_unusal_order_num;
	private Button btn_back_order_num;
	private Button btn_timeout_order_num;
	private Button btn_designate;
	private EditText edit_search;
	/**
	 * This is the 1-based page number sent as "page". Refresh and search reset it to 1, and
	 * onLoadMore increments it.
	 */
	private int curpage = 1;
	private Animation ani;
	private Dialog dialog;
	/**
	 * onRefresh sets this to true so that the next initAllOrder shows the loading dialog once and
	 * clears it. onLoadMore never sets it, so paging shows no dialog.
	 */
	public Boolean falge;
	/**
	 * True when no refresh or load-more request is pending. It is cleared after starting one and
	 * set back to true in both the success and failure handlers.
	 */
	private Boolean flage = true;
	private SenderListAdapter sadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_orderallfragment);
		context = this;
		// Created once and reused by initAllOrder, which shows it and dismisses it from both
		// response callbacks.
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中...");
		lv_orderall = (ScrollerListView) findViewById(R.id.lv_orderall);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
		img_back = (ImageView) findViewById(R.id.img_back);
		rl_rounder = (RelativeLayout) findViewById(R.id.rl_rounder);
		rl_unusual_order = (RelativeLayout) findViewById(R.id.rl_unusual_order);
		rl_time_out_order = (RelativeLayout) findViewById(R.id.rl_time_out_order);
		rl_back_order = (RelativeLayout) findViewById(R.id.rl_back_order);
		rl_monitor_order = (RelativeLayout) findViewById(R.id.rl_monitor_order);
		rl_report_order = (RelativeLayout) findViewById(R.id.rl_report_order);
		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		edit_search = (EditText) findViewById(R.id.edit_search);
		rl_all_order.setOnClickListener(this);
		rl_unusual_order.setOnClickListener(this);
		rl_time_out_order.setOnClickListener(this);
		rl_back_order.setOnClickListener(this);
		rl_monitor_order.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);
		rl_rounder.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);
		img_back.setOnClickListener(this);
		rl_report_order.setVisibility(View.GONE);
		btn_unusal_order_num = (Button) findViewById(R.id.btn_unusal_order_num);
		btn_back_order_num = (Button) findViewById(R.id.btn_back_order_num);
		btn_timeout_order_num = (Button) findViewById(R.id.btn_timeout_order_num);
		btn_designate = (Button) findViewById(R.id.btn_designate);
		// The badge counts are copied from Contonts' static fields at creation and are not updated
		// by this class afterwards.
		btn_unusal_order_num.setText(Contonts.exception_count);
		btn_timeout_order_num.setText(Contonts.timeout_count);
		btn_back_order_num.setText(Contonts.refund_count);
		btn_designate.setOnClickListener(this);
		// The dark background marks the all-orders tab as the current one, and a search sets it
		// again.
		rl_all_order.setBackgroundColor(Color.parseColor("#262626"));
		chk_all = (CheckBox) findViewById(R.id.chk_all);
		chk_all.setChecked(false);
		// Every edit sends a new search with the typed keyword from the first page and marks
		// the all-orders tab as selected.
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
				rl_all_order.setBackgroundColor(Color.parseColor("#262626"));
				curpage = 1;
				initAllOrder(edit_search.getText().toString());
			}
		});
		chk_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Applies the box's state to each loaded order. Because the adapter shares olist,
				// notifying redraws every row's check mark, and these flags choose which orders
				// the courier dialog assigns.
				for (int i = 0; i < olist.size(); i++) {
					olist.get(i).setIscheckOrder(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// The list and adapter must exist before onRefresh, because its response handler writes
		// into olist.
		olist = new ArrayList<OrderBean>();
		adapter = new ShopOrderAllAdapter(context, olist);
		lv_orderall.setAdapter(adapter);
		lv_orderall.setOnItemClickListener(this);
		lv_orderall.setPullLoadEnable(true);
		lv_orderall.setXListViewListener(this);
		// The first load goes through onRefresh, so falge is true and the loading dialog appears
		// while page 1 is fetched.
		onRefresh();
	}

	@Override
	public void initView() {
	}

	/**
	 * 初始化全部订单
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void initAllOrder(String keyword) {
		if (falge) {
			dialog.show();
			falge = false;
		}
		RequestParams rps = new RequestParams();
		rps.put("merchant_id", App.getMerchantId() + "");
		rps.put("page", curpage + "");
		rps.put("keyword", keyword);
		// Pages of 100 orders, which matches the size check below that decides whether more pages
		// exist.
		rps.put("page_size", "100");
		BaseHttpClient.get(context, "pad/search_order_list", rps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
							flage = true;
							JSONObject json = new JSONObject(content);
							if (json != null) {

								String str = json.optString("list");
								if (str != null) {
									List<OrderBean> list = (List<OrderBean>) GsonUtil
											.fromJson(
													str,
													new TypeToken<List<OrderBean>>() {
													}.getType());
									// An empty page 1 clears the list, so a search with no matches
									// shows no rows. On a later page the rows already loaded stay.
									// For example, an empty page 3 keeps pages 1 and 2 and only
									// hides the footer.
									if (list == null || list.size() == 0) {
										if (curpage == 1) {
											olist.clear();
											adapter.notifyDataSetChanged();
											lv_orderall.hideFoort();
											line_head.setVisibility(View.GONE);
											line_footer
													.setVisibility(View.GONE);
										} else {
											lv_orderall.hideFoort();
											line_head.setVisibility(View.GONE);
											line_footer
													.setVisibility(View.GONE);
										}
									} else {
										// Page 1 replaces the list and later pages append to it.
										// For example, page 2 with 100 orders after a full page 1
										// gives 200 rows.
										if (curpage == 1) {
											olist.clear();
										}
										olist.addAll(list);
										adapter.notifyDataSetChanged();
										// A page with fewer than 100 orders is taken as the last
										// one, so the load-more footer is hidden. Otherwise it
										// stays shown for the next page.
										if (list.size() < 100) {
											lv_orderall.hideFoort();
											line_head.setVisibility(View.GONE);
											line_footer
													.setVisibility(View.GONE);
										} else {
											lv_orderall.showFoort();
											line_head.setVisibility(View.GONE);
											line_footer
													.setVisibility(View.GONE);
										}
									}
									// Ends the pull-down and load-more animations of
									// ScrollerListView whichever branch ran.
									lv_orderall.stopRefresh();
									lv_orderall.stopLoadMore();
								}
							}
						} catch (Exception ex) {
							// On a parse error, olist keeps its previous contents and only the
							// list's animations are stopped.
							ex.printStackTrace();
							lv_orderall.stopRefresh();
							lv_orderall.stopLoadMore();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a network failure the list is left unchanged, and the dialog and
						// flage are reset so that the user can pull again.
						super.onFailure(error, content);
						if (dialog != null) {
							dialog.dismiss();
						}
						flage = true;
						lv_orderall.stopRefresh();
						lv_orderall.stopLoadMore();
					}
				});
	}

	@Override
	public void onRefresh() {
		falge = true;
		// Only one refresh runs at a time: flage stays false until initAllOrder's response handler
		// sets it back to true.
		if (flage) {
			// a refresh always starts again from the first page
			curpage = 1;
			initAllOrder(edit_search.getText().toString());
			flage = false;
		}
	}

	@Override
	public void onLoadMore() {
		// Ignored while another request is pending. Otherwise it asks for the next page with the
		// current search text.
		if (flage) {
			curpage++;
			initAllOrder(edit_search.getText().toString());
			flage = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		// Every clicked view plays the fade animation before its action.
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);
		Intent myintent = new Intent();
		switch (v.getId()) {
		// Switching to another order tab finishes this activity first. The monitor tab below does
		// not, so going back from the monitor returns here.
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
			myintent.setClass(context, ShopOrderMonitorFragment.class);
			startActivity(myintent);
			break;
		case R.id.rl_rounder:
			finish();
			myintent.setClass(context, ShopSender_RoundFragment.class);
			startActivity(myintent);
			break;
		case R.id.btn_designate:
			// A new courier dialog is built on each press, and the field keeps it so that the
			// list's click handler can dismiss it.
			wheelViewDialog = createWheelViewDialog();
			wheelViewDialog.show();
			break;
		case R.id.img_back:// 返回
			// Opens the AlertDialog activity asking whether to log out of the account. Its answer
			// comes back under request code 10202.
			Intent it = new Intent(context, AlertDialog.class);
			it.putExtra("msg", "您确定要退出该账号吗？");
			it.putExtra("isOutTouchExits", false);
			it.putExtra("cancel", true);
			startActivityForResult(it, 10202);
			break;
		default:
			break;
		}
	}

	/**
	 * This holds the most recently built courier dialog, which the courier list's item handler
	 * dismisses after sending assignments.
	 */
	Dialog wheelViewDialog;

	public Dialog createWheelViewDialog() {
		// This local dialog shadows the loading-dialog field inside this method.
		Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.order_send_op_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("快递员列表");
		final ListView lv_sender = (ListView) view
				.findViewById(R.id.lv_sender);
		lv_sender.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For each checked order whose courier_id is "0", it sends one assignment request,
				// and orders that already have a courier are skipped. For example, with three
				// checked orders of which one has courier "12", two requests go out. The dialog
				// closes without waiting for their replies.
				SendUser su = (SendUser) parent.getAdapter().getItem(position);
				if (su != null) {
					if (olist != null) {
						for (int i = 0; i < olist.size(); i++) {
							if (olist.get(i).getIscheckOrder()) {
								if (olist.get(i).getCourier_id().equals("0")) {
									Sender(su.getUser_id(), olist.get(i)
											.getOrder_id());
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

	/**
	 * 初始化快递员列表
	 * 
	 * @param lv_sender
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private void initSender(final ListView lv_sender) {
		// Uses Contonts.senduserlist when it is non-null. Otherwise it fetches "public/location",
		// and the result is placed only on this dialog's adapter, not cached.
		if (Contonts.senduserlist != null) {
			sadapter = new SenderListAdapter(context, Contonts.senduserlist);
			lv_sender.setAdapter(sadapter);
			return;
		}
		RequestParams rps = new RequestParams();
		BaseHttpClient.get(context, "public/location", rps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							String str = json.optString("list");
							List<SendUser> lists = (List<SendUser>) GsonUtil.fromJson(str,
									new TypeToken<List<SendUser>>() {
									}.getType());
							sadapter = new SenderListAdapter(context, lists);
							lv_sender.setAdapter(sadapter);

						} catch (Exception ex) {
							// If parsing fails, the courier list stays without an adapter and the
							// dialog shows no couriers.
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * 快递员指派接口
	 * 
	 * @param courier_id
	 *            配送员ID
	 * @param order_id
	 *            订单ID
	 */
	@SuppressWarnings("deprecation")
	private void Sender(String courier_id, String order_id) {
		// Each call shows the server's "msg" text as a toast, so assigning several orders gives
		// one toast per order. There is no failure handler, so a network error shows nothing.
		RequestParams rps = new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("order_id", order_id);
		BaseHttpClient.get(this, "pad/let_send", rps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							String str = json.optString("msg");
							Toast.makeText(ShopOrderAllFragment.this, str, Toast.LENGTH_SHORT)
									.show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}
}
