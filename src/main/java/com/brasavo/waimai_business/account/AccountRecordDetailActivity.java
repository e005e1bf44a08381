/*
 * Shows the individual orders behind one settlement record, identified by the timeId, date,
 * sumMoney and sumOrder extras of the starting Intent. The header shows the total amount and order
 * count taken from those extras. The list below is paged like the record list: pageNum is
 * one-based from the list's start position, and merchantId and timeId go with each request.
 * ResolveData maps six keys per entry and passes them with op to the list, while EptyLayout shows
 * the loading and error states.
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.AccountRecordDetailListAdapter;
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

public class AccountRecordDetailActivity extends BaseActivity implements BaseInitData {

	/**
	 * These empty defaults are overwritten in getIntentDate before any use, so an absent extra
	 * leaves null rather than an empty string.
	 */
	private String timeId = "", date = "", sumMoney = "", sumOrder = "";
	private TextView account_record_detail_money_tv;
	private TextView today_will_income_tv;
	private TextView account_record_detail_order_num;
	private MyPullToRefreshView account_record_detail_mptrv;
	private AccountRecordDetailListAdapter ardla;
	private EptyLayout layout;
	private BaseClient bc;

	/**
	 * Order matters here: getIntentDate fills the fields that initView displays, and initView
	 * creates the list view and layout that initData uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_account_record_detail);
		getIntentDate();
		initView();
		setListener();
		initData("down");
	}

	/**
	 * getStringExtra returns null for a missing extra. Concatenation then prints "null", e.g. in
	 * the title or as "共null单".
	 */
	private void getIntentDate() {
		timeId = getIntent().getStringExtra("timeId");
		date = getIntent().getStringExtra("date");
		sumMoney = getIntent().getStringExtra("sumMoney");
		sumOrder = getIntent().getStringExtra("sumOrder");
	}

	private void setListener() {
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn(date + "到账明细");
		account_record_detail_money_tv = (TextView) findViewById(R.id.account_record_detail_money_tv);
		account_record_detail_order_num = (TextView) findViewById(R.id.account_record_detail_order_num);
		// The total is shown exactly as passed in the Intent, with no number formatting.
		account_record_detail_money_tv.setText(sumMoney);
		account_record_detail_order_num.setText("共" + sumOrder + "单");

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ardla = new AccountRecordDetailListAdapter(this, list);
		account_record_detail_mptrv = (MyPullToRefreshView) findViewById(R.id.account_record_detail_mptrv);

		layout = new EptyLayout(this, account_record_detail_mptrv, this);
		account_record_detail_mptrv.setAdapter(ardla);
		account_record_detail_mptrv.addFooter();
		account_record_detail_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starting over at 0 makes the next request ask for page 1 of this record's
				// orders.
				account_record_detail_mptrv.setStart(0);
				initData("down");
			}
		});
		account_record_detail_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(account_record_detail_mptrv);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * All six keys are read with get, which throws when one is missing. A single incomplete entry
	 * therefore turns the whole page into the error state.
	 */
	private void ResolveData(Object op, Object object) {
		ArrayList<HashMap<String, Object>> listAdd = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject obj = new JSONObject(object.toString());
			JSONArray arrayList = obj.getJSONArray("obj");
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject hmObj = arrayList.getJSONObject(i);
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("pay_id", hmObj.get("pay_id"));
				hm.put("money", hmObj.get("money"));
				hm.put("sale_type", hmObj.get("sale_type"));
				hm.put("order_type", hmObj.get("order_type"));
				hm.put("create_time", hmObj.get("create_time"));
				hm.put("pay_time", hmObj.get("pay_time"));

				listAdd.add(hm);
			}
			account_record_detail_mptrv.notifyDataSetChange(op, listAdd, ardla, layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(account_record_detail_mptrv, op);
		}
	}

	@Override
	public void initData(final Object op) {
		// Only a "down" op shows the loading state; any other op skips it.
		if (op != null && op.toString().equals("down")) {
			layout.showLoading();
		}
		bc = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchantId", App.getMerchantId());
		// timeId selects which settlement record's orders are returned. It comes straight from the
		// starting Intent and may be null.
		params.put("timeId", timeId);
		// With getStart(op) at 0, pageNum is 1; the page size comes from the list itself.
		params.put("pageNum", account_record_detail_mptrv.getStart(op) + 1);
		params.put("pageSize", account_record_detail_mptrv.getNum());
		bc.httpRequest(this, "http://merchant-center.shop.example/flowController.do?selectFlowOrderIncomeListDetail", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				ResolveData(op, object);
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(account_record_detail_mptrv, op);
			}
		});
	}

}
