/*
 * Shows a paged list of the supply user's sale orders in the "finish" state, loaded from a server
 * request into a pull-to-refresh list. onCreate builds the adapter, and onCreateView wires up the
 * list and its empty/error layout. onViewCreated then calls initData("down") for the first page.
 * Pulling down resets the start and reloads, and reaching the last item passes the list to an
 * ILstItemVisibleListener built with this fragment. The adapter and list view are static, so any
 * other instance of this class shares them.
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
 * 供货列表（已完成）
 */
public class SupplyFinishFragment extends BaseFragment implements
		BaseInitData {
	private BaseClient client = new BaseClient();

	/**
	 * Public and static: each new instance's onCreate replaces it, and onDestroy sets it to null.
	 */
	public static SupplyOrderListAdapter adapter;
	private static List<OrderModle2> items;
	private EptyLayout layout;
	List<OrderModle2> listAdd = new ArrayList<OrderModle2>();
	List<OrderModle2> data = new ArrayList<OrderModle2>();
	/**
	 * Set in onCreateView and set to null in onDestroyView; the request callbacks use it only
	 * after checking layout, which is cleared at the same time.
	 */
	public static MyPullToRefreshView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList<OrderModle2>();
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
						// Resetting the start before initData makes the refresh reload from the
						// top of the list rather than continue after the last page.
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
		// Built last because it takes the list view that was just set up, and this fragment as its
		// BaseInitData.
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
		// Reloads only when App.dataIsChange is set, and clears the flag first so one change
		// causes one reload.
		if (App.dataIsChange) {
			App.dataIsChange = false;
            initData("down");
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once these are null, initData sends nothing and late request callbacks return at once.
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
		// layout is null before onCreateView and after onDestroyView, so a call at those times
		// sends no request.
		if(layout!=null){
			// "down" marks a fresh load: it shows the loading state and drops the previous batch.
			// Any other value is passed unchanged to getStart and notifyDataSetChange.
			if(obj!=null && obj.toString().equals("down")){
		     layout.showLoading();
			 listAdd.clear();
			}
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams
					.getNetRequestParams();
			params.put("supplyUserId", App.getUserId());
			params.put("saleOrderState", "finish");
			// Pages count from 1, so when getStart returns 0 the request asks for pageNum 1.
			params.put("pageNum", listView.getStart(obj)+1);
			params.put("pageSize", listView.getNum());

			client.httpRequest(
					getActivity(),
					"https://orders.shop.example/saleOrderController.do?getSaleOrdersBySupplyUserId",
					params, new Response() {
						@Override
						public void onSuccess(Object object) {
							// The reply can arrive after onDestroyView; without this check
							// listView would be null below.
							if (layout == null) {
								return;
							}
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject((String) object);
								// Any other success value leaves the list and the layout as they
								// were.
								if ("true".equals(jsonObject.optString("success"))) {
									listAdd = JsonUtil
											.getList(jsonObject.optString("obj"), "list",
													new TypeToken<List<OrderModle2>>() {
													});
									// Hands this page, the original obj and the layout to the list
									// view, which updates the adapter and the shown state.
									listView.notifyDataSetChange(obj,listAdd,adapter,layout);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A reply that cannot be parsed as a JSON object ends here in the
								// error state for this request.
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
						}
					});
		}
	}

}
