/*
 * Lists the goods of one type in one warehouse as a paged pull-to-refresh list, with a button that
 * opens StoreMenuDetailsActivity for the same typeId. initView reads typeId and warehouseId from
 * the intent and wires the list, adapter, empty layout and listeners. Loading is done by initData,
 * which requests a page and hands the parsed goods, or an empty list on failure, to the list
 * view's notifyDataSetChange together with the request marker. onResume reloads from the start
 * each time the screen is shown, which also makes the first load, because onCreate itself does not
 * request data.
 */
package com.drarilor.business.supply.products;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_businesss.activity.menu.StoreMenuDetailsActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表页面
 *
 */
public class GoodsListActivity extends BaseActivity implements BaseInitData, View.OnClickListener{
	
	private BaseClient clinet;
	
	private EptyLayout layout;
	private MyPullToRefreshView lv_menu;
	
	private GoodsListAdapter adapter;
	/**
	 * Backing list handed to the adapter; page results are merged into the view through
	 * lv_menu.notifyDataSetChange rather than by editing this field here.
	 */
	private ArrayList<GoodsDetailBean> list=new ArrayList<GoodsDetailBean>();
	private TextView tvAddMenu;
	private String typeId="";
	private String warehouseId = "";
	private String storeMenuName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏背景
		setTranslucentStatus();
		setContentView(R.layout.activity_goods_list_layout);
		initView();	
	}
	
	@Override
	public void onClick(View v) {
		if(v == tvAddMenu){
			Intent intent = new Intent(this, StoreMenuDetailsActivity.class);
			intent.putExtra("typeId", typeId);
			startActivity(intent);
		}
		
	}

	@Override
	public void initView() {
		clinet=new BaseClient();
		Intent intent = getIntent();
		storeMenuName = intent.getStringExtra("storeMenuName");
		typeId = intent.getStringExtra("typeId");
		warehouseId = intent.getStringExtra("warehouseId");
		//头部标题
		setCenterBtn(storeMenuName);
		setCenterBtn("商品列表");
		setLeftBtn("");
		//列表
		lv_menu=(MyPullToRefreshView) findViewById(R.id.lv_menu);
		//添加菜单按钮
		tvAddMenu = (TextView) findViewById(R.id.tv_addMenu);
		//空白页面
		layout=new EptyLayout(this, lv_menu, this);
		//适配器
		adapter=new GoodsListAdapter(this, list, typeId, this);
		lv_menu.setAdapter(adapter);
		lv_menu.addFooter();
		tvAddMenu.setOnClickListener(this);
		// Pull-down resets the start position to 0 and reloads with the "down" marker.
		lv_menu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_menu.setStart(0);
				initData("down");
			}
		});
		//滑动加载更多
		lv_menu.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(lv_menu);		
			}
		});
	}

	/**
	 * 获取商品列表数据情况
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initData(final Object obj) {
		// Only the "down" marker shows the loading layout; other markers reload without it.
		if(obj!=null&&obj.toString().equals("down")){
			layout.showLoading();
		}
		
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("warehouseId", warehouseId);
		params.put("typeId", typeId);
		// The page number is the list's start value plus one, so a reset start of 0 requests
		// pageNum 1.
		params.put("pageNum", lv_menu.getStart(obj)+1);
		params.put("pageSize", lv_menu.getNum());
		Log.e("获取商品列表详情==", "http://shop-api.example/saleGoodsController.do?saleGetGoodsList"+"&warehouseId=" + warehouseId+"&typeId="+ typeId+"&pageNum=1&pageSize=20");
		clinet.httpRequest(this,"http://shop-api.example/saleGoodsController.do?saleGetGoodsList",params,new Response() {
			
			@Override
			public void onSuccess(Object object) {
				Log.e("获取商品列表详情==", object.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(object.toString());
					// Goods are read from obj.list of the reply; a missing obj or invalid JSON
					// ends in the catch, which passes an empty list.
					List<GoodsDetailBean> list = (List<GoodsDetailBean>)GsonUtil.fromJson(new JSONObject(jsonObject.optString("obj"))
							.optString("list"), new TypeToken<List<GoodsDetailBean>>(){}.getType());
					lv_menu.notifyDataSetChange(obj, list, adapter, layout);
				} catch (JSONException e) {
					e.printStackTrace();
					lv_menu.notifyDataSetChange(obj, new ArrayList<GoodsDetailBean>(), adapter, layout);
					Toast.makeText(GoodsListActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Log.e("获取商品列表详情错误==", strMsg);
				// Failure still calls notifyDataSetChange with an empty list so the list view can
				// update its state for this request.
				lv_menu.notifyDataSetChange(obj, new ArrayList<GoodsDetailBean>(), adapter, layout);
				Toast.makeText(GoodsListActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return to this screen, so goods added elsewhere
		// appear on return.
		initData("down");
	}
	
	
}
