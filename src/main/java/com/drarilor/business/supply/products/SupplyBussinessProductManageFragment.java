/*
 * Shows the supplier's goods categories in a paged pull-to-refresh list loaded from the server.
 * onCreateView runs initView before initData because initData uses the client, list view and state
 * layout that initView creates. Each successful reply supplies a warehouse id that is copied into
 * every category bean for the row adapter and also kept for the scan button. Pulling down resets
 * the start and reloads with "down", and reaching the last item requests the next page through the
 * shared last-item listener. Merchants whose source is "2" do not see the add-category bar.
 */
package com.drarilor.business.supply.products;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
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
 * 供应商后台供货方商品管理界面
 */
public class SupplyBussinessProductManageFragment extends BaseFragment implements BaseInitData, View.OnClickListener{

	private View view;
	private EptyLayout layout;
	private MyPullToRefreshView lv_menu;   
	private TextView clean_add_product_tv;
	private GoodsTypeListAdapter adapter;
	/**
	 * Handed to the adapter as its backing list when the adapter is built.
	 */
	private List<GoodsTypeBean> menuList=new ArrayList<GoodsTypeBean>();
	private BaseClient client;
	private LinearLayout ll_addMenuType;     
	/**
	 * Taken from the latest successful reply and null until one arrives.
	 */
	private String warehouseId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_supply_bussiness_fragment_layout, null);
		initView();
		initData("down");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCenterBtn("商品");   
		if(App.user.getMerchantSource().equals("2")){
			
		}
	}

	@Override
	public void initData(final Object obj) {
		// The loading state appears only for a fresh "down" load, not for loading further pages.
		if(obj != null &&  obj.toString().equals("down")){
			layout.showLoading();
		}
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("userId", App.user.getUserId());
		// Pages are counted from one: the list's start value plus one, e.g. a start of 0 requests
		// page 1.
		params.put("pageNum", lv_menu.getStart(obj)+1);
		params.put("pageSize", lv_menu.getNum());
		client.httpRequest(getActivity(), "http://api.example/saleGoodsController.do?saleGetGoodsTypeList", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					Log.e("菜品分类列表==", object.toString());
					JSONObject obj2 = new JSONObject(object.toString()).getJSONObject("obj");
					List<GoodsTypeBean> list=(List<GoodsTypeBean>) GsonUtil.fromJson(obj2.getString("list"), new TypeToken<List<GoodsTypeBean>>() {}.getType());
					// getString throws when the key is missing, and the catch block then shows the
					// error state.
					warehouseId = obj2.getString("warehouseId");
					Log.e("aaaaa", "--------------------->"+warehouseId);
					// Copies the warehouse id into each bean so that a row click can pass it to
					// GoodsListActivity.
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setWarehouseId(warehouseId);
					}
					// Passes the load mode obj along with the parsed page, the adapter and the
					// state layout.
					lv_menu.notifyDataSetChange(obj, list, adapter, layout);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed shows the same error state as a network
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

	public void initView(){
		client = new BaseClient();
		lv_menu = (MyPullToRefreshView) view.findViewById(R.id.lv_menu);
		clean_add_product_tv=(TextView) view.findViewById(R.id.clean_add_product_tv);
		ll_addMenuType = (LinearLayout)view.findViewById(R.id.ll_addMenuType);   
		// Receives this fragment, which implements BaseInitData, along with the list view.
		layout = new EptyLayout(getActivity(), lv_menu,this);
		adapter = new GoodsTypeListAdapter(getActivity(), menuList);
		lv_menu.setAdapter(adapter);
		lv_menu.addFooter(); 
		clean_add_product_tv.setOnClickListener(this); 
		
		lv_menu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the start to 0 so that the reload requests page 1.
				lv_menu.setStart(0);
				initData("down");
			}
		});
		lv_menu.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				// Delegates to the base listener, passing the list view.
				super.onLastItemVisible2(lv_menu);
			}
		});
		
		if(App.user.getMerchantSource().equals("2")){
			// Merchants with source "2" cannot add categories, and the adapter also keeps their
			// settings bar closed.
			ll_addMenuType.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v == clean_add_product_tv){
			//进入扫码界面
			Intent myintent = new Intent();
			// Opens the scanner with an intoFlag of 1.
			myintent.setClass(getActivity(),MipcaActivityCapture.class).putExtra("intoFlag", 1);
			// The warehouse id is attached only after a load has stored a non-empty one.
			if(warehouseId != null && warehouseId.length() > 0){
				myintent.putExtra("warehouseId", warehouseId);
			}
    		startActivity(myintent);
		}
	}

}
