/*
 * Lists the dishes of one menu category with pull-to-refresh and loading on scroll. initData
 * builds a paged request from lv_menu's start and num, parses the "obj" array into MenuBean
 * objects and hands them to lv_menu.notifyDataSetChange with the adapter and EptyLayout. The
 * argument "down" means reload from the top with a loading view. The add button opens
 * StoreMenuDetailsActivity with only typeId, which is add mode, and the sort button opens
 * SortMenuActivity. onResume reloads so changes made on those screens show up on return.
 */
package com.drarilor.waimai_businesss.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.StoreMenuAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.MenuBean;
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
 * 商品分类详情
 *
 */
public class StoreMenuTypeDetailsActivity extends BaseActivity implements BaseInitData,View.OnClickListener{
	private MyPullToRefreshView lv_menu;
	private EptyLayout layout;
	private StoreMenuAdapter adapter;
	private TextView tvAddMenu;
	private List<MenuBean>list=new ArrayList<>();
	private BaseClient clinet;
	/**
	 * Both come from the intent in initView and are passed on to the add, sort and list requests.
	 */
	private String typeId="",storeMenuName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_store_menu_type_details);
		initView();
		initData("down");
	}
	@Override
	public void onClick(View v) {
		if(v==tvAddMenu){
			Intent intent=new Intent(StoreMenuTypeDetailsActivity.this,StoreMenuDetailsActivity.class);
			intent.putExtra("typeId", typeId);
			startActivity(intent);
		}
	}
	@Override
	public void initView() {
		clinet=new BaseClient();
		Intent intent=getIntent();
		storeMenuName=intent.getStringExtra("storeMenuName");
		typeId=intent.getStringExtra("typeId");
		setCenterBtn(storeMenuName);
		setRightBtn("排序", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StoreMenuTypeDetailsActivity.this,SortMenuActivity.class);
				intent.putExtra("storeMenuName", storeMenuName);
				intent.putExtra("typeId", typeId);
				startActivity(intent);
			}
		});
		setLeftBtn("");
		lv_menu=(MyPullToRefreshView) findViewById(R.id.lv_menu);
		tvAddMenu=(TextView) findViewById(R.id.tv_addMenu);
		// The empty, loading and error views wrap lv_menu; this activity is passed so the layout
		// can call back into initData.
		layout=new EptyLayout(this, lv_menu,this);
		adapter=new StoreMenuAdapter(this, list,typeId,this);
		lv_menu.setAdapter(adapter);
		lv_menu.addFooter();
		tvAddMenu.setOnClickListener(this);
		lv_menu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets the offset to 0 before reloading, so the list restarts from
				// the first item.
				lv_menu.setStart(0);
				initData("down");
			}
		});
		lv_menu.setOnLastItemVisibleListener(new ILstItemVisibleListener(this){
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible(lv_menu);
			}
		});
	}

	/**
	 * Returning from the add, edit or sort screens reloads from the top to show their changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData("down");
	}

	@Override
	public void initData(Object obj) {
		// The loading view is shown only for "down" reloads, so paging keeps the current list on
		// screen.
		if(obj!=null&&obj.toString().equals("down")){
			layout.showLoading();
		}
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("merchantSource", App.user.getMerchantSource());
		params.put("typeId", typeId);
		// The offset comes from lv_menu for the given mode, and num sets the page size.
		if(lv_menu.getStart(obj)==0){
			params.put("start",0);
		}else{
			params.put("start", lv_menu.getStart(obj));
		}
		params.put("num", lv_menu.getNum());
		clinet.httpRequest(this, "http://api.shop.example/ci/menupackage.do?dishesList", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObject=new JSONObject(object.toString());
					Log.e("storeMenuTypeDetails", jsonObject.toString());
					// This local list shadows the field; lv_menu.notifyDataSetChange decides how
					// the new page is merged for the given mode.
					List<MenuBean> list=(List<MenuBean>) GsonUtil.fromJson(jsonObject.optString("obj"),new TypeToken<List<MenuBean>>() {}.getType());
					lv_menu.notifyDataSetChange(obj, list, adapter, layout);
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that fails to parse shows the same error view as a network
					// failure.
					layout.showError(lv_menu, obj);
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(lv_menu, obj);
			}
		});
	}
}
