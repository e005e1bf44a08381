/*
 * Shows the supply shopping cart: it either shows an empty state or posts the ids of the cart's
 * products to the server, which replies with warehouse groups, a default address and a balance.
 * The reply fills shared ShopCart fields and becomes a flat list of title rows, each followed by
 * its item rows, in ShopCartItemAdapter. The adapter calls back through two runnables, one that
 * shows the empty state and one that prunes emptied rows and resyncs the select-all icon. The
 * select field, ShopCart's selection flags and the row models are kept in step by the select-all
 * and clear buttons.
 */
package com.drarilor.business.supply;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.drarilor.business.store.bean.Model;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.ShopCartSplitBean;
import com.drarilor.business.supply.bean.SupplyAddress;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ViewUtil;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopCartActivity2 extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.car_topbar)
    View car_topbar;
    @Bind(R.id.anilayout)
    FrameLayout anilayout;
    @Bind(R.id.shopcart_allcount)
    TextView cart_count;
    @Bind(R.id.all_select_img)
    ImageView selectImg;
    @Bind(R.id.errorTxt)
    TextView errorTxt;
    @Bind(R.id.shopcart_allprice)
    TextView cart_price;
    @Bind(R.id.h_line)
    View h_line;
    @Bind(R.id.all_items_btn)
    View all_items_btn;

    @Bind(R.id.supply_cartlist)
    ListView listview;
    @Bind(R.id.clear_items_btn)
    View clear_items_btn;
    @Bind(R.id.as_shop_cart)
    View as_shop_cart;

    ShopCartItemAdapter adapter;
    Dialog clearDialog;
    EptyLayout eptyLayout;

    /**
     * Static, so it outlives any single instance; onResume reads it and resets it to false.
     */
    public static boolean refresh_cart_bool = false;
    BaseClient client;
    Dialog dialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply_shopcart;
    }

    /**
     * When the flag is true, the cart is shown as empty on return to this screen, with no new
     * request to the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(refresh_cart_bool){
            refresh_cart_bool = false;
            errorTxt.setVisibility(View.VISIBLE);
            as_shop_cart.setVisibility(View.INVISIBLE);
            car_topbar.setVisibility(View.INVISIBLE);
            h_line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setCenterTxt("购物车");
        // Starts as all selected; refreshData also marks every loaded item selected.
        select = true;

        // With an empty cart, no listeners, client or adapter are created, so only the empty state
        // is ever shown.
        if(ShopCart.getCartCount()<1){
            errorTxt.setVisibility(View.VISIBLE);
            as_shop_cart.setVisibility(View.INVISIBLE);
            car_topbar.setVisibility(View.INVISIBLE);
            h_line.setVisibility(View.INVISIBLE);
        }else{
            all_items_btn.setOnClickListener(this);
            clear_items_btn.setOnClickListener(this);
            client = new BaseClient();
            // 93 dp is converted to pixels for this screen before the adapter receives it.
            adapter = new ShopCartItemAdapter(this,as_shop_cart,anilayout,ViewUtil.dip2px(this,93));
            // Hides the cart area and shows the error text; the same four visibility changes
            // appear in onResume, the clear-confirm branch and the empty branch above.
            adapter.clear_runnable = new Runnable() {
                @Override
                public void run() {
                    errorTxt.setVisibility(View.VISIBLE);
                    as_shop_cart.setVisibility(View.INVISIBLE);
                    car_topbar.setVisibility(View.INVISIBLE);
                    h_line.setVisibility(View.INVISIBLE);
                }
            };

            // Prunes the row list and resyncs title and select-all state after items change.
            adapter.selectall_runnable = new Runnable() {
                @Override
                public void run() {
                    int no_select_count = 0;
                    int have_count = 0;
                    List<Model> models = adapter.getModels();
                    // The walk runs from the end, so each item is counted before the title above
                    // it. Removing at i also leaves the indexes still to visit unchanged.
                    for (int i = models.size() - 1; i >= 0; i--) {
                        Model model = models.get(i);
                        if (model.getUiType() == 0) {
                            ShopCartItemAdapter.TitleModel titleModel = (ShopCartItemAdapter.TitleModel) model;
                            // A title with no surviving items below it is removed.
                            if (have_count == 0) {
                                models.remove(i);
                                Log.e("", "删除标题：, " + i);
                            } else {
                                // no_select_count only goes from 0 to 1, so it marks whether any
                                // item under this title is unselected. Example: rows T1,
                                // A(selected), T2, C(unselected) give T2 false and T1 true.
                                if (no_select_count == 0) {
                                    titleModel.select = true;
                                } else {
                                    titleModel.select = false;
                                }
                                // Resets both counters so the next title up counts only its own
                                // items.
                                no_select_count = 0;
                                have_count = 0;
                            }
                        } else {
                            //简单的bean
                            ShopCartItemAdapter.SplitModel splitModel = (ShopCartItemAdapter.SplitModel) model;
                            // An item whose count has dropped to zero or below is removed, and it
                            // does not count toward its title.
                            if (splitModel.item.count <= 0) {
                                models.remove(i);
                                Log.e("", "删除数据：" + splitModel.item.id + ", " + i);
                            } else {
                                have_count++;
                                if (no_select_count == 0 && !splitModel.item.selected) {
                                    no_select_count++;
                                }
                            }
                        }
                    }

                    // The select-all icon is on only when every cart item is selected and the cart
                    // is not empty. For example, a 3 of 3 selection turns it on, while 0 of 0
                    // turns it off.
                    int count = ShopCart.getSelectCount();
                    if (count == ShopCart.getCartCount() && count > 0) {
                        //全选
                        selectImg.setImageResource(R.drawable.shop_button_choice_click);
                        select = true;
                    } else {
                        selectImg.setImageResource(R.drawable.shop_button_choice_none);
                        select = false;
                    }
                }
            };
            listview.setAdapter(adapter);
            serverProductSplit();

            // The loading dialog stays up while the request runs; both callbacks dismiss it.
            dialog = DialogUtil.createLoadingDialog(this,"请稍后");
            dialog.show();
        }
    }

    /**
     * Sends the cart's product ids to the server and turns the reply into rows; it returns at once
     * for a null or empty cart.
     */
    private void serverProductSplit(){
        List<ShopCart.ShopCartItem> items = ShopCart.getCarItems();

        if(items==null || items.size()<1){
            return;
        }

        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        StringBuilder products = new StringBuilder();
        // Each id is followed by a comma, so ids 12 and 7 become "12,7," including the trailing
        // comma.
        for (int i = 0; i < items.size(); i++) {
            ShopCart.ShopCartItem item = items.get(i);
            products.append(item.srcItem.getId()).append(",");
        }
        params.put("userId",App.getUserId());
        params.put("products",products.toString());
        Log.e("cartdebug","aaaaaa ---------- "+ products.toString());
        String url = "http://api.example/supplychainOrderController/confirmOrder.do";
        client.otherHttpRequest(HttpRequest.HttpMethod.POST, url, params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Log.e("cartdebug","onFailure "+strMsg);
                ToastUtil.showDebug(ShopCartActivity2.this, "服务器异常!");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object obj) {
                try{
                    dialog.dismiss();
                    Log.e("cartdebug","aaaaaa ---------- "+obj);
                    JSONObject jb = new JSONObject((String)obj);
                    //"success": true,
                    String success = jb.optString("success",null);
                    boolean success_bool = false;
                    if(success!=null){
                        try{
                            success_bool = Boolean.parseBoolean(success);
                            if(!success_bool){
                                ToastUtil.showDebug(ShopCartActivity2.this,jb.optString("msg"));
                                return;
                            }
                        }catch (Exception e2){
                            e2.printStackTrace();
                        }
                    }
                    // A missing response object makes the next line throw, which the outer catch
                    // turns into the server error toast.
                    JSONObject response = jb.optJSONObject("response");
                    //默认地址："defaultAddress": {
                    JSONObject defaultAddress = response.optJSONObject("defaultAddress");
                    if(defaultAddress!=null){
                        // parseBoolean is true only for "true" ignoring case; any other value
                        // keeps the previous supplyAddress.
                        String existDefault = defaultAddress.optString("existDefaultAddress",null);
                        if(existDefault!=null){
                            try{
                                boolean ok = Boolean.parseBoolean(existDefault);
                                if(ok){
                                    ShopCart.supplyAddress = new SupplyAddress();
                                    ShopCart.supplyAddress.setReceiverAddress(defaultAddress.optString("detailAddress"));
                                    ShopCart.supplyAddress.setId(defaultAddress.optInt("addressId"));
                                    ShopCart.supplyAddress.setReceiverName(defaultAddress.optString("addressContactName"));
                                    // The detail address is set to an empty string, because the
                                    // server's detailAddress is stored as the receiver address.
                                    ShopCart.supplyAddress.setReceiverDetailAddress("");
                                    ShopCart.supplyAddress.setReceiverMobile(defaultAddress.optString("addressContactMobile"));
                                }
                            }catch (Exception e3){
                                e3.printStackTrace();
                            }
                        }
                    }
                    //商家余额 "balance"
                    ShopCart.supply_merchantMoney = response.optDouble("balance");

                    //订单 "warehouseGroup"
                    List<ShopCartSplitBean> splitBean = JsonUtil.getObj(response, "warehouseGroup", new TypeToken<List<ShopCartSplitBean>>() {});
                    refreshData(splitBean);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showDebug(ShopCartActivity2.this, "服务器异常!");

                }
            }
        });
    }

    /**
     * Rebuilds the adapter rows from the server's warehouse groups: a title per group, then one
     * row per item still in the cart.
     */
    private void refreshData(List<ShopCartSplitBean> beans){
        // A null or empty reply leaves the current rows untouched.
        if(beans==null || beans.size()<1){
            return;
        }
        List<Model> models = new ArrayList<Model>();
        for (int i = 0; i < beans.size(); i++) {
            ShopCartSplitBean bean = beans.get(i);
            ShopCartItemAdapter.TitleModel title = new ShopCartItemAdapter.TitleModel();
            title.splitBean = bean;
            // Titles start selected to match the items, which are all marked selected below.
            title.select = true;
            models.add(title);

            List<ShopCartSplitBean.Item> ids = bean.items;
            for (int j = 0; j < ids.size(); j++) {
                ShopCartSplitBean.Item item = ids.get(j);
                // Server items are matched back to local cart items by id; ids not in the cart add
                // no row, but the log line still runs.
                ShopCart.ShopCartItem shopCartItem = ShopCart.getCartItem(item.getId());
                if(shopCartItem!=null){
                    ShopCartItemAdapter.SplitModel splitModel = new ShopCartItemAdapter.SplitModel();
                    splitModel.merchantId = bean.getWarehouseId();
                    splitModel.item = shopCartItem;
                    // Loading the cart selects every matched item in the shared ShopCart item.
                    splitModel.item.selected = true;
                    models.add(splitModel);
                }
                Log.e("cartdebug","添加："+j+", "+shopCartItem);
            }
        }
        adapter.setModels(models);
        select = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Tracks whether everything is selected; setModelSelected toggles it and selectall_runnable
     * recomputes it from ShopCart counts.
     */
    private boolean select = false;
    @Override
    public void onClick(View v) {
        int code = v.getId();
        // The clear dialog is built once and reused; this activity is also its button listener, so
        // the dialog's clicks come back here.
        if(code==R.id.clear_items_btn){
            if(clearDialog==null){
                clearDialog = DialogUtil.createTiDialog(
                        ShopCartActivity2.this,
                        null,
                        "是否清空购物车？",
                        this,"取消",
                        this,"确定");
            }
            clearDialog.show();

        }else if(code==R.id.dmb_left_btn){
            if(clearDialog != null){
                clearDialog.dismiss();
            }
        }else if(code==R.id.dmb_right_btn){
            ShopCart.removeAll();
            adapter.clearModels();
            adapter.notifyDataSetChanged();
            if (clearDialog != null) {
                clearDialog.dismiss();
            }

            // If the cart still reports items, the totals are refreshed instead of showing the
            // empty state.
            if(ShopCart.getCartCount()<=0){
                errorTxt.setVisibility(View.VISIBLE);
                as_shop_cart.setVisibility(View.INVISIBLE);
                car_topbar.setVisibility(View.INVISIBLE);
                h_line.setVisibility(View.INVISIBLE);
            }else{
                cart_price.setText("¥ "+ShopCart.getCartPrice());
                cart_count.setText("共"+ShopCart.getCartCount()+"件");
            }

        }else if(code==R.id.all_items_btn){
            setModelSelected();
        }
    }

    //全选设置
    void setModelSelected(){
        // Toggles the flag and ShopCart's global selection first, so the rows below copy the new
        // value.
        if(select){
            select = false;
            ShopCart.clearAllSelect();

        }else{
            select = true;
            ShopCart.setAllSelect();
        }

        // Every title and every item row takes the same flag, so per-group selection is
        // overwritten.
        List<Model> models = adapter.getModels();
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            if(model.getUiType()== 0){
                ShopCartItemAdapter.TitleModel titleModel = (ShopCartItemAdapter.TitleModel) model;
                titleModel.select = select;
            }else{
                ShopCartItemAdapter.SplitModel splitModel = (ShopCartItemAdapter.SplitModel) model;
                splitModel.item.selected = select;
            }
        }
        adapter.notifyDataSetChanged();
    }


}
