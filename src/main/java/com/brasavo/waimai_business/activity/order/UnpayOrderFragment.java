/*
 * Lists the merchant's unpaid orders in a pull-to-refresh list that loads in pages. Pulling down
 * or first showing the view calls initData with "down", which shows the loading state and asks for
 * the first page. Reaching the last row hands paging to ILstItemVisibleListener. Each response is
 * parsed into StoreOrder items and passed to the list view together with the adapter and the
 * empty/error layout. On resume, a set App.dataIsChange flag triggers a fresh "down" load.
 */
package com.brasavo.waimai_business.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.UnpayOrderAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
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

import org.json.JSONException;

public class UnpayOrderFragment extends BaseFragment implements BaseInitData {
	private MyPullToRefreshView unpayListView;
	/**
	 * Static, so all instances share one list and adapter. Each onCreate replaces both.
	 */
	private static List<StoreOrder> items;
	private static UnpayOrderAdapter unpayAdapter;
	private BaseClient client;
	private EptyLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new BaseClient();
		items = new ArrayList<>();
		unpayAdapter = new UnpayOrderAdapter(getActivity(), items);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View unpayView = inflater.inflate(R.layout.fragment_orderdetail, container, false);
		unpayListView = (MyPullToRefreshView) unpayView.findViewById(R.id.listview);
		unpayListView.setAdapter(unpayAdapter);
		unpayListView.addFooter();
		unpayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		unpayListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData("down");
			}
		});
		// Paging goes through the listener's base handling with this list view. The listener was
		// given this fragment when it was built.
		unpayListView.setOnLastItemVisibleListener(new ILstItemVisibleListener(
				this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible(unpayListView);
			}
		});
		return unpayView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must exist before initData runs, since initData calls showLoading or showError on it.
		layout = new EptyLayout(getActivity(), unpayListView, this);
		initData("down");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one change causes exactly one reload.
		if (App.dataIsChange) {
			App.dataIsChange = false;
			initData("down");
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initData(Object obj) {
		// Only a "down" load shows the full loading state. Other values leave the list as it is
		// while the request runs.
		if (obj != null && obj.toString().equals("down")) {
			layout.showLoading();
		}
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());
		// The offset comes from the list view and depends on obj, so "down" and paging loads can
		// ask for different start positions.
		params.put("start", unpayListView.getStart(obj));
		params.put("num", unpayListView.getNum());
		client.httpRequest(getActivity(), "http://api.shop.example/ci/orderController.do?getMerchantOrderByOrderPay", params,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							List<StoreOrder> listAdd = JsonUtil.getRootList(
									(String) object,
									new TypeToken<List<StoreOrder>>() {
									});
							// A null list leaves the list and layout unchanged.
							if (listAdd != null) {
								unpayListView.notifyDataSetChange(obj, listAdd,
										unpayAdapter, layout);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error and a network failure both show the error state,
							// passing obj along.
							layout.showError(unpayListView, obj);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(unpayListView, obj);
					}
				});
	}
}
