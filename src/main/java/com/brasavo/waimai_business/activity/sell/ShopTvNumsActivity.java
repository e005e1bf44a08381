/*
 * Shows a merchant's order-number board: the shop name, the current order number and its first
 * dish, a today count, an all-time count and a scrolling list of queued order numbers. Two timers
 * fire on background threads and only post a message, and each message reaches a Handler that
 * starts the network requests, so views are updated from the Handler's thread. The 3-second cycle
 * clears coolMenuBean and then fires four requests, and two of them share coolMenuBean to choose
 * the current order. The 30-second cycle resets sb, and two requests append to it and write it to
 * textMsg.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.CoolMenuBean;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.domain.QuantityBean;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopTvNumsActivity extends BaseActivity{
	/**
	 * mTimer drives the 3-second refresh of the current order and counts, and mTimers drives the
	 * 30-second queue refresh; onDestroy cancels both.
	 */
	private Timer mTimer;
	private Timer mTimers;
	private BaseClient client;
	private TextView lblshopname,lblcurrentNum,lbltotalnum,lblcurrentname,lbltotalnumsun,textMsg;
	/**
	 * Latest dine-type-4 order, set by getMenuLists and read by getMenuListline; it is nulled at
	 * the start of each 3-second cycle.
	 */
	private CoolMenuBean coolMenuBean;
	/**
	 * Reassigned by both getMenuLists and getMenuList responses, so it holds whichever list
	 * arrived last.
	 */
	private List<CoolMenuBean> cmblist;
	/**
	 * Rebuilt each 30-second cycle; both queue responses append to it, so textMsg shows the two
	 * lists joined, each number followed by four spaces.
	 */
	private StringBuilder sb;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoptvnums);
        AppManager.getAppManager().addActivity(this);
    	// Without a logged-in user the screen goes to login and returns before any view lookup,
    	// timer or request is set up.
    	if(App.user==null){
    		startActivity(new Intent(ShopTvNumsActivity.this, LoginActivity.class));ShopTvNumsActivity.this.finish();
    		return;
    	}
    	textMsg=(TextView)findViewById(R.id.textMsg);
        lblshopname=(TextView)findViewById(R.id.lblshopname);
        cmblist=new ArrayList<CoolMenuBean>();
        lblcurrentNum=(TextView)findViewById(R.id.lblcurrentNum);
        lbltotalnum=(TextView)findViewById(R.id.lbltotalnum);
        lbltotalnumsun=(TextView)findViewById(R.id.lbltotalnumsun);
        lblcurrentname=(TextView)findViewById(R.id.lblcurrentname);
        client=new BaseClient();
        setTitle();//商家名作标题
        mTimer = new Timer();
        setTimerTask();//更新商家当前餐
        mTimers = new Timer();
        setTimerTasks();
    }
	@Override
	public void onClick(View v) {}
	@Override
	public void initView() {}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks; a running timer would otherwise keep posting to the
		// handlers after the activity is destroyed.
		if (mTimer != null) mTimer.cancel();
		if (mTimers != null) mTimers.cancel();
		super.onDestroy();
	}
	private void setTitle(){//获取title商家名字
    	BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		if(App.user!=null){
			params.put("user_id", App.getUserId());
			// The ids value selects which result sections the server returns; the logged-in branch
			// adds getIsCollect.
			params.put("ids", "getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal,getIsCollect");
			Log.d(TAG,"Here is the user charge. User id is....." + App.getUserId());
		}
		else{
			params.put("ids", "getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal");
		}
		params.put("merchant_id", App.getMerchantId());
		params.put("start", 0);
		params.put("end", 4);
		client.httpRequest(this,"http://merchant.example/controller.do?execute",params,new Response(){
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json=new JSONObject(object.toString());
					// The result is nested as arrayAjaxJson, then getMerchantInfo, then an obj
					// array; the first element's title becomes the shop name, and an empty array
					// leaves the label unchanged.
					JSONObject infojson=new JSONObject(json.optString("arrayAjaxJson"));
					JSONObject objinfo=new JSONObject(infojson.optString("getMerchantInfo"));
					JSONArray jsonarray=new JSONArray(objinfo.optString("obj"));
					if(jsonarray.length()>0){
						lblshopname.setText(jsonarray.optJSONObject(0).optString("title"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Log.d(TAG, "Here is the onFailure charge.....");
			}
		});
	}
//------------------------------------------更新当前餐及总数----------------------------------------------
	private Handler doActionHandler = new Handler(){
		// Created from the activity's field initializer, so the no-argument Handler binds to the
		// looper of the thread that builds the activity, and the timer thread reaches it only
		// through sendMessage.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId= msg.what;
			switch(msgId){
				case 1:
					// Clearing first lets getMenuListline tell whether this cycle's getMenuLists
					// response has already arrived; the four requests are asynchronous, so their
					// replies can come back in any order.
					coolMenuBean=null;
					getMenuLists();
					getMenuListline();
					getMenuListTotal();
					getMenuListTotalSun();
					break;

				default:
					break;
			}
		}
	};
    private void setTimerTask() {
		// First tick after 1000 ms, then every 3000 ms, so refreshes fall at about 1 s, 4 s, 7 s
		// and so on.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}

		}, 1000, 3000);
	}
	//------------------------------------------更新排队数----------------------------------------------
		private Handler doActionHandlers = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId= msg.what;
				switch(msgId){
					case 1:
						// A fresh builder drops the previous cycle's numbers, and textMsg grows as
						// each of the two responses appends its part.
						sb=new StringBuilder();
						getMenuList();
						getMenuListlinelist();
						break;

					default:
						break;
				}
			}
		};
	    private void setTimerTasks() {
			// First tick after 1000 ms, then every 30000 ms.
			mTimers.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					doActionHandlers.sendMessage(message);
				}

			}, 1000, 30000);
		}
	private void getMenuListTotal(){//查今天总计
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchant_id", App.getMerchantId());
		params.put("ids", "merchantMenuTodayTotal");
		client.httpRequest(this, "http://merchant.example/controller.do?execute", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					QuantityBean qlist=JsonUtil.getObj((String) object,"merchantMenuTodayTotal", new TypeToken<QuantityBean>(){});
					// The shown count starts at 268 and adds the server quantity: a quantity of
					// "5" shows 273, and a null or empty quantity shows 268. A non-numeric
					// quantity throws inside the try, and the label keeps its old value.
					int nums=268;
					if(qlist.getQuantity()!=null&&qlist.getQuantity().length()>0){
						nums+=Integer.parseInt(qlist.getQuantity());
					}
					lbltotalnum.setText(nums+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// Back does not leave directly; it opens a confirmation activity, and the extras
	        	// set its message, whether touching outside closes it, and whether it has a cancel
	        	// button.
	        	Intent intent=new Intent(this, AlertDialog.class);
	        	intent.putExtra("msg","您确定要退出该账号吗？");
	        	intent.putExtra("isOutTouchExits", false);
	        	intent.putExtra("cancel", true);
	        	// Request code 10202 is matched in onActivityResult.
	        	startActivityForResult(intent, 10202);
	        	return true;
	        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result finishes the activity; any other result leaves it open with both
		// timers still running.
		if (requestCode == 10202 && resultCode == RESULT_OK) {
			finish();
		}
	}
	private void getMenuListTotalSun(){//查总计
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchant_id", App.getMerchantId());
		params.put("ids", "merchantMenuTotal");
		client.httpRequest(this, "http://merchant.example/controller.do?execute", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					QuantityBean qlist=JsonUtil.getObj((String) object,"merchantMenuTotal", new TypeToken<QuantityBean>(){});
					// Unlike the today count, this total starts at 0, so a missing quantity shows
					// 0.
					int nums=0;
					if(qlist.getQuantity()!=null&&qlist.getQuantity().length()>0){
						nums+=Integer.parseInt(qlist.getQuantity());
					}
					lbltotalnumsun.setText(nums+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {}
		});
	}
	private void getMenuList(){//排队中的人数
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("dineType", 1);
		params.put("pageNo", 1);
		// Page 1 with 999 rows fetches the whole batch in a single request.
		params.put("row", 999);//当前批次所有
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this, "http://merchant.example/ci/dineOrderController.do?getDineOrderByDineType", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					// An empty list leaves textMsg showing whatever earlier text it had.
					cmblist=JsonUtil.getCustomObj(object.toString(), new TypeToken<List<CoolMenuBean>>(){});
					if(!cmblist.isEmpty()){
						for(int i=0;i<cmblist.size();i++){
							sb.append(cmblist.get(i).getOrder_num()+"    ");
						}
						textMsg.setText(sb.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {}
		});
	}
	private void getMenuListlinelist(){//排队中的人数
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		// Queries orders in state start with saleType 2 and appends their numbers after
		// getMenuList's.
		params.put("code", "start");
		params.put("pageNo", 1);
		params.put("row", 999);
		params.put("saleType",2);
		params.put("merchanId",App.getMerchantId());
		client.httpRequest(this, "http://merchant.example/ci/orderController.do?getOrderByState", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					List<Line_CoolMenuBean> cmblistline=JsonUtil.getCustomObj(object.toString(), new TypeToken<List<Line_CoolMenuBean>>(){});
					if(!cmblistline.isEmpty()){
						for(int i=0;i<cmblistline.size();i++){
							sb.append(cmblistline.get(i).getOrder_num()+"    ");
						}
						textMsg.setText(sb.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {}
		});
	}
	//查最新的一单
	private void getMenuLists(){
		// One row on page 1 returns only the newest dine-type-4 order.
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("dineType", 4);
		params.put("pageNo", 1);
		params.put("row", 1);
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this, "http://merchant.example/ci/dineOrderController.do?getDineOrderByDineType", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					cmblist=JsonUtil.getCustomObj(object.toString(), new TypeToken<List<CoolMenuBean>>(){});
					if(!cmblist.isEmpty()){
						// Kept so getMenuListline can compare its cook-done time against the other
						// query's newest order.
						coolMenuBean=cmblist.get(0);
						lblcurrentNum.setText(cmblist.get(0).getOrder_num());
						if(!cmblist.get(0).getMenuList().isEmpty()){
							lblcurrentname.setText(cmblist.get(0).getMenuList().get(0).getName());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String msg) {}
		});
	}
	/**
	 * Fetches the newest done_execution order and decides which of the two newest orders owns the
	 * current-number labels.
	 */
	private void getMenuListline(){//查最新一单，按出餐时间与上面的比较
		BaseClient.NetRequestParams params=BaseClient.NetRequestParams.getNetRequestParams();
		params.put("code", "done_execution");
		params.put("pageNo", 1);
		params.put("row", 1);
		params.put("saleType", 2);
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this, "http://merchant.example/ci/dineOrderController.do?getDineOrderByDineType", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					List<Line_CoolMenuBean> linecmblist=JsonUtil.getCustomObj(object.toString(), new TypeToken<List<Line_CoolMenuBean>>(){});
					if(!linecmblist.isEmpty()){
						// When coolMenuBean is still null, because getMenuLists found nothing,
						// failed or has not replied yet, this order is shown without any
						// comparison.
						if(coolMenuBean!=null){
							if (coolMenuBean.getCook_done_time() != null&& coolMenuBean.getCook_done_time().isEmpty() == false) {
								if (linecmblist.get(0).getCook_done_time() != null&& !linecmblist.get(0).getCook_done_time().isEmpty()) {
									// Times are compared as integers and the later one wins: with
									// 100 here and 120 from linecmblist, the linecmblist order is
									// shown, and a tie keeps coolMenuBean's order. If either time
									// is null or empty, this response changes nothing.
									if (Integer.parseInt(coolMenuBean.getCook_done_time())<Integer.parseInt(linecmblist.get(0).getCook_done_time())) {
										lblcurrentNum.setText(linecmblist.get(0).getOrder_num());
										if (linecmblist.get(0).getMenulist().isEmpty() == false)lblcurrentname.setText(linecmblist.get(0).getMenulist().get(0).getName());
									} else {
										lblcurrentNum.setText(coolMenuBean.getOrder_num());
										if(coolMenuBean.getMenuList().isEmpty()==false)lblcurrentname.setText(coolMenuBean.getMenuList().get(0).getName());
									}
								}
							}
						}else{
							lblcurrentNum.setText(linecmblist.get(0).getOrder_num());
							// Uses getMenulist from Line_CoolMenuBean, while the CoolMenuBean
							// branch uses getMenuList.
							if(linecmblist.get(0).getMenulist().isEmpty()==false)lblcurrentname.setText(linecmblist.get(0).getMenulist().get(0).getName());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String msg) {}
		});
	}
}
