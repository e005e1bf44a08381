/*
 * The stock-count screen, with two tabs of InventoryListFragment for goods not yet counted and
 * goods already counted, plus a search box and a barcode scan. Each edit of the search box stores
 * the trimmed text in the static searchStr and, after 500 ms without further edits, reloads the
 * first page of both fragments. Each fragment reports its count through a listener that writes the
 * tip on its own tab. A scan starts the scanner for a result, and a returned code is looked up on
 * the barcode endpoint, opening InventoryGoodsActivity with the first match.
 */
package com.drarilor.business.merchant.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.TopTabView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @类名InventoryActivity
 * @介绍 盘点的总页面, 包含着已盘点,未盘点的fragment
 */

public class InventoryActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.ll_bomtton_scan)
    View ll_bomtton_scan;
    @Bind(R.id.img_delete)
    ImageView img_delete;
    @Bind(R.id.edit_key)
    EditText edit_key;
    @Bind(R.id.seting)
    TextView seting;
    @Bind(R.id.tab)
    TopTabView tab;

    @Bind(R.id.back)
    View back;

    /**
     * The loading dialog is shown during a barcode lookup and dismissed in both the success and
     * the failure callback.
     */
    private Dialog dialog;
    private BaseClient client;
    //要传给tab的布局
    private List<Fragment> fragments = new ArrayList<Fragment>();
    //要传给tab的标题
    private List<String> tab_titles = new ArrayList<String>();
    //未盘点
    private InventoryListFragment notCountFrament;
    //已盘点
    private InventoryListFragment finishFrament;

    private static final int DO_SEARCH_CODE = 1;
    //搜索字段
    public static String searchStr = "";
    /**
     * A Handler created without a Looper binds to the thread that constructs the activity, so the
     * reloads run on that thread.
     */
    private Handler doSearchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_SEARCH_CODE) {
                finishFrament.initData("down");
                notCountFrament.initData("down");
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_inventory;
    }

    /**
     * The client is created in the constructor, before initView and before any search can run.
     */
    public InventoryActivity() {
        client = new BaseClient();

    }

    @Override
    public void initView() {
        setTranslucentStatus();
        tab_titles.add("未盘点");
        tab_titles.add("已盘点");

        dialog = DialogUtil.createLoadingDialog(this, "正在搜索...");
        // The not-counted list is created with 1 and the counted list with 0, in the same order as
        // the titles added above.
        notCountFrament = new InventoryListFragment(1);
        finishFrament = new InventoryListFragment(0);

        notCountFrament.setOnNumberChangeLister(new InventoryListFragment.OnTipChangeListener() {
            @Override
            public void onNumChangeListener(String num) {
                // The tab is checked for null because a count can arrive when the view is not
                // bound.
                if (tab != null) {
                    // Tip index 0 matches the first tab, because notCountFrament is added to
                    // fragments first.
                    tab.setTipMsg(0, num);
                }

            }
        });
        finishFrament.setOnNumberChangeLister(new InventoryListFragment.OnTipChangeListener() {
            @Override
            public void onNumChangeListener(String num) {
                if (tab != null) {
                    tab.setTipMsg(1, num);
                }

            }
        });

        fragments.add(notCountFrament);
        fragments.add(finishFrament);
        // Titles and fragments are paired by position, so both lists must keep the same order.
        tab.addItemsView(tab_titles, fragments);

        back.setOnClickListener(this);
        edit_key.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        seting.setOnClickListener(this);
        ll_bomtton_scan.setOnClickListener(this);
        edit_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchStr = edit_key.getText().toString().trim();
                // Cancelling the pending message gives a debounce. If "abc" is typed quickly, each
                // key cancels the previous reload, so both lists reload once, 500 ms after the
                // "c".
                if (doSearchHandler.hasMessages(DO_SEARCH_CODE)) {
                    doSearchHandler.removeMessages(DO_SEARCH_CODE);
                }

                // An empty search after trimming hides the delete icon. INVISIBLE keeps the icon's
                // space in the layout.
                if ("".equalsIgnoreCase(searchStr)) {
                    img_delete.setVisibility(View.INVISIBLE);
                } else {
                    img_delete.setVisibility(View.VISIBLE);
                }
                doSearchHandler.sendEmptyMessageDelayed(DO_SEARCH_CODE, 500);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_bomtton_scan:
                ToastUtil.showToast(this, "ll_bomtton_scan");

                Intent myintent = new Intent();
                // Request code 100 is the value onActivityResult checks before reading the scanned
                // code.
                myintent.setClass(this, MipcaActivityCapture.class).putExtra("intoFlag", 4);
                startActivityForResult(myintent, 100);
                break;
            case R.id.img_delete:
                // Clearing the text fires afterTextChanged, which hides the delete icon and queues
                // a reload with an empty search.
                edit_key.setText("");
                break;
            case R.id.seting:
                startActivity(new Intent(this, SettingInventoryDateActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // This needs request 100 from the scanner launch and result code 1, and only then reads
        // cleanCode.
        if (requestCode == 100 && resultCode == 1) {

            String code = intent.getStringExtra("cleanCode");
            // A missing cleanCode extra arrives here as null and is handled by the first check in
            // searchGoodsByCode.
            searchGoodsByCode(code);
        }

    }

    /**
     * 该方法扫码后查找商品 并且跳转
     */
    public void searchGoodsByCode(String code) {
        // A null code shows a toast and returns before the dialog is shown or any request is sent.
        if (code == null) {
            ToastUtil.showToast(this, "扫码失败");
            return;
        }
        dialog.show();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("merchantId", App.getMerchantId() + "");
        params.put("barcode", code);
        // Only the first result is used, yet the request asks for page 1 with up to 10 items.
        params.put("type", 1);
        params.put("pageNum", 1);
        params.put("pageSize", 10);

        client.otherHttpRequest("http://merchant-center.example/menuController.do?getMenuListByBarcode", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                dialog.dismiss();
                try {

                    List<ProductBean> list = JsonUtil.getRootList(object.toString(), "obj", new TypeToken<List<ProductBean>>() {
                    });
                    // A null or empty result shows a toast that suggests searching by name.
                    // Otherwise the first product is passed under the key "bean".
                    if (list != null && list.size() > 0) {
                        ProductBean bean = list.get(0);
                        startActivity(new Intent().setClass(InventoryActivity.this, InventoryGoodsActivity.class).putExtra("bean", bean));
                    } else {
                        ToastUtil.showToast(InventoryActivity.this, "搜索不到该条码，试试搜索商品名称吧");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(InventoryActivity.this, "搜索不到该条码，试试搜索商品名称吧");
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                dialog.dismiss();
                ToastUtil.showToast(InventoryActivity.this, "搜索失败");
            }
        });
    }
}
