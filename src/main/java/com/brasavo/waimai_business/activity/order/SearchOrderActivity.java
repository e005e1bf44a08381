package com.brasavo.waimai_business.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.SearchOrderAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.StoreOrder;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchOrderActivity extends BaseActivity implements View.OnClickListener, BaseInitData {

    private ImageView iv_back;
    private TextView tv_search;
    private EptyLayout layout;
    private EditText et_search;
    private BaseClient client;
    private Dialog dialog;
    private String str_search;

    private MyPullToRefreshView listView;

    private SearchOrderAdapter adapter;


    private List<StoreOrder> list = new ArrayList<StoreOrder>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            this.finish();
        } else if (v == tv_search) {
            str_search = et_search.getText().toString().trim();
            if (str_search.equals("")) {
                ToastManager.makeToast(this, "请输入搜索内容");
            } else {
                initData("down");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        client = new BaseClient();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        listView = (MyPullToRefreshView) findViewById(R.id.listview);

        et_search = (EditText) findViewById(R.id.et_search);

        layout = new EptyLayout(this, listView, this);
        adapter = new SearchOrderAdapter(this, list);


        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.addFooter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	String state = list.get(position - 1).getState();
				Intent intent = null;
				if (state.equals("pay")) {
					intent = new Intent(SearchOrderActivity.this, HaveOrderDetailActivity.class);
				} else if (state.equals("accept")) {
					intent = new Intent(SearchOrderActivity.this, HandleOrderDetailListActivity.class);
				} else if (state.equals("confirm")) {
					intent = new Intent(SearchOrderActivity.this, FinishOrderDetailListActivity.class);
				}
				// 其他状态没有详情页
				if (intent == null) {
					return;
				}
				intent.putExtra("payState", list.get(position - 1).getPay_state());
				intent.putExtra("orderId", list.get(position - 1).getId());
				intent.putExtra("payId", list.get(position - 1).getPay_id());
				intent.putExtra("rstate", list.get(position - 1).getRstate());
				intent.putExtra("state", list.get(position - 1).getState());
				intent.putExtra("orderState", list.get(position - 1).getOrder_type());
				startActivity(intent);

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setStart(0);
                initData("down");
            }
        });

        listView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible(listView);
            }
        });
    }

    @Override
    public void initData(Object obj) {
        if (obj != null && obj.toString().equals("down")) {
            layout.showLoading();
        }
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("merchantId", App.getMerchantId());
        params.put("value", str_search);
        if (listView.getStart(obj) == 0) {
            params.put("page", 1);
        } else {
            params.put("page", listView.getStart(obj));
        }
    	params.put("rows", listView.getNum());
        client.httpRequest(this, "http://shop.example/ci/orderController.do?selectMerchantOrdersByValue", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {

                    List<StoreOrder> listAdd = JsonUtil.getRootList(object.toString(), new TypeToken<List<StoreOrder>>() {
                    });
                    listView.notifyDataSetChange(obj, listAdd, adapter, layout);

                } catch (JSONException e) {
                    e.printStackTrace();
                    layout.showError(listView, obj);
                }
            }
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException exception, String strMsg) {
				layout.showError(listView, obj);
				ToastManager.makeToast(SearchOrderActivity.this, "请求失败");
			}

		});
    }
}
