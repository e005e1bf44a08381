/*
 * Shows the income details for one day picked on the pre-income list: that day's total, taken from
 * the intent, above a paged list of payment rows. getIntentData reads date, timeId and order_money
 * before initView, which puts date into the title and order_money into the header text. initData
 * sends timeId, the merchant ID and paging values; ResolveData maps each element of the returned
 * obj array to pay_id, money, sale_type and complete_time and hands the rows to the list widget.
 * Pull-to-refresh reloads from the start, and reaching the last item continues paging.
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.WillInComeDetailListAdapter;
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
 * 账户中心/预收明细
 */
public class WillInComeDetailActivity extends BaseActivity implements BaseInitData {

    private WillInComeDetailListAdapter wcdla;
    private MyPullToRefreshView will_income_detail_mptrv;
    /**
     * Empty defaults are replaced in getIntentData, with null when an extra is missing.
     */
    private String date = "";
    private String timeId = "";
    private String order_money = "";
    private TextView some_day_will_in_come_tv;
    /**
     * 网络请求客户端
     */
    private BaseClient bc;
    private EptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_will_inome_detail);
        // Runs before initView so that the title and header text use the passed values.
        getIntentData();
        initView();
        // Must follow initView, which assigns the list widget given to EptyLayout.
        emptyLayout = new EptyLayout(this, will_income_detail_mptrv, this);
        initData("down");
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData() {
        // Keys match those put by TodayWillInComeActivity.onItemClick.
        timeId = getIntent().getStringExtra("timeId");
        date = getIntent().getStringExtra("date");
        order_money = getIntent().getStringExtra("order_money");
    }

    @Override
    public void initView() {
        setLeftBtn("");
        setCenterBtn(date + "预收入明细");
        will_income_detail_mptrv = (MyPullToRefreshView) findViewById(R.id.will_income_detail_mptrv);
        some_day_will_in_come_tv = (TextView) findViewById(R.id.some_day_will_in_come_tv);
        some_day_will_in_come_tv.setText(order_money);
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        wcdla = new WillInComeDetailListAdapter(this, list);
        will_income_detail_mptrv.setAdapter(wcdla);
        will_income_detail_mptrv.addFooter();
        will_income_detail_mptrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting the start to 0 makes the next initData ask for the first page again.
                will_income_detail_mptrv.setStart(0);
                initData("down");
            }
        });
        will_income_detail_mptrv.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible2(will_income_detail_mptrv);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 解析数据
     *
     * @param op
     * @param object
     */
    private void ResolveData(Object op, Object object) {
        ArrayList<HashMap<String, Object>> listAdd = new ArrayList<HashMap<String, Object>>();
        try {
            // Here obj must be an array, unlike the list screen where obj is an object; any other
            // shape or a row missing one of the four keys throws JSONException, and the whole
            // response is shown as an error.
            JSONObject json = new JSONObject(object.toString());
            JSONArray objArray = json.getJSONArray("obj");
            for (int i = 0; i < objArray.length(); i++) {
                HashMap<String, Object> hm = new HashMap<>();
                JSONObject obj = objArray.getJSONObject(i);
                hm.put("pay_id", obj.get("pay_id"));
                hm.put("money", obj.get("money"));
                hm.put("sale_type", obj.get("sale_type"));
                hm.put("complete_time", obj.get("complete_time"));
                listAdd.add(hm);
            }
            // The new rows, op, adapter and empty layout go to the widget together, which applies
            // them to the list.
            will_income_detail_mptrv.notifyDataSetChange(op, listAdd, wcdla, emptyLayout);
        } catch (JSONException e) {
            e.printStackTrace();
            emptyLayout.showError(will_income_detail_mptrv, op);
        }
    }

    @Override
    public void initData(final Object op) {
        // bc is only used in this method and is recreated on every call.
        bc = new BaseClient();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // timeId selects the day whose payments are listed; merchantId comes from App.
        params.put("timeId", timeId);
        params.put("merchantId", App.getMerchantId());
        // Only a "down" load shows the loading state; any other op, including null, leaves the
        // list on screen.
        if (op != null && op.toString().equals("down")) {
            emptyLayout.showLoading();
        }
        // pageNum is one-based: a getStart result of 0 sends pageNum 1.
        params.put("pageNum", will_income_detail_mptrv.getStart(op) + 1);
        params.put("pageSize", will_income_detail_mptrv.getNum());
        bc.httpRequest(this, "http://merchant-center.example/orderIncomeController.do?selectOrderIncomeListDetail", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                ResolveData(op, object);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A failed request shows the error state for the same op.
                emptyLayout.showError(will_income_detail_mptrv, op);
            }

        });

    }

}
