/*
 * Shows the user's bill page, with income and payment totals above a paged pull-to-refresh list of
 * Bill entries. Each initData call sends two separate requests through the shared BaseClient, one
 * for the totals and one for a page of the list, and their responses are handled independently.
 * initView sets up the adapter, the footer, pull-to-refresh and the last-item listener, then
 * starts the first load with a null marker. Only a network failure of the list request switches
 * EptyLayout to its error state. Parse errors in either response are only logged.
 */
package com.brasavo.waimai_business.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.MyCashAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.Bill;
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
import java.util.Map;

//我的个人账单页面
public class MyCashActivity extends BaseActivity implements BaseInitData{
    private MyPullToRefreshView listView;
    private MyCashAdapter adapter;
    /**
     * One client instance serves both requests of every initData call.
     */
    private BaseClient client = new BaseClient();
    private TextView allIncome;//全部收入
    private TextView allPay;//全部支出
    EptyLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_my_cash);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData(final Object obj) {
        //获取全部的收入支出
        BaseClient.NetRequestParams paramas = BaseClient.NetRequestParams.getNetRequestParams();
        paramas.put("ids", "getMyFlowIncomeOrPay");
        paramas.put("userId", App.getUserId());
        client.httpRequest(this, "http://waimai.example/controller.do?execute", paramas, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    Map<String, Object> valuesMap = JsonUtil.getValues((String) object, "getMyFlowIncomeOrPay");
                    // Both totals arrive as strings. A missing key or non-numeric text throws, and
                    // the exception is caught below, so neither label is changed, because both
                    // setText calls come after both parses.
                    double allIncomeDouble = Double.parseDouble((String) (valuesMap.get("allIncome")));
                    double allPayDouble = Double.parseDouble((String) (valuesMap.get("allPay")));
                    // Concatenating a double prints its Java form, so a total of "30" shows as
                    // "+30.0" and "1200.5" shows as "+1200.5".
                    allIncome.setText("+" + allIncomeDouble );
                    allPay.setText("-" + allPayDouble);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });

        //获取各种的收入支出
        BaseClient.NetRequestParams paramas1 = BaseClient.NetRequestParams.getNetRequestParams();
        paramas1.put("ids", "getMyFlowListByUserId");//查询列表
        paramas1.put("userId", App.getUserId());
        paramas1.put("num", listView.getNum());
        // Both branches send the value of getStart(obj): a literal 0 when it returns 0, and that
        // value otherwise.
        if (listView.getStart(obj) == 0) {
            paramas1.put("start", 0);
        } else {
            paramas1.put("start", listView.getStart(obj));
        }

        client.httpRequest(this, "http://waimai.example/controller.do?execute", paramas1, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    List<Bill> listAdd = JsonUtil.getList((String) object, "getMyFlowListByUserId", new TypeToken<List<Bill>>() {
                    });
                    // The parsed page is handed to the list view together with the marker that
                    // initData received.
                    listView.notifyDataSetChange(obj, listAdd, adapter, layout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                layout.showError(listView, obj);
            }
        });


    }

    @Override
    public void initView() {
        setLeftBtn("我的账单");
        allIncome = (TextView) findViewById(R.id.allIncome);
        allPay = (TextView) findViewById(R.id.allPay);
        listView = (MyPullToRefreshView) findViewById(R.id.listView);
        adapter = new MyCashAdapter(this,new ArrayList<Bill>());
        listView.setAdapter(adapter);
        initData(null);
        listView.addFooter();
        // Pull-down resets the offset to 0 and then calls initData with "down", so the totals are
        // fetched again as well as the list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setStart(0);
                initData("down");//列表刷新
            }

        });

        listView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible(listView);
            }

        });

        layout = new EptyLayout(this, listView, this);
    }
}
