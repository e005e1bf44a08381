/*
 * Shows one wholesale supply item, lets the user change its quantity in the shared shop cart, and
 * offers related products for quick adding. initView reads the item from the launching intent,
 * looks up its existing cart entry, fills the cart summary, and then calls loadData. loadData
 * fetches the full details from the server and passes them to refreshData, which fills the fields
 * and appends the featured products that GAdapter shows in the grid. The plus and minus controls,
 * and each grid cell's add button, change counts through ShopCart and then call refreshCart to
 * update the totals bar.
 */
package com.drarilor.business.supply;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.SupplyItem;
import com.drarilor.business.supply.bean.TopItem;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批发商品详情
 */
public class SupplyItemDetaiActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Shown in item_info in place of the server's description when that description is missing or
     * blank.
     */
    private static final String ITEM_DESC = "温馨提示：图片仅供参考，请以实物为准；高峰时段及恶劣天气，请提前下单";

    @Bind(R.id.shopcart_allprice)
    TextView shopCartPriceTxt;

    @Bind(R.id.item_name)
    TextView item_name;

    @Bind(R.id.top_gridview)
    GridView top_gridview;
    @Bind(R.id.item_info)
    TextView item_info;

    @Bind(R.id.scrollView)
    ScrollView scrollView;

    @Bind(R.id.item_sale_info)
    TextView item_sale_info;

    @Bind(R.id.tv_num)
    TextView tv_num;

    @Bind(R.id.ll_add)
    View ll_add;

    @Bind(R.id.shopcart_myorders)
    View shopcart_myorders;

    @Bind(R.id.shopcart_okBtn)
    View shopcart_okBtn;

    @Bind(R.id.item_price)
    TextView item_price;

    @Bind(R.id.item_img)
    ImageView item_img;

    @Bind(R.id.item_stock)
    TextView item_stock;

    @Bind(R.id.item_info_name)
    TextView item_info_name;

    @Bind(R.id.shopcart_allcount)
    TextView shopCartCountTxt;

    @Bind(R.id.top_name)
    TextView top_name;

    @Bind(R.id.item_sale)
    TextView item_sale;

    @Bind(R.id.item_src_price)
    TextView item_src_price;

    @Bind(R.id.ll_sub)
    View ll_sub;


    @Bind(R.id.shopcart_okBtn_txt)
    TextView shopcart_okBtn_txt;

    GAdapter adapter;

    /**
     * Backing list for GAdapter. refreshData appends to it and never clears it.
     */
    List<SupplyItem> featuredProducts = new ArrayList<SupplyItem>();

    BaseClient client;

    SupplyItem supplyitem;

    /**
     * Cart entry for supplyitem. It is null until the item is in the cart, and add creates it on
     * the first press of the plus button.
     */
    ShopCart.ShopCartItem cartItem;

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply_item_detail;
    }

    Handler handler;

    /**
     * Listeners are attached before any data arrives, so taps can reach add and del while the
     * detail request is still pending.
     */
    @Override
    public void initView() {
        setTranslucentStatus();
        setCenterTxt("商品详情");
        setLeftBack();
        handler = new Handler();
        ll_add.setOnClickListener(this);
        ll_sub.setOnClickListener(this);
        shopcart_myorders.setOnClickListener(this);
        shopcart_okBtn.setOnClickListener(this);
        client = new BaseClient();
        adapter = new GAdapter();
        top_gridview.setAdapter(adapter);
        // The launching intent must carry a SupplyItem under the key "item"; its id drives both
        // the cart lookup and the detail request.
        supplyitem = (SupplyItem) getIntent()
                .getSerializableExtra("item");
        cartItem = ShopCart.getCartItem(supplyitem.getId());
        ImageLoaders.display(this, item_img, supplyitem.getImgURL());
        item_name.setText(supplyitem.getName());
        // The totals bar is filled from the local cart right away, while the rest of the screen
        // waits for loadData's response.
        refreshCart();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 加号
            case R.id.ll_add:
                add();
                break;

            // 减号
            case R.id.ll_sub:
                del(v);
                break;

            // 到购物车
            case R.id.shopcart_okBtn:
                // Opens the cart only when it holds at least one unit, which matches the grey
                // button colour refreshCart sets for an empty cart.
                if (ShopCart.getCartCount() >= 1) {
                    Intent intent = new Intent(this,
                            ShopCartActivity2.class);
                    startActivity(intent);
                }
                break;

            // 订单中心
            case R.id.shopcart_myorders:
                Intent intent = new Intent(this,
                        SupplyOrderListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs only from loadData's success callback. A JSONException, or a null json object, goes to
     * that callback's catch block and ends in the network-error toast.
     */
    void refreshData(JSONObject json) throws JSONException {
        ImageLoaders.display(SupplyItemDetaiActivity.this, item_img,
                json.optString("img"));
        String marketPrice = json.optString("marketPrice");
        String discountPrice = json.optString("discountPrice");
        String name = json.optString("name");
        item_name.setText(name);
        item_sale.setText("销量 " + json.optString("sales"));
        // With a discount price present, item_price shows marketPrice and item_src_price shows
        // discountPrice struck through. Otherwise item_src_price is emptied, so no struck-through
        // text remains.
        if (discountPrice != null && discountPrice.length() > 0) {
            item_price.setText("¥ " + marketPrice);
            item_src_price.setText("原价：¥ " + discountPrice);
            item_src_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            item_price.setText("¥ " + marketPrice);
            item_src_price.setText("");
        }
        item_sale_info.setText(json.optString("promotionDesc"));
        item_stock.setText("库存  " + json.optString("inventory"));
        // The quantity shows the count of the cart entry found at startup, or 0 when there is
        // none.
        if (cartItem != null) {
            tv_num.setText("" + cartItem.count);
        } else {
            tv_num.setText("0");
        }
        String desc = json.optString("itemDesc");
        Log.e("itemdetail", "desc=" + desc);
        // A description that is only whitespace, such as "  ", trims to length 0 and is replaced
        // by ITEM_DESC.
        if (desc == null || desc.trim().length() < 1) {
            item_info.setText(ITEM_DESC);
            Log.e("itemdetail", "desc2=");
        } else {
            item_info.setText(desc);
        }

        // Each featured TopItem is converted with to() into a SupplyItem, so the grid cells and
        // their add buttons work on the same type as the main item.
        List<TopItem> topItems = JsonUtil.getObj(json,
                "featuredProducts", new TypeToken<List<TopItem>>() {
                });
        if (topItems != null) {
            for (int i = 0; i < topItems.size(); i++) {
                TopItem ti = topItems.get(i);
                SupplyItem si = ti.to();
                featuredProducts.add(si);
            }
        }
        // The grid is redrawn with the new entries, and the page then scrolls back to the top.
        adapter.notifyDataSetChanged();
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Reads the totals from ShopCart on every call and does not cache them. A count of 0 shows
     * zero totals and the grey button colour, and any positive count shows the totals and the blue
     * colour.
     */
    void refreshCart() {
        int count = ShopCart.getCartCount();
        String price = ShopCart.getCartPrice();
        if (count > 0) {
            shopCartCountTxt.setText("共" + count + "件");
            shopCartPriceTxt.setText("¥ " + price);
            shopcart_okBtn.setBackgroundColor(getResources().getColor(
                    R.color.blue_color));
        } else {
            shopCartCountTxt.setText("共0件");
            shopCartPriceTxt.setText("¥ 0");
            shopcart_okBtn.setBackgroundColor(getResources().getColor(
                    R.color.line_color));
        }
    }

    /**
     * Sends the current user's id and the item's id. App.user must already be set, because its id
     * is read before the request is made.
     */
    void loadData() {
        String url = "http://supply.example/goodsController.do?getGoodDetails";
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("userId", Integer.valueOf(App.user.getUserId()));
        params.put("warehouseGoodId", Integer.valueOf(supplyitem.getId()));
        client.otherHttpRequest(url, params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObj = new JSONObject((String) object);
                    // Only code 0 counts as success; any other code shows the server's msg text as
                    // a toast.
                    if (jsonObj.optInt("code") == 0) {
                        // If response or details is absent, a NullPointerException is thrown and
                        // caught below, so it also ends in the network-error toast.
                        JSONObject details = jsonObj.optJSONObject("response")
                                .optJSONObject("details");
                        refreshData(details);
                    } else {
                        ToastUtil.show(SupplyItemDetaiActivity.this,
                                jsonObj.optString("msg"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(SupplyItemDetaiActivity.this, "网络异常", false);
                }

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.show(SupplyItemDetaiActivity.this, "网络异常", false);
            }
        });
    }

    /**
     * Serves featuredProducts to top_gridview. getItemId returns 0 for every row, so the grid
     * cannot tell rows apart by id.
     */
    public class GAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return featuredProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return featuredProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled cell's ViewHolder when one is passed in. The item and its cart entry
         * are reassigned on every call, so a recycled cell always acts on its current product.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(SupplyItemDetaiActivity.this,
                        R.layout.adapter_supply_item_detail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item = featuredProducts.get(position);
            holder.shopCartItem = ShopCart.getCartItem(holder.item.getId());
            holder.refresh();
            return convertView;
        }

    }

    /**
     * Holds one grid cell's views together with the product and cart entry it is showing, and
     * handles that cell's add button.
     */
    public class ViewHolder implements View.OnClickListener {

        ImageView top_img;

        TextView top_item_name;

        TextView top_item_price;

        View top_item_add;

        SupplyItem item;

        ShopCart.ShopCartItem shopCartItem;

        public ViewHolder(View view) {
            top_img = (ImageView) view.findViewById(R.id.top_img);
            top_item_name = (TextView) view.findViewById(R.id.top_item_name);
            top_item_price = (TextView) view.findViewById(R.id.top_item_price);
            top_item_add = view.findViewById(R.id.top_item_add);
        }

        void refresh() {
            ImageLoaders.display(SupplyItemDetaiActivity.this, top_img,
                    item.getImgURL());
            String name = item.getName();
            // Names longer than six characters are cut to six and followed by an ellipsis, so
            // "ABCDEFGHI" is shown as "ABCDEF...".
            if (name.length() > 6) {
                name = name.substring(0, 6) + "...";
            }
            top_item_name.setText(name);
            top_item_price.setText("¥ " + item.getSellPrice());
            // The holder itself is the listener, so a recycled cell's button adds whichever item
            // the holder was last given.
            top_item_add.setOnClickListener(this);
        }

        /**
         * Follows the same stock checks as add, but it updates only the totals bar, because the
         * cell shows no quantity.
         */
        @Override
        public void onClick(View v) {
            if (item.getInventory() <= 0) {
                ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
                return;
            }
            if (shopCartItem == null) {
                shopCartItem = ShopCart.newShopCartItem(item);
            }
            if (shopCartItem.count >= item.getStock()) {
                ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
                return;
            }
            shopCartItem.add();
            refreshCart();
        }

    }

    /**
     * Refuses to add when inventory is 0 or below. It also refuses when the cart count has reached
     * getStock(): with a stock of 5 and a count of 5, the toast appears and the count stays at 5.
     */
    void add() {
        if (supplyitem.getInventory() <= 0) {
            ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
            return;
        }
        if (cartItem == null) {
            cartItem = ShopCart.newShopCartItem(supplyitem);
        }
        if (cartItem.count >= supplyitem.getStock()) {
            ToastUtil.show(ll_sub.getContext(), "已超出库存", false);
            return;
        }
        cartItem.add();
        // The quantity and the minus button are shown again here, because del hides them when the
        // count drops to 0.
        tv_num.setText("" + cartItem.count);
        tv_num.setVisibility(View.VISIBLE);
        ll_sub.setVisibility(View.VISIBLE);
        refreshCart();
    }

    /**
     * Does nothing when the item was never added or its count is already 0, so the count cannot go
     * below zero.
     */
    void del(View v) {
        if (cartItem == null) {
            return;
        }
        if (cartItem.count == 0) {
            return;
        }
        cartItem.del();
        // When the count reaches 0, the quantity and minus button are hidden instead of showing 0.
        if (cartItem.count > 0) {
            tv_num.setText("" + cartItem.count);
        } else {
            tv_num.setVisibility(View.INVISIBLE);
            ll_sub.setVisibility(View.INVISIBLE);
        }
        refreshCart();
    }
}
