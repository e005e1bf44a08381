/*
 * Shows the merchant's rebate income: totals of rebates already paid and still unpaid, and a paged
 * list of rebate rows with date, state, order count and amount. Each response carries both parts,
 * so every page fetched, first or later, also rewrites the two totals. Pull-to-refresh resets the
 * list's start and reloads with "down", and reaching the last row hands the list to
 * ILstItemVisibleListener. onCreate runs initView before building layout, which initData needs for
 * its loading and error views.
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.TodayReturnDotListAdapter;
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

/**
 * 今日返点
 * 
 */
public class TodayReturnDotActivity extends BaseActivity implements BaseInitData {
	private MyPullToRefreshView today_return_dot_mptrv;
	private EptyLayout layout;
	private TodayReturnDotListAdapter trdla;
	/** 待返点*/
	private TextView yet_return_dot_tv;
	/** 已返点*/
	private TextView return_dot_tv;
	/** 已返点的钱数*/
	private double allPayRebate;
	/** 待返点的钱数*/
	private double allUnpayRebate;
	
	/**
	 * Replaced by a new BaseClient on every initData call.
	 */
	private BaseClient bc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_today_return_dot);
		initView();
		// Built after initView so today_return_dot_mptrv is already found, and before initData,
		// which shows loading through it.
		layout = new EptyLayout(TodayReturnDotActivity.this, today_return_dot_mptrv, this);
		setListener();
		initData("down");
	}
	private void setListener() {
		
	}
	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("返点收入");
		setRightBtn(R.drawable.help_image, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = "说明：1.返点收入是每月1号和16号到账。";
				PublicDialogUitl.showDialog(TodayReturnDotActivity.this,
						"温馨提示", content, null, "我知道了",
						null);
			}
		});
		yet_return_dot_tv = (TextView) findViewById(R.id.yet_return_dot_tv);
		return_dot_tv = (TextView) findViewById(R.id.return_dot_tv);
		
		today_return_dot_mptrv = (MyPullToRefreshView) findViewById(R.id.today_return_dot_mptrv);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		trdla = new TodayReturnDotListAdapter(TodayReturnDotActivity.this, list);
		today_return_dot_mptrv.setAdapter(trdla);
		today_return_dot_mptrv.addFooter();
		// 刷新的事件
		today_return_dot_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				today_return_dot_mptrv.setStart(0);
				initData("down");
			}
		});
		// 加载数据
		today_return_dot_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(TodayReturnDotActivity.this) {

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(today_return_dot_mptrv);
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 解析数据
	 * @param op
	 * @param object
	 */
	private void ResolveData(Object op, Object object) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		try				 {
			JSONObject jobj = new JSONObject(object.toString());
			JSONObject obj = jobj.getJSONObject("obj");
			
			String allPayRebate2 = "allPayRebate";
			// optDouble falls back to 0 when the key is absent or not numeric, so the header shows
			// 0.0 instead of failing; concatenation turns the double into text, so 12.5 shows as
			// 12.5 and 3 as 3.0.
			allPayRebate = obj.optDouble(allPayRebate2, 0);
			allUnpayRebate = obj.optDouble("allUnpayRebate", 0);
			// return_dot_tv gets the paid total and yet_return_dot_tv the unpaid total. Both are
			// set before the list is parsed, so they stay updated even when the list parse below
			// fails.
			return_dot_tv.setText(allPayRebate+"");
			yet_return_dot_tv.setText(allUnpayRebate+"");
			
			// A missing "list", or a row that lacks date, state, orderCount or rebateMoney, throws
			// JSONException. The catch shows the error view, and notifyDataSetChange is skipped.
			JSONArray arrayList = obj.getJSONArray("list");
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject hmObj = arrayList.getJSONObject(i);
				HashMap<String, Object> hm = new HashMap<String,Object>();
				hm.put("date", hmObj.get("date"));
				hm.put("state", hmObj.get("state"));
				hm.put("orderCount", hmObj.get("orderCount"));
				hm.put("rebateMoney", hmObj.get("rebateMoney"));
				list.add(hm);
			}
			today_return_dot_mptrv.notifyDataSetChange(op, list, trdla, layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(today_return_dot_mptrv, op);
		}
	}

	@Override
	public void initData(final Object op) {
		bc = new BaseClient();
		// op.equals compares against the string, so only an op equal to "down" shows the loading
		// view; a next-page load keeps the current rows visible.
		if (op != null && op.equals("down")) {
			layout.showLoading();
		}
		
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// A start of 0, as after a refresh reset, gives pageNum 1; the page size comes from the
		// list view.
		params.put("pageNum", today_return_dot_mptrv.getStart(op)+1);
		params.put("pageSize", today_return_dot_mptrv.getNum());
		params.put("merchantId", App.getMerchantId());
		String url = "merchantRebateController.do?getMerchantRebateList";
		bc.httpRequest(TodayReturnDotActivity.this, "http://merchant.example/"+url, params, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				ResolveData(op, object);
				// The raw response is logged only after ResolveData has updated the views.
				Log.i("object", object.toString());
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(today_return_dot_mptrv, op);
			}
		});
		
	}

}
