/*
 * Screen for reordering the merchant's goods categories by dragging. initView sets the title and
 * the right-hand button, then builds a drag adapter in "goodsType" mode over all_list. initData
 * fetches the merchant's categories with a GET request and refills all_list in place. The right
 * button calls the adapter's updata once the user has arranged the rows.
 */
package com.drarilor.business.merchant.goods;

import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.widget.DragListAdapter2;
import com.drarilor.waimai_business.widget.DragListView2;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortGoodsTypeActivity extends BaseActivity implements BaseInitData {

    private BaseClient client;
    private DragListView2 dragListView;
    private DragListAdapter2 adapter = null;
    private ArrayList<ProductTypeBean> all_list = new ArrayList<ProductTypeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_sort_goods_type_layout);
        initView();
        initData(null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setCenterBtn("商品类别排序");
        setLeftBtn("");
        // The listener reads adapter only when clicked, and the lines below assign it before then,
        // so building the listener before the adapter exists does not matter.
        setRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.updata();
            }
        });
        client = new BaseClient();
        dragListView = (DragListView2)findViewById(R.id.other_drag_list);
        adapter = new DragListAdapter2(this,all_list,"goodsType",this);
        dragListView.setAdapter(adapter);
    }

    @Override
    public void initData(Object obj) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("merchantId", App.user.getMerchantId());
        params.put("pageNum", 1);
        // One page of up to 999 categories; anything past that is not loaded.
        params.put("pageSize", 999);
        client.httpRequest(this, HttpRequest.HttpMethod.GET, "http://api.shop.example/menuTypeController.do?getMenuTypeListByMerchantId", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject(object.toString());
                    String obj = json.optString("obj");
                    // A null parse result skips the refill and keeps whatever all_list already
                    // held.
                    List<ProductTypeBean> list = GsonUtil.fromJson(obj, new TypeToken<List<ProductTypeBean>>() {}.getType());
                    if (list != null) {
                        // Cleared and refilled so the list object passed to the adapter is the one
                        // that changes, rather than a new list being created.
                        all_list.clear();
                        all_list.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });
    }

}
