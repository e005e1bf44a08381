/*
 * Lets a user search supply items by keyword and add them to the shared shopping cart. initView
 * wires the search box, three preset buttons, the back button and the pull-to-refresh list, and
 * uses the logged-in user to decide whether the search is location based. Every search path hides
 * the keyboard and the preset area, shows loading, then runs initData, which checks the keyword
 * and calls getGoodsList to post a paged request. The reply is parsed, out-of-stock items are
 * dropped, and the list widget takes the page through the adapter. onResume repaints the cart
 * totals kept by ShopCart.
 */
package com.drarilor.business.supply;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.SupplyItem;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ViewUtil;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SupplyItemSearchActivity extends BaseActivity implements BaseInitData, View.OnClickListener {

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply_search;
    }

    @Bind(R.id.listview)
    MyPullToRefreshView listview;
    SupplyItemAdapter adapter;
    BaseClient client;
    EptyLayout eptyLayout;
    List<SupplyItem> items;
    String selectTypeId;
    String search_key;
    @Bind(R.id.anilayout)
    FrameLayout anilayout;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.shopcart_allprice)
    TextView cart_price;
    @Bind(R.id.shopcart_allcount)
    TextView cart_count;
    @Bind(R.id.old_search_layout)
    View old_search_layout;
    @Bind(R.id.tv_search)
    TextView tv_search;
    @Bind(R.id.iv_back)
    View back;
    @Bind(R.id.btn1)
    View btn1;
    @Bind(R.id.btn2)
    View btn2;
    @Bind(R.id.btn3)
    View btn3;
    @Bind(R.id.as_shop_cart)
    View shopcart_layout;
    /**
     * Set from the user in initView; when true, the request sends the coordinates passed in the
     * intent instead of the user id.
     */
    boolean userStore = false;
    int priceSort = 1;
    String longtitude = null;
    String latitude = null;

    @Override
    public void initView() {
        setTranslucentStatus();
        userStore = App.user.isSelfCreator();
        Log.e("zhumg", "search userStore=" + userStore);
        // Coordinates are read only for location-based users; for other users both stay null and
        // are never sent.
        if (userStore) {
            longtitude = getIntent().getStringExtra("longtitude");
            latitude = getIntent().getStringExtra("latitude");
        }
        tv_search.setOnClickListener(this);
        et_search.setHint("请输入商品名称");
        et_search.requestFocus();
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box to empty or whitespace hides every state view and brings back
                // the preset search area, undoing what search() hid.
                if (s.toString().trim().length() < 1) {// 清空搜索
                    eptyLayout.hibeAll();
                    old_search_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        items = new ArrayList<SupplyItem>();
        adapter = new SupplyItemAdapter(this, items, shopcart_layout, anilayout, ViewUtil.dip2px(this, 0.0F), 0);
        listview.setAdapter(adapter);
        listview.addFooter();
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets paging to the start before reloading, so the next request's
                // pageNum is computed from that reset start.
                listview.setStart(0);
                initData("down");

            }
        });
        listview.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {

            @Override
            public void onLastItemVisible() {
                // Reaching the last row is handled by the shared helper, which is given this list;
                // the helper was constructed with this activity.
                super.onLastItemVisible(listview);
            }
        });
        back.setOnClickListener(this);
        client = new BaseClient();
        // The empty layout is attached to the list with this activity, then hidden so that no
        // state view shows before the first search.
        eptyLayout = new EptyLayout(this, listview, this);
        eptyLayout.hibeAll();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_search) {
            search();
        } else if (id == R.id.iv_back) {
            ActivityManager.finishActivity(this);
        }
        else if (id == R.id.btn1)
        {
            // The three preset buttons behave alike: the button's label becomes the keyword and
            // the search runs at once.
            setSearch(view);  
            search();
        }
        else if (id == R.id.btn2)
        {
            setSearch(view);  
            search();
        }
        else if (id == R.id.btn3)
        {
            setSearch(view);  
            search();
        }
        
    }
    void setSearch(View view){
        // The clicked view is cast to TextView, so each button routed here must be one at runtime.
        // After the text is set, the cursor moves to the end; a four-character label leaves it at
        // position 4, so further typing appends.
        String txt= ((TextView)view).getText().toString();
        et_search.setText(txt);
        CharSequence text = et_search.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        
        
    }
    void search() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘

        old_search_layout.setVisibility(View.GONE);
        eptyLayout.showLoading();
        initData("down");// 搜索

    }

    @Override
    public void initData(Object loadingType) {
        // The key is trimmed before use, so "  tea " searches "tea" and a box holding only spaces
        // counts as empty.
        search_key = et_search.getText().toString().trim();
        if (search_key != null && !"".equals(search_key) && search_key.length() >= 1)// 至少1个字符才查找

        {
            getGoodsList(loadingType);
        }
        else
        {
            // Without a usable key, the user is asked to enter one and the list is refreshed as a
            // pull-down with no data.
            ToastUtil.show(this, "请输入关键字", false);
            listview.notifyDataSetChange("down", null, adapter, eptyLayout);
        }
    }

    /**
     * 获取商品列表
     */
    private void getGoodsList(final Object loadingType) {

        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // The page requested is one past the start the list widget reports for this loading type;
        // a start of 0 asks for page 1.
        final int pageNum = listview.getStart(loadingType) + 1;
        params.put("keyWord", search_key);
        params.put("pageNum", pageNum);
        params.put("pageSize", 40);
        params.put("sortType", 0);
        params.put("sortValue", "0");
        params.put("typeId", "0");

        String base_url = "";
        // Location users call the location listing with their coordinates; other users send their
        // user id to the general purchase listing.
        if (userStore == true) {
            params.put("longitude", longtitude);
            params.put("latitude", latitude);
            base_url = "http://supply.shop.example/supplychainItemController/locationPurchaseItemList.do";

        }
        else
        {
            params.put("userId", App.getUserId());
            base_url = "http://supply.shop.example/supplychainItemController/purchaseItemList.do";

        }

        Log.e("zhumg", "search_key=" + search_key);

        client.otherHttpRequest(HttpRequest.HttpMethod.POST, base_url, params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    Log.e("zhumg", (String) object);
                    JSONObject jsonObj = new JSONObject((String) object);
                    // The items object is looked up under response first, then under a nested
                    // response.response. If neither exists or any step is missing, the exception
                    // is caught below and the empty view shows.
                    JSONObject items_o = jsonObj.optJSONObject("response").optJSONObject("items");
                    if (items_o == null) {
                        items_o = jsonObj.optJSONObject("response").optJSONObject("response")
                                .optJSONObject("items");
                    }
                    // maxCount is the server's size field and is passed on unchanged, before the
                    // filtering below.
                    int maxCount = items_o.optInt("size");
                    List<SupplyItem> list = JsonUtil.getObj(items_o, "itemArray",
                            new TypeToken<List<SupplyItem>>() {
                            });
                    // Walking backwards keeps the indexes of unvisited entries stable during
                    // removal. For inventories [5, 0, 2], index 2 stays, index 1 is removed and
                    // index 0 stays, leaving [5, 2].
                    for (int i = (list.size() - 1); i > -1; i--) {
                        if (list.get(i).getInventory() < 1) {
                            list.remove(i);
                        }
                    }
                    listview.notifyDataSetChange(loadingType, list, adapter, eptyLayout, maxCount);
                    Log.e("zhumg", "getGoodsList数据：" + list.size() + ", " + loadingType + ", " + maxCount);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing failure, including a reply that is not JSON, shows the empty
                    // state rather than the error state.
                    eptyLayout.showEmpty();
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Log.e("zhumg", "onFailure onFailure");
                // A network failure shows the error state for this list and loading type; the
                // failure message goes through showDebug.
                eptyLayout.showError(listview, loadingType);
                ToastUtil.showDebug(SupplyItemSearchActivity.this, "获取商品列表失败，" + strMsg);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cart totals live in ShopCart rather than in this screen, so they are re-read each time
        // the screen resumes, and the adapter is told to redraw its rows.
        cart_price.setText("¥ " + ShopCart.getCartPrice());
        cart_count.setText("共" + ShopCart.getCartCount() + "件");
        adapter.notifyDataSetChanged();
    }

    // InputManager 隐藏软键盘的
    @Override
    public void finish() {
        // peekDecorView can return null when the window has no decor yet; in that case there is no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.finish();
    }
}
