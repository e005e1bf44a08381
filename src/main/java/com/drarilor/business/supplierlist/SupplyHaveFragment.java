/*
 * Shows a paged list of the supply user's orders, fetched with HttpKit as a GET request and parsed
 * from the top level of the reply. Unlike the other two lists, it builds its empty/error layout in
 * onViewCreated and sends no request there. Loading happens on pull-down, on reaching the last
 * item, or on resume when App.dataIsChange is set. initData does not check layout or listView for
 * null, so it may only run while the view exists.
 */
package com.drarilor.business.supplierlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.OrderListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.StoreOrder;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.HttpKit;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplyHaveFragment extends BaseFragment implements
		BaseInitData {
	private BaseClient client = new BaseClient();
	/**
	 * Public and static, so each new instance's onCreate replaces the adapter that other code can
	 * reach.
	 */
	public static SupplyOrderListAdapter adapter;
	private static List<StoreOrder> listAdd;
	private EptyLayout layout;
	/**
	 * Passed to the adapter in onCreate; each successful reply replaces this field with the newly
	 * parsed list, which is then given to notifyDataSetChange.
	 */
	List<OrderModle2> data = new ArrayList<OrderModle2>();
	public static MyPullToRefreshView listView;
    private String jsonString = "{'obj': [{'emptyIdentifier': 1,'completeTime': '测试内容64gp','courierPhone': '88888888','createTime': '2016年05月01日 10:20:30', 'deliveryFeev': 1, 'id': 25411,'orderDetail': [ {'goodsName': '可乐1', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐2', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐3', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐4', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐5', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐6', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐7', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐', 'goodsNum': 5,'goodsUnit': '箱','price': 2}, {'goodsName': '可乐', 'goodsNum': 5,'goodsUnit': '箱','price': 2}],'orderState': '测试内容71p7','origin': 10,'payId': '201605015555','payState': '测试内容7cq0','remark': '222','supplyUserId': 63288,'warehousePhone': '88888888'},{'emptyIdentifier': 2,'completeTime': '测试内容64gp','courierPhone': '888882888','createTime': '2016年05月01日 10:20:230', 'deliveryFeev': 12, 'id': 25411,'orderDetail': [ {'goodsName': '可乐', 'goodsNum': 5,'goodsUnit': '箱','price': 2}],'orderState': '测试内容71p7','origin': 10,'payId': '201605015555','payState': '测试内容7cq0','remark': '222','supplyUserId': 63288,'warehousePhone': '88888888'} ],'listSize': 2}";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new SupplyOrderListAdapter(getActivity(),data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orderdetail, null);
		
		listView = (MyPullToRefreshView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.addFooter();
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						OrderListAdapter.isUrgeTime = false;
						listView.setStart(0);
						initData("down");
					}
				});
		listView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			   @Override
			   public void onLastItemVisible(){
				   super.onLastItemVisible2(listView);
			   }
		} );
		// No EptyLayout is made here; it is created in onViewCreated, after this view is returned.
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData uses this layout directly, so it needs onViewCreated to have run first.
		layout = new EptyLayout(getActivity(), listView,this );
	}
	@Override
	public void onResume() {

		super.onResume();
		if (App.dataIsChange) {
			App.dataIsChange = false;
            // Because onViewCreated requests nothing, this flag check or a user gesture is what
            // triggers the first load.
            initData("down");
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void initData(final Object obj) {
		// "down" shows the loading state; other values are passed unchanged to getStart and
		// notifyDataSetChange.
		if(obj!=null && obj.toString().equals("down")){
		    layout.showLoading();
		}
		HttpKit hKit = new HttpKit(getActivity());
		// The state and page size are fixed values here. pageNum counts from 1, as in the other lists.
		hKit.setUrl("https://orders.shop.example/orderController.do?getSupplyOrderListByUserId").setRequestParams("supplyUserId",App.getUserId())
		   .setRequestParams("orderState","process").setRequestParams("pageSize", 10)
		   .setRequestParams("pageNum",listView.getStart(obj)+1).setHttpCallBack(new HttpKit.HttpCallBack<Object>() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObj = new JSONObject(object.toString());
					// getInt and getJSONArray throw when listSize or list is missing or of the
					// wrong type, so such a reply goes to the catch and shows the error state.
					int listSize = jsonObj.getInt("listSize");
					JSONArray myArray = jsonObj.getJSONArray("list");
					// The whole reply is passed with the key "list", whereas the other lists pass
					// only the text of its obj field.
					data = JsonUtil.getRootList(
							jsonObj.toString(), "list",
							new TypeToken<List<OrderModle2>>() {
							});
					listView.notifyDataSetChange(obj,data,adapter,layout);
				} catch (Exception e) {
					e.printStackTrace();
					layout.showError(listView,obj);
				}
			}
			@Override
			public void onFail(Object errorObj) {
				// Any failure HttpKit reports shows the error state, using the same obj as the
				// request.
				layout.showError(listView,obj);
			}
		});
		// The request is sent only here, after the URL, the parameters and the callback are set.
		hKit.get();
	
		
	}

}
