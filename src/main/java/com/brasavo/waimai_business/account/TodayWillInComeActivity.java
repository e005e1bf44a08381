/*
 * Shows the merchant's pre-received income: today's and overall totals above a paged list of
 * per-day income rows loaded from the order-income service. onCreate builds the views, wraps the
 * list widget in an EptyLayout, then asks for the first page. Pull-to-refresh resets the widget's
 * start to 0 and reloads, and reaching the last item hands paging to ILstItemVisibleListener.
 * Every response goes through ResolveData, which sets both totals and passes the parsed rows to
 * the widget's notifyDataSetChange. onItemClick opens WillInComeDetailActivity with the chosen
 * row's date, timeId and order_money.
 */
package com.brasavo.waimai_business.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.TodayWillInComeListAdapter;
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
 * 账户中心/预收收入
 */
public class TodayWillInComeActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseInitData {
	/**
	 * Holds the row maps; onItemClick reads them back by position through getList.
	 */
	private TodayWillInComeListAdapter twicla;
	private MyPullToRefreshView today_will_income_mptrv;
	private TextView today_will_income_tv;
	private TextView yet_income_tv;
	/**
	 * Both totals are overwritten on every successful response and fall back to 0 when the field
	 * is absent.
	 */
	private double todayOrderIncome;
	private double allOrderIncome;
	/**
	 * 网络请求客户端
	 */
	private BaseClient bc;
	private EptyLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_today_will_inome);
		initView();
		// Must come after initView, because the list widget passed in here is only assigned there.
		layout = new EptyLayout(this, today_will_income_mptrv, this);
		setListener();
		bc = new BaseClient();
		// "down" marks a first-page load, the only case that shows the loading state.
		initData("down");
	}

	@Override
	public void initData(final Object op) {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// Any other op, including null, skips the loading state and leaves the current list on
		// screen.
		if (op != null && op.toString().equals("down")) {
			layout.showLoading();
		}
		// pageNum is one-based: a getStart result of 0 sends pageNum 1.
		params.put("pageNum", today_will_income_mptrv.getStart(op) + 1);
		params.put("pageSize", today_will_income_mptrv.getNum());
		params.put("merchantId", App.getMerchantId());
		bc.httpRequest(this, "http://merchant-center.example/orderIncomeController.do?getOrderIncomeList", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				ResolveData(op, object);
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				layout.showError(today_will_income_mptrv, op);
			}

		});

	}

	/**
	 * 解析数据
	 *
	 * @param op
	 * @param object
	 */
	private void ResolveData(Object op, Object object) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			// A missing obj or list, or any row lacking one of the eight keys read below, throws
			// JSONException, so the whole response is shown as an error and no rows are added.
			JSONObject json = new JSONObject(object.toString());
			JSONObject obj = json.getJSONObject("obj");
			todayOrderIncome = obj.optDouble("todayOrderIncome", 0);
			allOrderIncome = obj.optDouble("allOrderIncome", 0);
			// Appending an empty string shows Java's double text, so a total of 12 appears as
			// 12.0.
			today_will_income_tv.setText(todayOrderIncome + "");
			yet_income_tv.setText(allOrderIncome + "");
			JSONArray arrayList = obj.getJSONArray("list");
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject hmObj = arrayList.getJSONObject(i);
				HashMap<String, Object> hm = new HashMap<>();
				hm.put("date", hmObj.get("date"));
				hm.put("out_order_money", hmObj.get("out_order_money"));
				hm.put("out_order_num", hmObj.get("out_order_num"));
				hm.put("dine_order_money", hmObj.get("dine_order_money"));
				hm.put("dine_order_num", hmObj.get("dine_order_num"));
				hm.put("order_money", hmObj.get("order_money"));
				hm.put("timeId", hmObj.get("timeId"));
				hm.put("order_num", hmObj.get("order_num"));
				list.add(hm);
			}
			// The widget receives op together with the new rows, the adapter and the empty layout,
			// and applies them to the list.
			today_will_income_mptrv.notifyDataSetChange(op, list, twicla, layout);
		} catch (JSONException e) {
			e.printStackTrace();
			layout.showError(today_will_income_mptrv, op);
		}
	}

	private void setListener() {

	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("预收入");
		// The help button only opens an explanatory dialog about the settlement cycle; it makes no
		// request.
		setRightBtn(R.drawable.help_image, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = "今日的预收入会在n天后的0点转入余额，n为结算周期";
				PublicDialogUitl.showDialog(TodayWillInComeActivity.this, "温馨提示", content, null, "我知道了", null);
			}
		});
		today_will_income_tv = (TextView) findViewById(R.id.today_will_income_tv);
		yet_income_tv = (TextView) findViewById(R.id.yet_income_tv);
		today_will_income_mptrv = (MyPullToRefreshView) findViewById(R.id.today_will_income_mptrv);
		// The adapter starts empty; rows only arrive through notifyDataSetChange after a response.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		twicla = new TodayWillInComeListAdapter(this, list);
		today_will_income_mptrv.setAdapter(twicla);
		today_will_income_mptrv.addFooter();
		today_will_income_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the start first makes the following request ask for the first page
				// again.
				today_will_income_mptrv.setStart(0);
				initData("down");
			}
		});
		today_will_income_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible2(today_will_income_mptrv);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The map holds the values stored by ResolveData; each is sent to the detail screen as a
		// string under the same key.
		HashMap item = (HashMap) twicla.getList().get(position);
		startActivity(
				new Intent(this, WillInComeDetailActivity.class)
						.putExtra("date", item.get("date").toString())
						.putExtra("timeId", item.get("timeId").toString())
						.putExtra("order_money", item.get("order_money").toString()));
	}
}
