/*
 * Shows the paged list of goods that belong to one goods type, fetched from the merchant menu
 * endpoint. initView reads the type name and id from the launching intent, binds the adapter to
 * the shared list, and wires the add button, the sort button, pull-down refresh and last-item
 * paging. initData sends a GET request whose page number and size come from the pull-to-refresh
 * view, then hands the parsed goods, the adapter and the empty/error layout to that view's
 * notifyDataSetChange. The argument "down" marks a first-page load that shows the loading view
 * first, and both onCreate and onResume load this way.
 */
package com.drarilor.business.merchant.goods;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名GoodsTypeDetailsActivity
 * @介绍 商品类别详细的页面
 */

public class GoodsTypeDetailsActivity extends BaseActivity implements
        BaseInitData, View.OnClickListener {

    private MyPullToRefreshView lv_menu;
    private TextView tvAddMenu;
    /**
     * The adapter is built on this list. The local list parsed in onSuccess shadows it and is
     * passed to the list view rather than stored here.
     */
    private List<ProductBean> list = new ArrayList<>();
    private GoodsAdapter adapter;
    private BaseClient clinet;
    private EptyLayout layout;
    /**
     * This and typeName start empty, but initView overwrites both with intent extras, which are
     * null if the launcher did not supply them.
     */
    private String typeId = "";
    private String typeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_store_menu_type_details);

        initView();
        // This runs after initView because initData uses lv_menu, layout and typeId, which
        // initView creates or sets.
        initData("down");
    }

    @Override
    public void onClick(View v) {
        if (v == tvAddMenu) {
            // The add screen gets intoFlag 1 plus this type's id and name, under the same keys the
            // sort screen receives.
            Intent intent = new Intent(this, AddOrEditGoodsActivity.class)
                    .putExtra("intoFlag", 1)
                    .putExtra("typeId", typeId)
                    .putExtra("typeName", typeName);
            startActivity(intent);
        }

    }

    @Override
    public void initView() {
        clinet = new BaseClient();
        Intent intent = getIntent();
        // The name arrives under "storeMenuName", and that same key is used again when launching
        // the sort screen.
        typeName = intent.getStringExtra("storeMenuName");
        typeId = intent.getStringExtra("typeId");
        setCenterBtn(typeName);
        setRightBtn("排序", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsTypeDetailsActivity.this, SortGoodsActivity.class);
                intent.putExtra("storeMenuName", typeName);
                intent.putExtra("typeId", typeId);
                startActivity(intent);
            }
        });
        setLeftBtn("");
        lv_menu = (MyPullToRefreshView) findViewById(R.id.lv_menu);
        tvAddMenu = (TextView) findViewById(R.id.tv_addMenu);
        // The empty layout wraps lv_menu and uses this activity as its click listener.
        layout = new EptyLayout(this, lv_menu, this);
        adapter = new GoodsAdapter(this, list, 3);
        lv_menu.setAdapter(adapter);
        // The footer is added after the adapter is set, on the same view that later drives paging.
        lv_menu.addFooter();
        tvAddMenu.setOnClickListener(this);
        lv_menu
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The paging start is reset before reloading, so the following request
                        // computes its page number from zero again.
                        lv_menu.setStart(0);
                        initData("down");
                    }
                });
        lv_menu.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            public void onLastItemVisible() {
                // Paging on scroll is handed to the shared listener's onLastItemVisible2 with this
                // list view.
                super.onLastItemVisible2(lv_menu);
            }
        });
    }


    @Override
    public void initData(Object obj) {
        // obj is checked for null before toString. Only "down" shows the loading view, and other
        // values load without it.
        if (null != obj && obj.toString().equals("down")) {
            layout.showLoading();
        }

        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("merchantId", App.getMerchantId());
        params.put("merchantSource", App.user.getMerchantSource());
        // The server counts pages from 1, so a start of 0 is sent as pageNum 1.
        params.put("pageNum", lv_menu.getStart(obj) + 1);
        params.put("pageSize", lv_menu.getNum());
        params.put("typeId", typeId);
        clinet.otherHttpRequest(
                HttpRequest.HttpMethod.GET,
                "http://merchant-center.example/menuController.do?getMenuList",
                params, new Response() {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    object.toString());
                            Log.e("storeMenuTypeDetails", jsonObject.toString());
                            // optString returns an empty string when "obj" is missing, so only the
                            // outer JSONObject parse can raise the JSONException caught below.
                            List<ProductBean> list = (List<ProductBean>) GsonUtil.fromJson(jsonObject.optString("obj"),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());
                            lv_menu.notifyDataSetChange(obj, list,
                                    adapter, layout);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body shows the same error view as a network failure,
                            // keyed by the same obj.
                            layout.showError(lv_menu, obj);
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String strMsg) {
                        // A network failure shows the client's message and the error view.
                        Toast.makeText(GoodsTypeDetailsActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                        layout.showError(lv_menu, obj);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading the first page on every resume makes goods added or reordered in the launched
        // screens appear on return.
        initData("down");
    }


}
