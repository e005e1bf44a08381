/*
 * Shows cashier login records as a paged, pull-to-refresh list grouped under date headers.
 * initView wires the refresh and load-more callbacks and makes the first request. initData posts
 * the merchant id and page to the login-log endpoint, and resultData flattens the nested response
 * into one mixed list of date headers and records before handing it to the list view. The
 * lastTitle field is shared across pages so that each date gets only one header.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import android.widget.ListView;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalersWorkRecordActivity extends BaseActivity implements BaseInitData {

	private SalersWorkRecordAdapter swra;
	private MyPullToRefreshView sales_work_mptrv;
	private EptyLayout layout;
	private BaseClient salersWorkRecordBc = new BaseClient();
	/**
	 * Date of the most recent header added; it is kept between page loads and cleared only on
	 * pull-to-refresh.
	 */
	private String lastTitle = "";

	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		setCenterTxt("营业员考勤");
		sales_work_mptrv = (MyPullToRefreshView) findViewById(R.id.sales_work_mptrv);
		layout = new EptyLayout(this, sales_work_mptrv, this);
		ArrayList<UiModel> swrbList = new ArrayList<UiModel>();
		swra = new SalersWorkRecordAdapter(this, swrbList);
		sales_work_mptrv.setAdapter(swra);
		sales_work_mptrv.addFooter();
		sales_work_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh restarts paging at zero and clears lastTitle so the first date of the
				// new data gets a header again.
				sales_work_mptrv.setStart(0);
				lastTitle = "";
				initData("down");
			}
		});
		sales_work_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(sales_work_mptrv);
			}
		});

		initData("down");
	}

	@Override
	public void initData(Object obj) {
		// Only a "down" load shows the loading state; any other obj skips it and goes straight to
		// the request.
		if (obj != null && obj.toString().equals("down")) {
			layout.showLoading();

		}
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("merchantId", App.getMerchantId());
		nrp.put("pageNo", sales_work_mptrv.getStart(obj));
		nrp.put("pageSize", 16);
		salersWorkRecordBc.httpRequest(SalersWorkRecordActivity.this, HttpRequest.HttpMethod.POST, "http://api.example/ci/cashierController.do?getCashierLoginLogs", nrp, new Response() {
			@Override
			public void onSuccess(Object object) {
				// obj is forwarded unchanged to resultData, which passes it on to
				// notifyDataSetChange along with the parsed page.
				resultData(obj, object.toString());

			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(sales_work_mptrv, obj);
			}
		});
	}

	private void resultData(Object obj, String string) {
		try {
			ArrayList<UiModel> listAdd = new ArrayList<UiModel>();
			JSONObject resultJson = new JSONObject(string);
			JSONObject json = resultJson.getJSONObject("obj");
			JSONArray resultArray = json.getJSONArray("results");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject dateJson = resultArray.getJSONObject(i);
				SaleWorkRecordDateBean swrdb = new SaleWorkRecordDateBean();
				swrdb.setDate(dateJson.optString("date", ""));
				// A header is added only when the date differs from lastTitle. For example, if one
				// page ends with records for date D and the next page begins with D, the second
				// page adds no header and its records follow the earlier ones.
				if (!lastTitle.equalsIgnoreCase(dateJson.optString("date", ""))) {
					listAdd.add(swrdb);
					lastTitle = dateJson.optString("date", "");
				}
				JSONArray detailArray = dateJson.getJSONArray("loginRecords");
				for (int j = 0; j < detailArray.length(); j++) {
					JSONObject detailJson = detailArray.getJSONObject(j);
					SalersWorkRecordBean swrb = new SalersWorkRecordBean();
					swrb.setId(detailJson.optInt("id", 0));
					swrb.setLoginType((detailJson.optString("loginType", "")));
					swrb.setName(detailJson.optString("name", ""));
					swrb.setTime(detailJson.optString("time", ""));
					listAdd.add(swrb);
				}
			}
			sales_work_mptrv.notifyDataSetChange(obj, listAdd, swra, layout);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_salers_work_record_layout;
	}
}
