/*
 * Lists the payout entries of one period, identified by a timeId passed in the launching intent
 * along with the period's date and total for the header. Rows are fetched page by page from the
 * server. Pull-to-refresh resets the list's start to 0 and reloads with "down", while reaching the
 * last row hands the list to ILstItemVisibleListener for further loading. onCreate reads the
 * extras before initView shows them, and builds emptyLayout only after initView has found the list
 * and before initData, which uses both.
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.TodayOutRecordListAdapter;
import com.brasavo.waimai_business.common.PublicDialogUitl;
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

/** 支出明细*/

public class OutRecordDetailActivity extends BaseActivity implements
		BaseInitData {

	private TextView out_record_detail_all_money_tv;
	private TextView out_record_detail_date_tv;
	private MyPullToRefreshView out_record_detail_mptrv;
	private EptyLayout emptyLayout;
	private BaseClient client = new BaseClient();
	private TodayOutRecordListAdapter trdla;
	/**
	 * timeId, date and sum start empty but getIntentData overwrites all three; getStringExtra
	 * returns null for an absent extra, so a missing extra leaves null here rather than the
	 * initial value.
	 */
	private String timeId = "";
	private String date = "";
	private String sum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_out_record_detail);
		getIntentData();
		initView();
		emptyLayout = new EptyLayout(this, out_record_detail_mptrv, this);
		initData("down");
	}

	private void getIntentData() {
		timeId = getIntent().getStringExtra("timeId");
		date = getIntent().getStringExtra("date");
		sum = getIntent().getStringExtra("sum");
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("支出详情");
		setRightBtn(R.drawable.help_image, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = "说明：1.返点是每月1号和16号转入余额。";
				PublicDialogUitl.showDialog(OutRecordDetailActivity.this,
						"温馨提示", content, null, "我知道了",
						null);
			}
		});
		out_record_detail_all_money_tv = (TextView) findViewById(R.id.out_record_detail_all_money_tv);
		out_record_detail_date_tv = (TextView) findViewById(R.id.out_record_detail_date_tv);
		
		out_record_detail_all_money_tv.setText("￥"+sum);
		out_record_detail_date_tv.setText(date);

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		out_record_detail_mptrv = (MyPullToRefreshView) findViewById(R.id.out_record_detail_mptrv);
		trdla  = new TodayOutRecordListAdapter(OutRecordDetailActivity.this, list,0);
		// 把适配器添加到下拉刷新列表上
		out_record_detail_mptrv.setAdapter(trdla);
		// 添加滑到底部的footerView
		out_record_detail_mptrv.addFooter();
		// 刷新的事件
		out_record_detail_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the start before reloading makes the request ask for the first page
				// again; if getStart then returns 0, pageNum is sent as 1.
				out_record_detail_mptrv.setStart(0);
				initData("down");
			}
		});
		// 加载数据
		out_record_detail_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(OutRecordDetailActivity.this) {

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(out_record_detail_mptrv);
			}
		});

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void initData(final Object op) {
		// Only a "down" load swaps in the loading view; any other op, such as a next-page load,
		// keeps the current rows on screen while the request runs.
		if (op != null && op.toString().equals("down")) {
			emptyLayout.showLoading();
		}

		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("timeId", timeId);
		// The list keeps a zero-based start, so one is added to send a one-based page number;
		// pageSize is taken from the same list view.
		params.put("pageNum", out_record_detail_mptrv.getStart(op) + 1);
		params.put("pageSize", out_record_detail_mptrv.getNum());
		// Both callbacks pass the same op on to the list update or the error view, so each outcome
		// is handled in the mode the load started with.
		client.httpRequest(OutRecordDetailActivity.this, "http://merchant.example/flowController.do?selectFlowPayListDetail", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				resultData(op, object);
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				emptyLayout.showError(out_record_detail_mptrv, op);
			}
		});

	}

	protected void resultData(Object op, Object object) {
		ArrayList<HashMap<String, Object>> listAdd = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsObject = new JSONObject(object.toString());
			// A missing "obj", or a row that lacks any of the five keys read below, throws
			// JSONException. The catch shows the error view, so the whole page is dropped and
			// notifyDataSetChange is not called. An empty array still reaches notifyDataSetChange.
			JSONArray objArray = jsObject.getJSONArray("obj");
			
			for (int i = 0; i < objArray.length(); i++) {
				
				// Each row becomes a map under the same five key names, kept in server order, for
				// TodayOutRecordListAdapter to display.
				HashMap<String, Object> hm = new HashMap<String,Object>();
				JSONObject jsonObj = objArray.getJSONObject(i);
				hm.put("pay_id", jsonObj.get("pay_id"));
				hm.put("action", jsonObj.get("action"));
				hm.put("sale_type", jsonObj.get("sale_type"));
				hm.put("money", jsonObj.get("money"));
				hm.put("create_time", jsonObj.get("create_time"));
				listAdd.add(hm);
			}
			out_record_detail_mptrv.notifyDataSetChange(op, listAdd, trdla, emptyLayout);
		} catch (JSONException e1) {
			e1.printStackTrace();
			emptyLayout.showError(out_record_detail_mptrv, op);
		}
	}

}
