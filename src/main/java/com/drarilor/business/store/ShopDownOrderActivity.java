/*
 * Shows the merchant's placed orders as a paged list fetched from the server, with
 * pull-to-refresh, load-more, a refresh button and a button that opens SendOrderActivity. initView
 * wires the list and starts the first load. onRefresh sets curpage to 1 and onLoadMore raises it,
 * and both then call GetOrderInit. Each response replaces or extends olist, which the adapter
 * displays. A RESULT_OK return from the send screen reloads from page 1.
 */
package com.drarilor.business.store;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.ShopDownOrderAdapter;
import com.brasavo.waimai_business.domain.OrderPageBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.ScrollerListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopDownOrderActivity extends BaseActivity implements ScrollerListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    // 商家下单列表
    private ShopDownOrderAdapter adpater;
    /**
     * The same list instance handed to the adapter; responses clear or append to it in place and
     * then call notifyDataSetChanged.
     */
    private List<OrderPageBean> olist;// 加载商家下单数据
    private ScrollerListView lv_order_down;
    private LinearLayout ll_send_order, ll_refresh;
    private Dialog dialog;//加载框
    /**
     * 1-based page number sent as "page": reset to 1 by onRefresh, raised by onLoadMore, and
     * stepped back when a later page fails.
     */
    private int curpage = 1;  //加载页数
    /**
     * Sent as "rows"; a returned page shorter than this is treated as the last one.
     */
    private int pageSize = 30;  //加载条数
    private BaseClient client;

    @Override
    public int getContentViewId() {
        return R.layout.shop_dow_order;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setLeftTxt("更多");
        setCenterTxt("商家下单");
        client = new BaseClient();
        dialog = DialogUtil.createLoadingDialog(this,"请稍后");
        lv_order_down = (ScrollerListView) findViewById(R.id.lv_order_down);
        ll_send_order = (LinearLayout) findViewById(R.id.ll_send_order);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        ll_refresh.setOnClickListener(this);
        ll_send_order.setOnClickListener(this);
        olist = new ArrayList<>();
        adpater = new ShopDownOrderAdapter(this, olist);
        lv_order_down.setAdapter(adpater);
        lv_order_down.setOnItemClickListener(this);
        lv_order_down.setPullLoadEnable(true);
        lv_order_down.setXListViewListener(this);
        // The first load runs without the loading dialog, which only the refresh button shows.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 加载商家下单列表 *
     */
    private void GetOrderInit() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("page", curpage);
        params.put("rows", pageSize);
        // App.user must already be set, or getMerchantId throws before any request is sent.
        params.put("merchantId", App.user.getMerchantId());
        client.httpRequest(this, "http://orders.example/ci/orderController.do?getCrowdsourcingOrders", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject(object.toString());
                    dialog.dismiss();
                    if (json != null) {
                        List<OrderPageBean> page = (List<OrderPageBean>) GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<OrderPageBean>>() {
                        }.getType());
                        // An empty page leaves olist untouched, so on page 1 earlier rows stay on
                        // screen; the footer hides either way.
                        if (page == null || page.size() == 0) {
                            if (curpage == 1) {
                                lv_order_down.hideFoort();
                            } else {
                                lv_order_down.hideFoort();
                            }
                        } else {
                            // Page 1 replaces the list; later pages append to it.
                            if (curpage == 1) {
                                olist.clear();
                            }
                            olist.addAll(page);
                            adpater.notifyDataSetChanged();
                            // With pageSize 30, a page of 30 keeps the load-more footer, while a
                            // page of 12 hides it.
                            if (page.size() < pageSize) {
                                lv_order_down.hideFoort();
                            } else {
                                lv_order_down.showFoort();
                            }
                        }
                        lv_order_down.stopLoadMore();
                        lv_order_down.stopRefresh();
                    }
                } catch (Exception e) {
                    // A parse error only closes the dialog and the spinners; unlike onFailure,
                    // curpage is not stepped back.
                    e.printStackTrace();
                    dialog.dismiss();
                    lv_order_down.stopLoadMore();
                    lv_order_down.stopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // Stepping back makes the next load-more request the failed page again; page 1
                // never drops below 1.
                if (curpage > 1) {
                    curpage--;
                }
                dialog.dismiss();
                lv_order_down.stopLoadMore();
                lv_order_down.stopRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent myintent = new Intent();
        switch (v.getId()) {
            case R.id.ll_send_order:
                myintent.setClass(ShopDownOrderActivity.this, SendOrderActivity.class);
                // Request code 1 is not checked on return; onActivityResult looks only at
                // resultCode.
                startActivityForResult(myintent, 1);
                break;
            case R.id.ll_refresh:  // 刷新
                dialog.show();
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        GetOrderInit();
    }

    @Override
    public void onLoadMore() {
        // Raises curpage by one, for example from 2 to 3, before requesting that page.
        curpage = ++curpage;
        GetOrderInit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of RESULT_OK, from whichever request, reloads the list from page 1.
        switch (resultCode) {
            case RESULT_OK:
                onRefresh();
                break;
        }
    }
}
