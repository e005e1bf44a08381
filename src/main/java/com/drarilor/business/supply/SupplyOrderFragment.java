/*
 * Shows a page-loaded list of supply orders, filtered by a state held in the fragment's arguments:
 * finished or not finished. initView builds the adapter over orderList and wires pull-to-refresh,
 * load-more and row taps. Loading starts through onVisible once the view exists and the fragment
 * is visible. getOrderList requests a page of 10 for the current user. It hands the result, or
 * null on failure, to the list's notifyDataSetChange together with the adapter and empty-state
 * layout.
 */
package com.drarilor.business.supply;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseFragment;
import com.drarilor.business.supply.bean.SupplyOrder;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.BaseInitData;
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

import org.json.JSONException;

public class SupplyOrderFragment extends BaseFragment implements BaseInitData {
    // 订单状态： finish："已完成"    notfinish：没有完成的     二选一
    public static final String ORDER_STATE_NO = "notfinish";
    public static final String ORDER_STATE_OK = "finish";
    String orderState;
    BaseClient client;

    @Bind(R.id.supply_cartlist)
    MyPullToRefreshView listview;
    EptyLayout eptyLayout;
    SupplyOrderAdapter adapter;
    List<SupplyOrder> orderList;

    public SupplyOrderFragment() {
        // Used when the system recreates the fragment; orderState then comes only from the saved
        // arguments.
        client = new BaseClient();
    }

    public SupplyOrderFragment(String orderState) {
        this.orderState = orderState;
        client = new BaseClient();
        // Storing the state in arguments lets initView read it back after recreation, when only
        // the no-argument constructor runs.
        Bundle args = new Bundle();
        args.putString("orderState", orderState);
        setArguments(args);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_supply_orders;
    }

    @Override
    public void initView() {
        // Requires arguments holding orderState; the value set by the constructor is overwritten
        // from them.
        orderState = getArguments().getString("orderState");
        Log.e("supply_debug", "initView " + orderState);

        orderList = new ArrayList<SupplyOrder>();
        adapter = new SupplyOrderAdapter(getActivity(), orderList);

        listview.setAdapter(adapter);
        listview.addFooter();
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging to the start before reloading with the down loading
                // type.
                listview.setStart(0);
                initData("down");
            }
        });

        // Reaching the last item delegates to the helper built with this fragment, passing it the
        // list.
        listview.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible2(listview);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Log.e("supply_debug", "----------------->");
                // Row taps open the detail screen with the order id as a String and default_order
                // set to the text true. These are the same extras as tapping the row layout in the
                // adapter.
                SupplyOrder order = orderList.get(arg2);
                Intent intent = new Intent(getActivity(),
                        SupplyOrderDetailActivity.class);
                intent.putExtra("orderId", order.getId() + "");
                intent.putExtra("default_order", "true");
                getActivity().startActivity(intent);
            }
        });

        eptyLayout = new EptyLayout(getActivity(), listview, this);
        // onVisible needs eptyLayout. If visibility came before initView the load starts here;
        // otherwise onVisible starts it later.
        if (isVisible) {
            onVisible();
        }
    }

    /**
     * Time of the last successfully parsed response, in milliseconds.
     */
    long time = 0l;

    @Override
    protected void onVisible() {
        Log.e("supply_debug", "可见，马上加载数据！onVisible " + orderState);
        // Before initView has run, eptyLayout is null and nothing is loaded.
        if (eptyLayout != null) {
            eptyLayout.showLoading();
            getOrderList("down");
        }
    }

    @Override
    protected void onInvisible() {
        Log.e("supply_debug", "不可见，马上加载数据！onInvisible " + orderState);
    }

    private void getOrderList(String loadingType) {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        // Page numbers sent to the server are one-based, one more than the list's start value for
        // this loading type.
        int pageNum = listview.getStart(loadingType) + 1;

        // 订单状态： notfinish：没有完成的        finish："已完成"
        params.put("orderState", orderState);
        params.put("pageSize", 10);
        params.put("pageNum", pageNum);
        params.put("userId", App.getUserId());

        String url = "http://supply.example/orderController.do?getSupplyOrderListByUserId";
        client.otherHttpRequest(url, params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A null list tells the list helper that the request failed; it gets the same
                // adapter and empty layout as on success.
                listview.notifyDataSetChange(loadingType, null, adapter,
                        eptyLayout);
            }

            @Override
            public void onSuccess(Object object) {
                List<SupplyOrder> currentList;
                try {
                    currentList = JsonUtil.getList((String) object, "list",
                            new TypeToken<List<SupplyOrder>>() {
                            });
                    listview.notifyDataSetChange(loadingType, currentList, adapter,
                            eptyLayout);
                    time = System.currentTimeMillis();
                    Log.e("supply_debug", "getOrderList数据：" + currentList.size() + "\n" + (String) object);
                } catch (JSONException e) {
                    // On a parse error the list is not notified at all.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData(Object obj) {
        // Called with a loading type such as down from pull-to-refresh.
        getOrderList((String) obj);
    }
}
