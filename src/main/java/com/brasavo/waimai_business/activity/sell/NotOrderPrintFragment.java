/*
 * Lists the merchant's paid orders that have not been printed and keeps the list current by
 * polling. onCreateView builds the list around the shared olist, loads page 1 through onRefresh,
 * and starts a Timer whose ticks, 1 s after start and then every 10 s, reach doActionHandler and
 * call onRefresh again. onRefresh and onLoadMore share the flage gate: each clears it when it
 * sends a request, and both callbacks of initAllOrder set it again. As a result only one request
 * runs at a time, and a tick that arrives meanwhile is dropped. Page 1 replaces the rows; later
 * pages are appended.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.ShopOrderAllAdapter;
import com.brasavo.waimai_business.domain.OrderBean;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.widget.ScrollerListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *          已支付(未打印）tab页
 */
public class NotOrderPrintFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

    private ScrollerListView lv_orderall;
    private ShopOrderAllAdapter adapter;
    /**
     * The adapter holds this same list, so changing it in place and calling notifyDataSetChanged
     * updates the rows.
     */
    public List<OrderBean> olist;
    /**
     * 1-based page number sent with each request; a refresh resets it to 1.
     */
    private int curpage = 1;
    private LinearLayout line_head, line_footer;
    private CheckBox chk_all;
    private Boolean falge;
    /**
     * True while no request is in flight; onRefresh and onLoadMore send nothing while it is false.
     */
    private Boolean flage = true;
    private Dialog dialog;

    private Timer mTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View vi = inflater.inflate(R.layout.shop_orderallfragment, null);
        dialog=DialogUtil.createLoadingDialog(getActivity(), "正在加载中...");
        lv_orderall = (ScrollerListView) vi.findViewById(R.id.lv_orderall);
        line_head = (LinearLayout) vi.findViewById(R.id.line_head);
        line_footer = (LinearLayout) vi.findViewById(R.id.line_footer);
        chk_all = (CheckBox) vi.findViewById(R.id.chk_all);
        // The listener is attached only after this call, so it does not fire here, while olist is
        // still null.
        chk_all.setChecked(false);
        chk_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Select-all sets the check flag on every loaded order and then redraws the list.
                for (int i = 0; i < olist.size(); i++) {
                    olist.get(i).setIscheckOrder(isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });
        olist = new ArrayList<OrderBean>();
        adapter = new ShopOrderAllAdapter(getActivity(), olist);
        lv_orderall.setAdapter(adapter);
        lv_orderall.setOnItemClickListener(this);
        lv_orderall.setPullLoadEnable(true);
        lv_orderall.setXListViewListener(this);
        // The first load runs here, before the Timer is created.
        onRefresh();

        //设置定时器
        mTimer = new Timer();
        setTimerTask();

        return vi;
    }

    private void setTimerTask() {
        // The first tick comes after 1 s, then one every 10 s.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);
            }
        }, 1000, 10000);
    }

    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;

            switch (msgId) {
                case 1:
                    // Each tick resets to page 1 and replaces any extra pages that were loaded
                    // with page 1 only.
                    onRefresh();
                    break;
            }
        }
    };

    private void initAllOrder() {
        RequestParams rps = new RequestParams();
        rps.put("merchant_id", App.getMerchantId() + "");
        rps.put("page", curpage + "");
        // The page size of 100 matches the "< 100" test below, which decides whether more pages
        // may exist.
        rps.put("page_size", "100");
        rps.put("list_type", "pay");
        BaseHttpClient.get(getActivity(), "pad/search_order_list", rps,
                new AsyncHttpResponseHandler() {

                    // onSuccess在请求成功时调用
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                            // Reopens the gate before parsing, so a reply that then fails to parse
                            // still lets the next refresh through.
                            flage = true;
                            JSONObject json = new JSONObject(response);
                            if (json != null) {
                                String str = json.optString("list");
                                if (str != null) {
                                    List<OrderBean> list = (List<OrderBean>) GsonUtil.fromJson(str,
                                            new TypeToken<List<OrderBean>>() {
                                            }.getType());
                                    // A null or empty page leaves olist as it was. Even a page-1
                                    // refresh with no rows keeps the old rows on screen.
                                    if (list != null && list.size() != 0) {
                                        if (curpage == 1) {
                                            olist.clear();
                                        }
                                        olist.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        // A short page counts as the last one, and the load-more
                                        // footer is hidden. For example, a first page of 100 rows
                                        // shows the footer; a second page of 40 appends to give
                                        // 140 rows and hides it.
                                        if (list.size() < 100) {
                                            lv_orderall.hideFoort();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        } else {
                                            lv_orderall.showFoort();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (curpage == 1) {
                                            lv_orderall.hideFoort();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        } else {
                                            lv_orderall.hideFoort();
                                            line_head.setVisibility(View.GONE);
                                            line_footer.setVisibility(View.GONE);
                                        }
                                    }
                                    // Ends whichever indicator, pull-to-refresh or load-more,
                                    // started this request.
                                    lv_orderall.stopRefresh();
                                    lv_orderall.stopLoadMore();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            lv_orderall.stopRefresh();
                            lv_orderall.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // A failed request also reopens the gate, so the next tick tries again.
                        flage = true;
                        lv_orderall.stopRefresh();
                        lv_orderall.stopLoadMore();
                    }
        });
    }

    // 点击下拉监听(刷新)
    @Override
    public void onRefresh() {
        falge = true;
        if (flage) {
            curpage = 1;
            initAllOrder();
            flage = false;
        }
    }

    // 点击上拉监听（加载更多）
    @Override
    public void onLoadMore() {
        if (flage) {
            // The page number is advanced only when no request is running, so a scroll while a
            // request is in flight does not skip a page.
            curpage++;
            initAllOrder();
            flage = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Cancelling the Timer does not clear messages already queued. Removing them stops a late
        // tick from refreshing after the view is gone.
        doActionHandler.removeMessages(1);
    }
}
