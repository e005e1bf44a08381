/*
 * Screen for reordering the goods inside one menu category by dragging. initView reads the
 * category id and display name from the launching intent, builds a drag adapter in "goods" mode
 * over all_list, and makes the title-bar right button call the adapter's updata. initData then
 * requests that category's goods and refills all_list in place for the adapter to redraw. onCreate
 * runs initView before initData because the request needs the typeId that initView reads.
 */
package com.drarilor.business.merchant.goods;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortGoodsActivity extends BaseActivity implements BaseInitData {

    private BaseClient client;
    private DragListView2 dragListView;
    private DragListAdapter2 adapter = null;
    /**
     * Backing list handed to the adapter; it is refilled in place rather than replaced.
     */
    private ArrayList<ProductBean> all_list = new ArrayList<ProductBean>();
    private String typeId="";
    private String storeMenuName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_sort_goods_layout);
        initView();
        initData(null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        typeId = intent.getStringExtra("typeId");
        storeMenuName = intent.getStringExtra("storeMenuName");
        client = new BaseClient();
        dragListView = (DragListView2)findViewById(R.id.other_drag_list);
        // The "goods" mode string here is the one the category-sorting screen swaps for
        // "goodsType".
        adapter = new DragListAdapter2(this,all_list,"goods",this);
        dragListView.setAdapter(adapter);

        setCenterBtn(storeMenuName);
        setLeftBtn("");
        setRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.updata();
            }
        });
    }

    @Override
    public void initData(Object obj) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("merchantId", App.getMerchantId());
        params.put("merchantSource", App.user.getMerchantSource());
        params.put("typeId", typeId);
        // Asks for a single page of up to 999 items, so a category with more goods shows only the
        // first 999.
        params.put("pageNum", 1);
        params.put("pageSize", 999);
        client.httpRequest(this, "http://api.shop.example/menuController.do?getMenuList", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject(object.toString());
                    String obj = json.optString("obj");
                    // Parses the "obj" field as a list of ProductBean; a null result leaves the
                    // current rows untouched.
                    List<ProductBean> list = GsonUtil.fromJson(obj, new TypeToken<List<ProductBean>>() {}.getType());
                    if (list != null) {
                        // Clearing before adding makes a reload replace the rows instead of
                        // appending duplicates.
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
