/*
 * Shows the merchant's income entries in state "cancel" in a pull-to-refresh list, with the same
 * flow as the other income list fragments. onCreateView wires a pull to initData, creates the
 * adapter in initView and then loads once. Each load sends getOrderIncomeList with this state, and
 * the callbacks replace the adapter's rows and stop the refresh.
 */
package com.brasavo.waimai_business.activity.income;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.IncomeAdapter;
import com.brasavo.waimai_business.domain.PreOrderDetail;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CancelFragment extends Fragment {
	private EptyLayout layout;
	private BaseClient client = new BaseClient();
	private PullToRefreshListView listView;
	private List<PreOrderDetail> preOrderDetails;
	private IncomeAdapter iAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.income_request_fragment, null,
				false);
		// The same layout id serves the other income list fragments; only the state string
		// differs.
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						initData();

					}

				});
		// Order matters: initView sets up iAdapter, which both callbacks of the request started in
		// initData use.
		initView();
		initData();
		return view;
	}

	public void initView() {
		preOrderDetails = new ArrayList<PreOrderDetail>();
		// The "cancel" state given to the adapter matches the state sent in initData's request.
		iAdapter = new IncomeAdapter(getActivity(),
				preOrderDetails,"cancel");
		listView.setAdapter(iAdapter);
	}

	private void initData() {
		BaseClient.NetRequestParams requestParams = BaseClient.NetRequestParams
				.getNetRequestParams();
		requestParams.put("ids", "getOrderIncomeList");
		requestParams.put("merchant_id", App.getMerchantId());
		// This state picks which income entries the server returns; the rest of the request is the
		// same as in the other list fragments.
		requestParams.put("state", "cancel");
		client.httpRequest(getActivity(),"http://api.example/controller.do?execute",
				requestParams, new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							// Refresh is ended first so a parse exception cannot leave the spinner
							// running.
							listView.onRefreshComplete();
							preOrderDetails = JsonUtil.getList((String) object,
									"getOrderIncomeList",
									new TypeToken<List<PreOrderDetail>>() {
									});
							iAdapter.clearList();
							iAdapter.addList(preOrderDetails);
							iAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error leaves the list empty, matching the network failure
							// path below.
							iAdapter.clearList();
							iAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException exception,
										  String strMsg) {
						iAdapter.clearList();
						iAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}

				});
	}
}
