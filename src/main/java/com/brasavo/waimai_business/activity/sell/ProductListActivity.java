/*
 * Shows the merchant's products in a grid and lets the user list or delist the selected one.
 * Tapping an item fills a detail panel and writes tags: the product id goes on lblsalenum, and the
 * next action goes on btnok ("1" = delist, "2" = list). onClick reads these tags to choose between
 * the sold_out and selling requests. Each request shows the server message, then reloads the grid
 * through getMenuList. The back key opens a confirm activity with request code 10202, and the
 * screen finishes only when that activity returns RESULT_OK.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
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
import com.brasavo.waimai_business.adapter.MenuTypeAdapter;
import com.brasavo.waimai_business.adapter.ProductAdapter;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.domain.Product;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表，显示价格、产品名称、上架状态等。
 *
 */
public class ProductListActivity extends BaseActivity {

	private Button btn_exit;
	private Button btnok;
	private Button btnback;
	private LinearLayout line_ok;
	/**
	 * Empty list that backs the first adapter; getMenuList later swaps in a new adapter over
	 * menuSelects.
	 */
	private List<Product> molist;
	private List<Product> menuSelects;
	private MenuTypeAdapter tadapter;
	private TextView shopname;
	private GridView gv;
	private List<Line_CoolMenuBean> listAdd;
	private TextView lblnumber;
	private Dialog dialog;
	private JSONArray jsonlist;
	private String totalprice;
	private Button btnline_numtitle;
	private ProductAdapter adapter;
	private ImageView img_product_pic;
	private TextView lblproductname;
	/**
	 * Its tag holds the id of the selected product, which onClick reads.
	 */
	private TextView lblsalenum;// 商品是否上架
	private TextView lbltotalnum;// 库存
	private ListView lv_type;
	/**
	 * Used only by setTitle.
	 */
	private BaseClient client;
	
	/**
	 * Left empty; all view setup happens in onCreate.
	 */
	@Override
	public void initView() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_type_list);
		gv = (GridView) findViewById(R.id.gv);
		client = new BaseClient();
		AppManager.getAppManager().addActivity(this);

		molist = new ArrayList<>();
		menuSelects = new ArrayList<>();
		listAdd = new ArrayList<>();
		lv_type = (ListView) findViewById(R.id.lv_type);

		shopname = (TextView) findViewById(R.id.shopname);
		lblproductname = (TextView) findViewById(R.id.lblproductname);

		lblnumber = (TextView) findViewById(R.id.lblnumber);
		lblsalenum = (TextView) findViewById(R.id.lblsalenum);
		lbltotalnum = (TextView) findViewById(R.id.lbltotalnum);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setText("返回");
		btnline_numtitle = (Button) findViewById(R.id.btnline_numtitle);
		btnline_numtitle.setText("菜品分类");
		// The activity itself handles these clicks through onClick.
		btn_exit.setOnClickListener(this);
		btnline_numtitle.setOnClickListener(this);

		line_ok = (LinearLayout) findViewById(R.id.line_ok);
		btnok = (Button) findViewById(R.id.btnok);
		btnback = (Button) findViewById(R.id.btnback);
		img_product_pic = (ImageView) findViewById(R.id.img_product_pic);
		
		btnok.setOnClickListener(this);
		btnback.setOnClickListener(this);
		
		adapter = new ProductAdapter(this, molist);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Product mo =(Product)parent.getAdapter().getItem(position);
            	ImageLoaders.display(ProductListActivity.this, img_product_pic,mo.getImage(),R.drawable.menu_default);
            	lblproductname.setText(mo.getName());
            	// "Y" means the product is listed, so the button offers the opposite action and
            	// its tag records which request to send.
            	if(mo.getDisplay().equals("Y")){
            		lblsalenum.setText("上架");
            		lblsalenum.setTextColor(Color.parseColor("#d10000"));
            		lblsalenum.setTag(mo.getId());
            		btnok.setText("下架");
            		btnok.setTag("1");
            	}else{
            		lblsalenum.setText("下架");
            		btnok.setText("上架");
            		lblsalenum.setTag(mo.getId());
            		btnok.setTag("2");
            		lblsalenum.setTextColor(Color.parseColor("#d10000"));
            	}
				lblnumber.setText("￥" + mo.getPrice());
				// The panel stays visible until btnback or btnok hides it.
				line_ok.setVisibility(View.VISIBLE);
            }
        });

		// Dismissed only inside getMenuList's success handler.
		dialog = DialogUtil.createLoadingDialog(this, "正在加载中...");
		getMenuList();
	}

	/**
	 * 返回键弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("msg", "您确定要退出该账号吗？");
			intent.putExtra("isOutTouchExits", false);
			intent.putExtra("cancel", true);
			// Request code 10202 identifies the confirm-exit result. The key event is consumed
			// here and not passed to the superclass.
			startActivityForResult(intent, 10202);
		}
			// Consumes the back key, so the default finish does not happen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the screen open.
		if (requestCode == 10202 && resultCode == RESULT_OK) {
			finish();
		}
	}
	/**
	 * 下架商品
	 * @param mid
	 */
	private void GetDonwMenu(String mid) {
		RequestParams rps = new RequestParams();
		rps.put("menu_id", mid);
		rps.put("merchant_id", App.getMerchantId() + "");
		BaseHttpClient.get(this, "dine/sold_out", rps, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					Toast.makeText(ProductListActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					getMenuList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 上架商品
	 * @param mid
	 */
	private void GetUpMenu(String mid) {
		RequestParams rps = new RequestParams();
		rps.put("menu_id", mid);
		rps.put("merchant_id", App.getMerchantId() + "");
		BaseHttpClient.get(this, "dine/selling", rps, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					Toast.makeText(ProductListActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					getMenuList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获得商品列表
	 */
	private void getMenuList() {
		RequestParams rps = new RequestParams();
		rps.put("merchant_id", App.getMerchantId() + "");
		// Asks for up to 999 products in a single page.
		rps.put("page_size", "999");
		rps.put("page", "1");
		BaseHttpClient.get(this, "Tv/menu_list", rps, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String jlist = json.optString("list");
					menuSelects = GsonUtil.fromJson(jlist, new TypeToken<List<Product>>(){}.getType());
					// An empty result keeps the previous adapter, so the grid still shows the
					// earlier items.
					if(!menuSelects.isEmpty()){
						adapter = new ProductAdapter(ProductListActivity.this, menuSelects);
						gv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try/catch so the loading dialog closes even when parsing fails.
				dialog.dismiss();
			}
		});
	}
	/**
	 * Requests merchant details and puts the title of the first merchant-info record into
	 * shopname.
	 */
	private void setTitle() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// A logged-in user adds user_id and one more entry, getIsCollect, to the ids.
		if (App.user != null) {
			params.put("user_id", Integer.valueOf(App.getUserId()));
			params.put("ids", "getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal,getIsCollect");
			Log.d(TAG, "Here is the user charge. User id is....." + App.getUserId());
		}else{
			params.put("ids", "getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal");
		}
		params.put("merchant_id", Integer.valueOf(App.getMerchantId()));
		params.put("start", Integer.valueOf(0));
		params.put("end", Integer.valueOf(4));
		client.httpRequest( this,"http://api.example/controller.do?execute", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					// The title is nested: arrayAjaxJson, then getMerchantInfo, then the obj
					// array.
					JSONObject json = new JSONObject(object.toString());
					String list = json.optString("arrayAjaxJson");
					JSONObject merinfo = new JSONObject(list);
					String mer = merinfo.optString("getMerchantInfo");
					JSONObject json2 = new JSONObject(mer);
					JSONArray obj = new JSONArray(json2.optString("obj"));
					// An empty array leaves the shop name unchanged.
					if(obj.length()>0){
						shopname.setText(obj.optJSONObject(0).optString("title"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failure is only logged.
				Log.d(TAG, "Here is the onFailure charge.....");

			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			this.finish();
		break;
		
		case R.id.btnback:
			line_ok.setVisibility(View.GONE);
			break;
		case R.id.btnok:
			// The panel closes before the request is sent.
			line_ok.setVisibility(View.GONE);
			// Both tags stay null until a grid item is tapped, so pressing btnok before any tap
			// sends nothing.
			if(btnok.getTag()!=null){
				if(btnok.getTag().equals("1")){
					if(lblsalenum.getTag() != null){
						GetDonwMenu(lblsalenum.getTag().toString());
					}
				}else if(btnok.getTag().equals("2")){
					if(lblsalenum.getTag() != null){
						GetUpMenu(lblsalenum.getTag().toString());
					}
				}
			}
			break;
		}
	}
}
