/*
 * Shows the supply user's sale orders in the "process" state, with the same paging, refresh and
 * view lifecycle as the finished list. It also reports an order count to a listener set through
 * setOnNumberChangeLister. The count is null when a fresh load starts or the request fails, and
 * the server's listSize after a reply. Unlike the finished list, this one reloads on every resume
 * and shows the error state when the server does not report success.
 */
package com.drarilor.business.supplierlist;

import android.os.Build;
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
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 供货列表（处理中）
 */
public class SupplyHandlerFragment extends BaseFragment implements
		BaseInitData {
	private BaseClient client = new BaseClient();
	public static SupplyOrderListAdapter adapter;
	private EptyLayout layout;
	List<OrderModle2> listAdd = new ArrayList<OrderModle2>();
	List<OrderModle2> data = new ArrayList<OrderModle2>();
	public static MyPullToRefreshView listView;
	/**
	 * Can stay null, so every call through it is guarded.
	 */
	private OnTipChangeListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new SupplyOrderListAdapter(getActivity(), data);
		new Build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orderdetail, null);
		listView = (MyPullToRefreshView) view.findViewById(R.id.listview);;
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
		layout = new EptyLayout(getActivity(), listView,this );
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData("down");
	}
	@Override
	public void onResume() {

		super.onResume();
		// The flag is only cleared here; the reload below runs on every resume whatever its value.
		if (App.dataIsChange) {
			App.dataIsChange = false;
		}
		initData("down");
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listView = null;
		layout = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter = null;
	}

	@Override
	public void initData(final Object obj) {
		if(layout!=null){
			if(obj!=null && obj.toString().equals("down")){
		        layout.showLoading();
		        // A null count is sent when a fresh load starts, before any number is known.
		        if(listener!=null){
				  listener.onNumChangeListener(null);
		        }
			}
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams
					.getNetRequestParams();
			params.put("supplyUserId", App.getUserId());
			params.put("saleOrderState", "process");
			// pageNum is the list's start plus one; pageSize comes from the list view.
			params.put("pageNum", listView.getStart(obj)+1);
			params.put("pageSize", listView.getNum());
			client.httpRequest(
					getActivity(),
					"https://orders.shop.example/saleOrderController.do?getSaleOrdersBySupplyUserId",
					params, new Response() {
						@Override
						public void onSuccess(Object object) {
							if (layout == null) {
								return;
							}
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject((String) object);
								if ("true".equals(jsonObject.optString("success"))) {
									listAdd = JsonUtil
											.getList(jsonObject.optString("obj"), "list",
													new TypeToken<List<OrderModle2>>() {
													});
									listView.notifyDataSetChange(obj,listAdd,adapter,layout);
								} else {
									// A reply whose success is not "true" shows the error state,
									// yet still goes on to read the count below.
									layout.showError(listView,obj);
								}
								if(listener!=null){
									 // getJSONObject throws if obj is missing or not an object,
									 // which lands in the catch and shows the error. For example,
									 // an obj with listSize 7 sends "7".
									 String number =jsonObject.getJSONObject("obj").getInt("listSize")+"";
									 listener.onNumChangeListener(number);
								}
							} catch (Exception e) {
								e.printStackTrace();
								layout.showError(listView,obj);
							}

						}

						@Override
						public void onFailure(HttpException exception,
								String strMsg) {
							if (layout == null) {
								return;
							}
							layout.showError(listView,obj);
							// The count is reset to null on failure so that no earlier number
							// stays reported.
							if(listener!=null){
								 listener.onNumChangeListener(null);
							}
						}
					});
		}
	}
	
	/**
	 * Must be set before initData runs to receive counts; SupplyMainFragment sets it right after
	 * constructing this fragment.
	 */
	public void setOnNumberChangeLister(OnTipChangeListener listener){
		this.listener = listener;
	}

}
