/*
 * Shows a paged list of products for stocktaking, filtered by the type argument, and reports a
 * count to an optional listener. initView reads type from the arguments, sets up the adapter, the
 * empty-state layout and the refresh and last-item listeners, then loads the first page. initData
 * builds the paging request from the list's start position and adds the search word from
 * InventoryActivity.searchStr when it is non-empty. It then hands the parsed stocktakeList to the
 * list view together with the adapter and layout. A "down" argument marks a fresh load, which
 * shows the loading view and clears the listener's count with null until a reply arrives.
 */
package com.drarilor.business.merchant.goods;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseFragment;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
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

import org.json.JSONObject;

/**
 * @explain 盘点列表fragment
 */
public class InventoryListFragment extends BaseFragment implements BaseInitData {

    @Bind(R.id.lv_inventory)
    MyPullToRefreshView lv_inventory;
    /**
     * Set through the constructor, but initView overwrites it from the arguments, so the value
     * that counts is the one stored by setArguments.
     */
    private int type = 0;

    /**
     * The no-argument constructor lets the framework recreate the fragment; type is then read back
     * from the saved arguments.
     */
    public InventoryListFragment() {
    }

    public InventoryListFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    private GoodsAdapter adapter;
    private EptyLayout layout;
    private ArrayList<ProductBean> data = new ArrayList<ProductBean>();
    private BaseClient client = new BaseClient();
    private OnTipChangeListener listener;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_inventory_list;
    }

    @Override
    public void initView() {
        type = getArguments().getInt("type");
        layout = new EptyLayout(getActivity(), lv_inventory, InventoryListFragment.this);
        adapter = new GoodsAdapter(getActivity(), data, 4);
        lv_inventory.setAdapter(adapter);
        lv_inventory.addFooter();
        lv_inventory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the paging start to 0 before a fresh "down" load.
                lv_inventory.setStart(0);
                initData("down");
            }
        });
        lv_inventory.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                // Hands the load-more step to the shared helper, which was constructed with this
                // fragment and receives the list view here.
                super.onLastItemVisible2(lv_inventory);
            }
        });
        initData("down");
    }

    @Override
    public void initData(Object obj) {
        if (obj != null && obj.toString().equals("down")) {
            layout.showLoading();
            if (listener != null)
                listener.onNumChangeListener(null);
        }
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("type", Integer.valueOf(type));
        params.put("merchantId", Integer.valueOf(App.getMerchantId()));
        // The server's page number is getStart(obj) plus one, with a fixed page size of 10.
        params.put("pageNum", Integer.valueOf(lv_inventory.getStart(obj) + 1));
        params.put("pageSize", Integer.valueOf(10));
        // The search word comes from a static field on InventoryActivity, so every list fragment
        // reads the same filter.
        if (InventoryActivity.searchStr != null && InventoryActivity.searchStr.length() != 0) {
            params.put("searchWord", InventoryActivity.searchStr);
        }
        client.httpRequest(getActivity(), "http://merchant-center.example/menuController.do?getStocktakeList", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString()).getJSONObject("obj");
                    List<ProductBean> listAdd = JsonUtil.getRootList(jsonObject.toString(), "stocktakeList",
                            new TypeToken<List<ProductBean>>() {
                            });
                    lv_inventory.notifyDataSetChange(obj, listAdd, adapter, layout);
                    if (listener != null) {
                        // Type 1 reports unStocktakeNum and every other type reports stocktakeNum;
                        // optInt yields 0 for a missing key, so the listener then receives "0"
                        // rather than null.
                        if (type == 1) {
                            listener.onNumChangeListener(new StringBuilder(String.valueOf(jsonObject.optInt("unStocktakeNum"))).toString());
                        } else {
                            listener.onNumChangeListener(new StringBuilder(String.valueOf(jsonObject.optInt("stocktakeNum"))).toString());
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing "obj", shows the error state for this
                    // load and leaves the listener's count as it was.
                    e.printStackTrace();
                    layout.showError(lv_inventory, obj);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A failure shows the error layout and a toast prefixed "fail->", and resets the
                // listener's count to null.
                layout.showError(lv_inventory, obj);
                ToastUtil.showToast(getActivity(), "fail->" + strMsg.toString());
                if (listener != null) {
                    listener.onNumChangeListener(null);
                }
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible, the list is reloaded from scratch with the
        // current search word.
        initData("down");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list and count pick up changes made while this screen
        // was in the background.
        initData("down");
    }

    /**
     * @explain 设置监听
     */
    public void setOnNumberChangeLister(OnTipChangeListener listener) {
        // Only one listener is held, so a later call replaces the earlier one, and passing null
        // stops the reporting.
        this.listener = listener;
    }

    /**
     * 数量变动监听器
     */
    interface OnTipChangeListener {
        /**
         * num is the count as a decimal string, or null while a fresh load is running or after a
         * failed request.
         */
        void onNumChangeListener(String num);
    }

}
