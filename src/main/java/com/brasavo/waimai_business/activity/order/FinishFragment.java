/*
 * Shows the merchant's finished orders in a pull-to-refresh list, paged from the order list
 * endpoint with state "done". onCreate builds the adapter over an empty list, and onCreateView
 * wires the refresh and last-item listeners. onViewCreated creates the EptyLayout and starts the
 * first load with the "down" marker, so the loading state appears. initData does nothing until
 * that EptyLayout exists, so a call made before onViewCreated sends no request.
 */
package com.brasavo.waimai_business.activity.order;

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
import com.brasavo.waimai_business.domain.Deal;
import com.brasavo.waimai_business.domain.StoreOrder;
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

public class FinishFragment extends BaseFragment implements BaseInitData,Deal {
	private MyPullToRefreshView listView;
	private EptyLayout layout;
	private BaseClient client = new BaseClient();
	private List<StoreOrder> items;
	private OrderListAdapter mAdapter;
	
	private void onrsume(){
		initData("down");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList<StoreOrder>();
		mAdapter = new OrderListAdapter(getActivity(), items,"done",this);
		// The "done" label with type 3 sets this adapter apart from the cancelled list's adapter,
		// which uses "unaccept" with type 4.
		mAdapter.setType(3);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orderdetail, null, false);
		listView = (MyPullToRefreshView) view.findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		listView.addFooter();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging to the first page before the "down" reload.
				listView.setStart(0);
				initData("down");
				
			}
		});
		listView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				// Passes the list view to ILstItemVisibleListener, which was constructed with this
				// fragment.
				super.onLastItemVisible(listView);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		layout = new EptyLayout(getActivity(), listView, this);
		initData("down");
	}

	@Override
	public void onClick(View v) {}

	@Override
	public void initData(final Object obj) {
		// The layout is assigned in onViewCreated, and both the loading and the error paths call
		// it, so nothing runs before then.
		if (layout != null) {
			if (obj != null && obj.toString().equals("down")) {
				layout.showLoading();
			}
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
			params.put("merchantId", App.getMerchantId());
			params.put("state","done");
			// Either branch sends the value getStart returns for this marker, with a zero result
			// written as the literal 0.
			if(listView.getStart(obj)==0){
				params.put("start",0);
			}else{
				params.put("start",listView.getStart(obj));
			}
			params.put("num",listView.getNum());
			client.httpRequest(getActivity(), "https://api.example/ci/orderController.do?getMerchantOrderListByMerchantId", params,new Response() {
				@Override
				public void onSuccess(Object object) {
					try {
						List<StoreOrder> listAdd = JsonUtil.getRootList((String) object, new TypeToken<List<StoreOrder>>(){});
						// Hands the marker, the parsed page, the adapter and the EptyLayout to the
						// list view to apply. A non-String response or a parse error goes to the
						// catch and shows the error state.
						listView.notifyDataSetChange(obj, listAdd, mAdapter, layout);				
					} catch (Exception e) {
						e.printStackTrace();
						layout.showError(listView, obj);
					}
				}
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					layout.showError(listView, obj);
				}
			});
		}
	}
	@Override
	public void onSuccess(Object object, int pos, boolean remove) {}
	@Override
	public void onFail(HttpException exception, String strMsg) {}

	
}
