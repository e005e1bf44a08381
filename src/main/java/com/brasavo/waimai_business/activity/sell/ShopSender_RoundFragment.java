/*
 * Manages the merchant's service areas (scopes) and assigns them to couriers. onCreate loads the
 * courier list into lv_sender, either from the shared cache Contonts.senduserlist or from
 * public/location. It also loads the merchant's scopes from public/scope_list into rblist, which
 * lv_ordert_round shows. Tapping a courier fills rblists, shown in lv_senders, with the scopes
 * whose ids appear in that courier's comma-separated scope_id. Tapping a scope in lv_ordert_round
 * adds it to rblists unless its id is already there, and tapping one in lv_senders removes it.
 * Save sends the chosen ids to public/set_courier_scope and writes them back into the cached
 * courier, while the add button opens a dialog that posts a new scope to public/add_scope.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.RoundAdapter;
import com.brasavo.waimai_business.adapter.SelectRoundAdapter;
import com.brasavo.waimai_business.adapter.SenderListAdapter;
import com.brasavo.waimai_business.domain.RoundBean;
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
 * 配送人员管理
 *
 */
public class ShopSender_RoundFragment extends BaseActivity implements
		OnClickListener, OnItemClickListener, IXListViewListener {

	/** 我的配送人员 **/
	private RelativeLayout rl_rounder;
	/** 返回 **/
	private ImageView img_back;
	/**
	 * Hidden in onCreate but still given a click listener; onClick has no case for its id, so a
	 * click reaches default and does nothing.
	 */
	private RelativeLayout rl_report_order;
	/** 区域列表列表 **/
	private ScrollerListView lv_ordert_round;
	/**
	 * lv_sender lists the couriers; lv_senders lists the scopes picked for the courier tapped
	 * last.
	 */
	private ListView lv_sender, lv_senders;
	/**
	 * Set to GONE after every scope load, refresh and load-more, so neither is ever shown by this
	 * class.
	 */
	private LinearLayout line_head, line_footer;
	/**
	 * Page number sent to scope_list; when it is 1, a non-empty reply replaces rblist instead of
	 * appending to it.
	 */
	private int curpage = 1;
	/**
	 * Every scope of the merchant, backing radapter; courier scope ids are matched against the ids
	 * in this list.
	 */
	private List<RoundBean> rblist;
	/**
	 * Scopes chosen for the selected courier, backing radapters; their ids are joined into the
	 * save request.
	 */
	private List<RoundBean> rblists;

	private RoundAdapter radapter;
	private SelectRoundAdapter radapters;
	private SenderListAdapter adapter;
	/**
	 * Loading dialog shared by initAllOrder, initOrderRound and the save path in onClick.
	 */
	private Dialog dialog;
	private Context context;
	/**
	 * Add-scope pop-up, built anew on every tap of btnadd.
	 */
	Dialog wheelViewDialog;
	/** 按钮 **/
	private RelativeLayout rl_all_order, rl_unusual_order, rl_time_out_order,
			rl_back_order, rl_monitor_order;
	/** 未处理的异常订单数 **/
	private Button btn_unusal_order_num;
	/** 未处理的超时订单数 **/
	private Button btn_timeout_order_num;
	/** 未处理退款单数 **/
	private Button btn_back_order_num;

	private Button btnsave;
	private Button btnadd;
	private TextView txt_username;
	/**
	 * Id of the tapped courier; it stays null until a courier is tapped, and save refuses to run
	 * while it is null.
	 */
	private String courier_id;
	/**
	 * Comma-separated scope ids of the tapped courier, for example "3,7,0".
	 */
	private String courier_rid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.shopsender_roundfragment);
		// Created before initAllOrder and initOrderRound, which show and dismiss it.
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中...");
		lv_ordert_round = (ScrollerListView) findViewById(R.id.lv_ordert_round);
		lv_sender = (ListView) findViewById(R.id.lv_sender);
		lv_senders = (ListView) findViewById(R.id.lv_senders);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		txt_username = (TextView) findViewById(R.id.txt_username);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);

		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		rl_rounder = (RelativeLayout) findViewById(R.id.rl_rounder);
		rl_unusual_order = (RelativeLayout) findViewById(R.id.rl_unusual_order);
		rl_time_out_order = (RelativeLayout) findViewById(R.id.rl_time_out_order);
		rl_back_order = (RelativeLayout) findViewById(R.id.rl_back_order);
		img_back = (ImageView) findViewById(R.id.img_back);
		rl_monitor_order = (RelativeLayout) findViewById(R.id.rl_monitor_order);
		rl_report_order = (RelativeLayout) findViewById(R.id.rl_report_order);

		// Darkens rl_rounder, the entry whose click reopens this same screen.
		rl_rounder.setBackgroundColor(Color.parseColor("#262626"));
		rl_report_order.setVisibility(View.GONE);
		rblist = new ArrayList<RoundBean>();
		radapter = new RoundAdapter(context, rblist);
		btnsave = (Button) findViewById(R.id.btnsave);
		btnadd = (Button) findViewById(R.id.btnadd);
		btnsave.setOnClickListener(this);
		btnadd.setOnClickListener(this);

		rl_all_order.setOnClickListener(this);
		rl_unusual_order.setOnClickListener(this);
		rl_time_out_order.setOnClickListener(this);
		rl_back_order.setOnClickListener(this);
		rl_monitor_order.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);

		rl_rounder.setOnClickListener(this);
		img_back.setOnClickListener(this);
		rl_report_order.setOnClickListener(this);
		btn_unusal_order_num = (Button) findViewById(R.id.btn_unusal_order_num);
		btn_back_order_num = (Button) findViewById(R.id.btn_back_order_num);
		btn_timeout_order_num = (Button) findViewById(R.id.btn_timeout_order_num);

		// Badge counts are read from static fields of Contonts once, when the screen is created.
		btn_unusal_order_num.setText(Contonts.exception_count);
		btn_timeout_order_num.setText(Contonts.timeout_count);
		btn_back_order_num.setText(Contonts.refund_count);
		// Until the courier list is cached, an empty list backs the adapter, and the initAllOrder
		// call below requests the couriers.
		if (Contonts.senduserlist == null) {
			adapter = new SenderListAdapter(context, new ArrayList<SendUser>());
		} else {
			adapter = new SenderListAdapter(context, Contonts.senduserlist);
		}
		lv_sender.setAdapter(adapter);
		lv_ordert_round.setAdapter(radapter);
		// Item taps go to this class's onItemClick; pull-to-refresh and load-more go to onRefresh
		// and onLoadMore.
		lv_ordert_round.setOnItemClickListener(this);
		lv_ordert_round.setPullLoadEnable(true);
		lv_ordert_round.setXListViewListener(this);

		rblists = new ArrayList<RoundBean>();
		radapters = new SelectRoundAdapter(context, rblists);
		lv_senders.setAdapter(radapters);

		lv_senders.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Removes by position, and only from the local selection; the server changes only
				// when save is pressed.
				rblists.remove(arg2);
				radapters.notifyDataSetChanged();
			}
		});
		lv_sender.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Animation ani = AnimationUtils.loadAnimation(context,
						R.anim.alpha_action);
				view.startAnimation(ani);
				SendUser us = ((SendUser) parent.getAdapter().getItem(position));
				// Remembered so that AddSendRound can update the courier at this same index in
				// Contonts.senduserlist, the list that backs lv_sender.
				pindex = position;
				txt_username.setText(us.getUsername());
				courier_id = us.getUser_id();
				courier_rid = us.getScope_id();

				// Rebuilds the selection from the courier's scope ids. Example: scope_id "3,7,0"
				// with rblist ids 3, 5, 7 gives rblists 3 then 7, in rblist order. An id of 0
				// matches only if a scope has that id. If rblist is still empty, the selection
				// stays empty.
				rblists.clear();
				if (courier_rid != null && courier_rid.length() > 0) {
					courier_rid_arr = courier_rid.split(",");
					if (courier_rid_arr != null) {
						for (int i = 0; i < rblist.size(); i++) {
							for (int j = 0; j < courier_rid_arr.length; j++) {
								String s = courier_rid_arr[j];
								if (rblist.get(i).getId().equals(s)) {

									rblists.add(rblist.get(i));
								}
							}
						}
						// rblist itself is unchanged here; only radapters' data changes.
						radapter.notifyDataSetChanged();
					}
				}

				radapters.notifyDataSetChanged();
			}
		});
		// Both loads are asynchronous, so the courier and scope replies may arrive in either
		// order.
		initAllOrder();

		curpage = 1;
		// rblist is emptied before the first page is requested.
		rblist.clear();
		initOrderRound();
	}

	/**
	 * The local dialog shadows the loading-dialog field, so both buttons below close only this
	 * pop-up.
	 */
	public Dialog createWheelViewDialog() {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.round_add, null);
		((TextView) view.findViewById(R.id.txt_title)).setText("添加服务范围");
		Button btnsave = (Button) view.findViewById(R.id.btnsave);
		final EditText edit_alias = (EditText) view
				.findViewById(R.id.edit_alias);

		final EditText edit_name = (EditText) view.findViewById(R.id.edit_name);
		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name shows a toast and keeps the pop-up open; an empty alias passes
				// this check and is sent as an empty string.
				if (edit_name.getText().toString() == null
						|| edit_name.getText().toString().length() == 0
						|| edit_alias.getText().toString() == null) {

					Toast.makeText(context, "地名和别名不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The pop-up closes right after the request is sent, without waiting for the
					// reply.
					AddRound(edit_name.getText().toString(), edit_alias
							.getText().toString());
					dialog.dismiss();
				}
			}
		});

		Button btnback = (Button) view.findViewById(R.id.btnback);

		btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		return dialog;
	}

	private void initAllOrder() {

		// Couriers are fetched at most once per process while the cache is set; later screens
		// reuse the cached list.
		if (Contonts.senduserlist != null) {
			adapter = new SenderListAdapter(context, Contonts.senduserlist);
			lv_sender.setAdapter(adapter);
		} else {
			RequestParams rps = new RequestParams();
			dialog.show();
			// A page size of 999 asks for all couriers in a single page.
			rps.put("page_size", "999");
			BaseHttpClient.get(context, "public/location", rps,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject obj = new JSONObject(content);

								// optString gives an empty string when the reply has no "list"
								// key.
								String str = obj.optString("list");
								List<SendUser> list = (List<SendUser>) GsonUtil
										.fromJson(
												str,
												new TypeToken<List<SendUser>>() {
												}.getType());
								// Stored in the static cache, which AddSendRound later edits in
								// place.
								Contonts.senduserlist = list;
								adapter = new SenderListAdapter(context,
										Contonts.senduserlist);
								lv_sender.setAdapter(adapter);

								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Posts a new scope and toasts the server's "msg". onRefresh afterwards only resets the list
	 * UI; it does not request scope_list again.
	 */
	private void AddRound(String name, String alias) {
		RequestParams rps = new RequestParams();
		rps.put("name", name);
		rps.put("alias", alias);
		BaseHttpClient.get(context, "public/add_scope", rps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);

							String str = obj.optString("msg");
							Toast.makeText(context, str, Toast.LENGTH_SHORT)
									.show();
							onRefresh();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Most recent split of courier_rid, rewritten by a courier tap and by initOrderRound.
	 */
	private String[] courier_rid_arr;
	/**
	 * Position of the last tapped courier; 0 before any tap.
	 */
	private int pindex = 0;

	/**
	 * Saves the courier's scope list. On success the cached courier at pindex gets the same
	 * scope_id, so tapping that courier again reselects the saved scopes. The loading dialog is
	 * dismissed on success, on a parse exception and on a network failure.
	 */
	private void AddSendRound(String courier_id, final String scope_id) {
		RequestParams rps = new RequestParams();
		rps.put("courier_id", courier_id);
		rps.put("scope_id", scope_id);
		BaseHttpClient.get(context, "public/set_courier_scope", rps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);

							String str = obj.optString("msg");
							Toast.makeText(context, str, Toast.LENGTH_SHORT)
									.show();
							dialog.dismiss();
							Contonts.senduserlist.get(pindex).setScope_id(
									scope_id);
							adapter = new SenderListAdapter(context,
									Contonts.senduserlist);
							// A new adapter is attached so lv_sender redraws from the updated
							// cache.
							lv_sender.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							onRefresh();
						} catch (Exception e) {
							e.printStackTrace();
							dialog.dismiss();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dialog.dismiss();
					}
				});
	}

	private void initOrderRound() {

		RequestParams rps = new RequestParams();
		// Sends the merchant id and the current page with a page size of 999.
		rps.put("merchant_id", App.getMerchantId() + "");
		rps.put("page", curpage + "");
		rps.put("page_size", "999");
		BaseHttpClient.get(context, "public/scope_list", rps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// 请求成功后处理
							JSONObject obj = new JSONObject(content);
							if (obj != null) {
								String str = obj.optString("list");
								List<RoundBean> list = (List<RoundBean>) GsonUtil
										.fromJson(
												str,
												new TypeToken<List<RoundBean>>() {
												}.getType());
								// Both branches do the same thing: the load-more footer is hidden
								// whether the empty reply is for the first page or a later one.
								if (list == null || list.size() == 0) {
									if (curpage == 1) {
										lv_ordert_round.hideFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									} else {
										lv_ordert_round.hideFoort();

										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									}
								} else {
									if (curpage == 1) {
										rblist.clear();
									}

									rblist.addAll(list);

									// Marks each scope whose id is in the tapped courier's
									// scope_id. Every flag is cleared first, so scopes dropped
									// from the courier lose their mark. On the first load
									// courier_rid is still null, so nothing is marked.
									if (courier_rid != null
											&& courier_rid.length() > 0) {
										courier_rid_arr = courier_rid
												.split(",");
										if (courier_rid_arr != null) {

											for (int i = 0; i < rblist.size(); i++) {
												rblist.get(i).setIsRoundCheck(
														false);
											}
											for (int i = 0; i < rblist.size(); i++) {
												for (int j = 0; j < courier_rid_arr.length; j++) {
													String s = courier_rid_arr[j];
													if (rblist.get(i).getId()
															.equals(s)) {
														rblist.get(i)
																.setIsRoundCheck(
																		true);
													}
												}
											}
											radapter.notifyDataSetChanged();
										}
									}
									radapter.notifyDataSetChanged();
									// The load-more footer is shown only when the page has at
									// least 10 scopes. Example: 25 scopes shows it, and 6 scopes
									// hides it.
									if (list.size() < 10) {
										lv_ordert_round.hideFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									} else {
										lv_ordert_round.showFoort();

										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									}
								}
								// Pull indicators stop and the loading dialog closes only when the
								// reply parses as JSON.
								lv_ordert_round.stopRefresh();
								lv_ordert_round.stopLoadMore();
								if (dialog != null) {
									dialog.dismiss();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Resets only the list UI: curpage is untouched and no request is made.
	 */
	@Override
	public void onRefresh() {
		line_head.setVisibility(View.GONE);
		line_footer.setVisibility(View.GONE);
		lv_ordert_round.stopRefresh();
		lv_ordert_round.stopLoadMore();
	}

	/**
	 * Like onRefresh, this requests no further page.
	 */
	@Override
	public void onLoadMore() {
		line_head.setVisibility(View.GONE);
		line_footer.setVisibility(View.GONE);
		lv_ordert_round.stopRefresh();
		lv_ordert_round.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		Animation ani = AnimationUtils.loadAnimation(context,
				R.anim.alpha_action);
		v.startAnimation(ani);
		Intent myintent = new Intent();// 跳转
		switch (v.getId()) {
		case R.id.rl_all_order:
			// Most menu entries finish this screen before opening their target; the monitor entry
			// keeps it on the back stack.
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
			myintent.setClass(context, ShopOrderMonitorFragment.class);
			startActivity(myintent);
			break;

		// Restarts this same screen, which reloads both lists.
		case R.id.rl_rounder:
			finish();
			myintent.setClass(context, ShopSender_RoundFragment.class);
			startActivity(myintent);
			break;

		case R.id.img_back:
			// Asks the user to confirm leaving the account in an AlertDialog activity with a
			// cancel button, started for result with request code 10202.
			Intent intent = new Intent(context, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			startActivityForResult(intent, 10202);

			break;

		case R.id.btnsave:
			if (courier_id == null) {
				Toast.makeText(context, "请先选择配送人员", Toast.LENGTH_SHORT).show();
				break;
			}
			// The loading dialog shown here is dismissed when AddSendRound gets a reply or the
			// request fails.
			dialog.show();
			// Joins the selected ids and always ends with "0". Example: ids 3 and 7 give "3,7,0",
			// and no selection gives "0".
			String s = "";
			for (int i = 0; i < rblists.size(); i++) {
				s += rblists.get(i).getId() + ",";
			}
			if (s.length() > 0) {

				AddSendRound(courier_id, s + "0");
			} else {
				AddSendRound(courier_id, "0");
			}

			break;

		case R.id.btnadd:
			// A new pop-up is built on each tap, so fields start empty every time.
			wheelViewDialog = createWheelViewDialog();
			wheelViewDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adds the tapped scope to the selection; a scope already selected is left as is.
		RoundBean rb = (RoundBean) parent.getAdapter().getItem(position);
		AddRb(rb);

		radapters.notifyDataSetChanged();
	}

	/**
	 * Linear scan by id: returns 0 when the id is already in rblists and 1 after adding it. The
	 * caller ignores the return value.
	 */
	private int AddRb(RoundBean rb) {
		for (int i = 0; i < rblists.size(); i++) {
			if (rb.getId().equals(rblists.get(i).getId())) {
				return 0;
			}
		}
		rblists.add(rb);

		return 1;
	}

	/**
	 * Left empty; onCreate does all of the view setup.
	 */
	@Override
	public void initView() {
	}
}
