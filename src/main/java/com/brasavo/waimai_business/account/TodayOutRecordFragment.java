/*
 * Fragment form of the today's-payout list shown on the first tab of OutRecordActivity. It pages
 * the same payout-detail request for the period stored under "today_timestamp" in App data and
 * fills a pull-to-refresh list with the rows. The adapter and timeId are set up once in onCreate.
 * The list view and empty view are rebuilt in onCreateView, and the first load runs in
 * onViewCreated once both exist. OutRecordActivity also calls initData("down") when this tab is
 * selected.
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.TodayOutRecordListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayOutRecordFragment extends BaseFragment implements BaseInitData{
	private MyPullToRefreshView out_record_mptrv;
	
	private BaseClient client = new BaseClient();
	
	private EptyLayout emptyLayout;
	private TodayOutRecordListAdapter torla;
	/**
	 * Captured once per fragment instance in onCreate, so a later change to the stored timestamp
	 * is not seen until the fragment is recreated.
	 */
	private String timeId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		// Created in onCreate rather than onCreateView, so the same adapter and the list it holds
		// outlive the view being destroyed and rebuilt.
		torla  = new TodayOutRecordListAdapter(getActivity(), list,0);
		timeId = App.getData("today_timestamp");
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null root with attachToRoot false returns the inflated layout unattached, and the
		// container attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_today_or_old_out_record_layout, null, false);
		
		out_record_mptrv = (MyPullToRefreshView) v.findViewById(R.id.out_record_mptrv);
		// emptyLayout must exist before any initData call, since initData shows loading and errors
		// through it.
		emptyLayout = new EptyLayout(getActivity(), out_record_mptrv, this);

		// 把适配器添加到下拉刷新列表上
		out_record_mptrv.setAdapter(torla);
		// 添加滑到底部的footerView
		out_record_mptrv.addFooter();
		// 刷新的事件
		out_record_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				out_record_mptrv.setStart(0);
				initData("down");
			}
		});
		// 加载数据
		out_record_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(out_record_mptrv);
			}
		});
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading here rather than in onCreateView means out_record_mptrv and emptyLayout are
		// already assigned.
		initData("down");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initData(final Object op) {
		if (op != null && op.toString().equals("down")) {
			emptyLayout.showLoading();
		}

		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("timeId", timeId);
		// If getStart returns 0, as after a refresh reset, this sends pageNum 1.
		params.put("pageNum", out_record_mptrv.getStart(op) + 1);
		params.put("pageSize", out_record_mptrv.getNum());
		client.httpRequest(getActivity(), "http://merchant.example/flowController.do?selectFlowPayListDetail", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				resultData(op, object);
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				emptyLayout.showError(out_record_mptrv, op);
			}
		});
	}
	
	protected void resultData(Object op, Object object) {
		ArrayList<HashMap<String, Object>> listAdd = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsObject = new JSONObject(object.toString());
			// If "obj" is absent or a row lacks one of the five keys, JSONException jumps to the
			// catch, which shows the error view and leaves the list unchanged.
			JSONArray objArray = jsObject.getJSONArray("obj");
			
			for (int i = 0; i < objArray.length(); i++) {
				
				HashMap<String, Object> hm = new HashMap<String,Object>();
				JSONObject jsonObj = objArray.getJSONObject(i);
				hm.put("pay_id", jsonObj.get("pay_id"));
				hm.put("action", jsonObj.get("action"));
				hm.put("sale_type", jsonObj.get("sale_type"));
				hm.put("money", jsonObj.get("money"));
				hm.put("create_time", jsonObj.get("create_time"));
				listAdd.add(hm);
			}
			out_record_mptrv.notifyDataSetChange(op, listAdd, torla, emptyLayout);
		} catch (JSONException e1) {
			e1.printStackTrace();
			emptyLayout.showError(out_record_mptrv, op);
		}
	}
	
}
