/*
 * Lists a merchant's income settlement records page by page in a pull-to-refresh list. initData
 * sends a page number derived from the list's start position along with the list's page size.
 * ResolveData turns each JSON entry into a map of date, sumMoney, sumOrder and timeId, which the
 * list merges into the adapter according to op. Pulling down resets the start to 0 and reloads
 * with "down"; reaching the last item hands off to ILstItemVisibleListener. EptyLayout shows the
 * loading and error states.
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.AccountRecordListAdapter;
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

public class AccountRecordActivity extends BaseActivity implements BaseInitData {

	private MyPullToRefreshView account_record_mptrv;
	private BaseClient bc;
	private AccountRecordListAdapter arla;
	private EptyLayout layout;

	/**
	 * initView must run before initData, because initData reads the list view and the layout that
	 * initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_account_record);
		initView();
		initData("down");
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("到账记录");

		// The adapter starts empty; rows arrive only through notifyDataSetChange.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		arla = new AccountRecordListAdapter(this, list);

		account_record_mptrv = (MyPullToRefreshView) findViewById(R.id.account_record_mptrv);

		layout = new EptyLayout(this, account_record_mptrv, this);
		account_record_mptrv.setAdapter(arla);
		account_record_mptrv.addFooter();
		account_record_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the start to 0 makes the next request ask for page 1.
				account_record_mptrv.setStart(0);
				initData("down");
			}
		});
		account_record_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(account_record_mptrv);
			}
		});

	}

	/**
	 * Each entry copies four keys with get, which throws if any key is missing. One incomplete
	 * entry therefore discards the whole page and shows the error state.
	 */
	private void ResolveData(Object op, Object object) {
		ArrayList<HashMap<String, Object>> listAdd = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject obj = new JSONObject(object.toString());
			JSONArray arrayList = obj.getJSONArray("obj");
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject hmObj = arrayList.getJSONObject(i);
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("date", hmObj.get("date"));
				hm.put("sumMoney", hmObj.get("sumMoney"));
				hm.put("sumOrder", hmObj.get("sumOrder"));
				hm.put("timeId", hmObj.get("timeId"));
				listAdd.add(hm);
			}
			account_record_mptrv.notifyDataSetChange(op, listAdd, arla, layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(account_record_mptrv, op);
		}
	}

	@Override
	public void initData(final Object op) {
		// Only a "down" load shows the loading state; any other op skips it.
		if (op != null && op.toString().equals("down")) {
			layout.showLoading();
		}
		bc = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// pageNum is one-based: when getStart(op) returns 0, the request asks for page 1.
		params.put("pageNum", account_record_mptrv.getStart(op) + 1);
		params.put("pageSize", account_record_mptrv.getNum());
		params.put("merchantId", App.getMerchantId());
		// A network failure and a parse failure both end in showError with the same op.
		bc.httpRequest(this, "http://merchant-center.shop.example/flowController.do?selectFlowOrderIncomeList", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						ResolveData(op, object);
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(account_record_mptrv, op);
					}
				});
	}

}
