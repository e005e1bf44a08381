/*
 * Takes dine-in orders. A menu grid sits beside a list of orders in state "notstart", and the shop
 * name is shown in the title. onCreate wires the views and fires three independent requests:
 * setTitle, GetOrderInit and getMenuList. Tapping a grid item fills a confirmation panel (line_ok)
 * and stores a one-item payload in jsonlist and totalprice. btnok then hides the panel and sends
 * that payload through DownOrder, so an order can only be placed after a grid tap. One loading
 * dialog is shared: getMenuList shows it and the response callbacks dismiss it. btn_exit reloads
 * both lists, and the back key asks for confirmation before closing.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.Down_OrderAdapter;
import com.brasavo.waimai_business.adapter.MenuAlreadyAdapter;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.MenuOrder;
import com.brasavo.waimai_business.domain.MenuSelect;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Down_OrderActivity extends BaseActivity {
	private GridView gv;
	private TextView shopname;
	private BaseClient client;
	private ListView lv_menu ;
	private List<MenuSelect> menuSelects;
	private Down_OrderAdapter adapter;
	private List<MenuOrder> molist;
	private List<Line_CoolMenuBean> listAdd;
	private TextView lblproductname,lblnumber,lbltotalnum;
	private LinearLayout line_ok;
	private Button btn_exit;
	private ImageView img_product_pic;
	private Button btnok,btnback;
	private Dialog dialog;
	/**
	 * Payload for the next order. A grid tap builds it and DownOrder reads it; it is null until
	 * the first tap.
	 */
	private JSONArray jsonlist;
	/**
	 * Price of the tapped item, sent as the order's original total.
	 */
	private String totalprice;
	private MenuAlreadyAdapter cadapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_order);
		gv = (GridView) findViewById(R.id.gv);
		client = new BaseClient();
		AppManager.getAppManager().addActivity(this);
		molist = new ArrayList<MenuOrder>();
		listAdd=new ArrayList<Line_CoolMenuBean>();
		lv_menu = (ListView)findViewById(R.id.lv_menu);
		shopname = (TextView) findViewById(R.id.shopname);
		lblproductname = (TextView) findViewById(R.id.lblproductname);
		lblnumber = (TextView) findViewById(R.id.lblnumber);
		lbltotalnum = (TextView) findViewById(R.id.lbltotalnum);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		line_ok = (LinearLayout) findViewById(R.id.line_ok);
		btnok = (Button) findViewById(R.id.btnok);
		btnback = (Button) findViewById(R.id.btnback);
		img_product_pic = (ImageView) findViewById(R.id.img_product_pic);
		btnok.setOnClickListener(this);
		btnback.setOnClickListener(this);
		cadapter=new MenuAlreadyAdapter(this, listAdd);
		adapter = new Down_OrderAdapter(this, molist);
		lv_menu.setAdapter(cadapter);
		// Tapping an existing order only shows a toast.
		lv_menu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(Down_OrderActivity.this, "您确定要删除吗!",Toast.LENGTH_SHORT).show();
			}
		});
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from whichever adapter the grid holds at that moment, that is the
				// molist of the latest menu load.
				final MenuOrder mo = (MenuOrder)parent.getAdapter().getItem(position);
					ImageLoaders.display(Down_OrderActivity.this, img_product_pic, mo.getImage(),
							R.drawable.menu_default);
					lblproductname.setText(mo.getName());
					lblnumber.setText("￥"+mo.getPrice());
					line_ok.setVisibility(View.VISIBLE);
					totalprice = mo.getPrice();
					// A fresh array is made on each tap, so an order always carries only the last
					// tapped item with quantity "1". For example, tapping an item priced 12 gives
					// params [{"menuId":<its id>,"num":"1"}] and totalOrigin "12".
					jsonlist = new JSONArray();
					JSONObject json = new JSONObject();
					try {
						json.put("menuId", mo.getMenuId());
						json.put("num", "1");
						jsonlist.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
		// A single loading dialog is shared by the requests below; its show and dismiss calls are
		// spread across getMenuList and the order callbacks.
		dialog = DialogUtil.createLoadingDialog(this, "正在加载中...");
		// Each of the three callbacks fills its own view, so the requests may complete in any
		// order.
		setTitle();
		GetOrderInit();
		getMenuList();
	}
	/**
	 * Loads orders in state "notstart" as a single page of up to 999 entries and swaps in a new
	 * list adapter built from them; a parse error is only logged and leaves the previous list on
	 * screen.
	 */
	private void GetOrderInit() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchanId",App.getMerchantId());
		params.put("code","notstart");
		params.put("pageNo",1);
		params.put("num",999);
		client.httpRequest(this, "http://shop-api.example/ci/orderController.do?getOrderByState", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try{
					listAdd= JsonUtil.getRootList((String) object, new TypeToken<List<Line_CoolMenuBean>>() {});
					cadapter=new MenuAlreadyAdapter(Down_OrderActivity.this, listAdd);
					lv_menu.setAdapter(cadapter);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}
	private void setTitle(){
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// getIsCollect is requested only for a logged-in user; merchant_id, start and end are sent
		// in both cases.
		if (App.user != null) {
			params.put("user_id", App.getUserId());
			params.put("ids","getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal,getIsCollect");
			Log.d(TAG, "Here is the user charge. User id is....." + App.getUserId());
		} else {
			params.put("ids","getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal");
		}
		params.put("merchant_id", App.getMerchantId());
		params.put("start", 0);
		params.put("end", 4);
		client.httpRequest(this, "http://shop-api.example/controller.do?execute", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							// The merchant title sits several levels deep. The reply's
							// arrayAjaxJson string holds getMerchantInfo, whose obj is an array,
							// and the first element's title becomes the shop name. An empty array
							// leaves the name unchanged.
							JSONObject json = new JSONObject(object.toString());
							JSONObject json1 = new JSONObject(json.optString("arrayAjaxJson"));
							JSONObject json2 = new JSONObject(json1.optString("getMerchantInfo"));
							JSONArray jsonarray = new JSONArray(json2.optString("obj"));
							if(jsonarray.length()>0){
								shopname.setText(jsonarray.optJSONObject(0).optString("title"));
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
	/**
	 * Sends the order built by the last grid tap, relying on jsonlist and totalprice set there;
	 * timeRemark is always sent empty.
	 */
	private void DownOrder(){
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId",App.getMerchantId());
		params.put("params",jsonlist.toString());
		params.put("timeRemark","");
		params.put("totalOrigin",totalprice);
		client.httpRequest(this, "http://shop-api.example/ci/dineOrderController.do?createDineOrder", params, new Response() {

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(Object object) {
				try {
					String str=object.toString();
					JSONObject json = new JSONObject(str);
					// optBoolean yields false when success is missing or not a boolean, so such
					// replies are reported as a failed order.
					if(json.optBoolean("success")){
						Toast.makeText(Down_OrderActivity.this, "下单成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(Down_OrderActivity.this, "下单失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is reached after the toast or after a logged parse error, so the dialog is
				// dismissed on every HTTP reply that arrives.
				dialog.dismiss();
			}
		});
	}
	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back is consumed and routed through the confirmation screen under request code 10202;
		// onActivityResult closes the activity only on RESULT_OK.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			startActivityForResult(intent, 10202);

			return true;
		default:
			break;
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnok:
			// The panel is hidden before the request starts, so it only reappears after another
			// grid tap.
			line_ok.setVisibility(View.GONE);
			DownOrder();
			break;
		case R.id.btnback:
			line_ok.setVisibility(View.GONE);
			break;
		case R.id.btn_exit:
			// btn_exit refreshes both the menu grid and the order list; it does not leave the
			// screen.
			getMenuList();
			GetOrderInit();
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the loading dialog, then flattens every category's items into one MenuOrder list in
	 * category order. Each entry is tagged with its category name, and its id, count and price are
	 * turned into strings. Two categories with 3 and 2 items give 5 grid cells. menuSelects is
	 * replaced on each load.
	 */
	private void getMenuList(){
		dialog.show();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchant_id", App.getMerchantId());
		params.put("userId", 0);
		client.httpRequest(this, "http://shop-api.example/ci/menuController.do?getMenuList", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					menuSelects = JsonUtil.getCustomObj(object.toString(),
							new TypeToken<List<MenuSelect>>() {
							});
					molist = new ArrayList<MenuOrder>();
					for(MenuSelect ms : menuSelects){
						List<MenuDetail> md = ms.getMenuDetail();
						for(MenuDetail mdl:md){
							MenuOrder om = new MenuOrder();
							om.setMenuId(""+mdl.getMenuId());
							om.setBuy_count(""+mdl.getBuy_count());
							om.setImage(mdl.getImage());
							om.setMenuTypeName(ms.getTypeName());
							om.setName(mdl.getName());
							om.setPrice(""+mdl.getPrice());
							molist.add(om);
						}
					}
					adapter = new Down_OrderAdapter(Down_OrderActivity.this, molist);
					gv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the dialog also closes when parsing fails.
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				dialog.dismiss();
			}
		});
	}
	@Override
	public void initView() {

	}

}
