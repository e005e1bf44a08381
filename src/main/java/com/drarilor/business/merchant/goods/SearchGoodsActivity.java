/*
 * Searches the merchant's products by keyword and shows the matches in a paged pull-to-refresh
 * list. Typing updates searchStr, and after 500 ms without another change a handler message hides
 * the instructions image and runs a fresh "down" load. Clearing the text only hides the clear icon
 * and leaves the current results in place. initData rejects an empty keyword; otherwise it
 * requests the page at the list's start position with the keyword and passes the parsed "obj" list
 * to the list view. The same keyword is searched again whenever the activity resumes.
 */
package com.drarilor.business.merchant.goods;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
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

/**
 * @explain 搜索商品
 */
public class SearchGoodsActivity extends BaseActivity implements BaseInitData {

    @Bind(R.id.lv_main)
    MyPullToRefreshView lv_main;

    @Bind(R.id.search_goods_delete)
    ImageView search_goods_delete;

    @Bind(R.id.instructions)
    ImageView instructions;

    @Bind(R.id.search_goods_et)
    EditText search_goods_et;

    private GoodsAdapter adapter;
    private EptyLayout layout;
    private BaseClient client = new BaseClient();
    ArrayList<ProductBean> data = new ArrayList<ProductBean>();
    /**
     * Last trimmed text of the search box; empty means there is no search, which both initData and
     * onResume check.
     */
    private String searchStr = "";
    /**
     * The message code for the delayed search; the handler runs a search only for messages
     * carrying this code.
     */
    private static final int DO_SEARCH_CODE = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_search_goods_layout;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        setListener();
        layout = new EptyLayout(SearchGoodsActivity.this, lv_main, SearchGoodsActivity.this);
        layout.setEmptyButtonString("还没有商品可供盘点哦!");
        layout.setEmptyViewImageDraw(R.drawable.grabble);
        lv_main.addFooter();
        adapter = new GoodsAdapter(SearchGoodsActivity.this, data, 3);
        lv_main.setAdapter(adapter);
        lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the paging start and reloads the list from page 1.
                lv_main.setStart(0);
                initData("down");
            }
        });
        lv_main.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible2(lv_main);
            }
        });

    }

    private void setListener() {
        search_goods_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchStr = search_goods_et.getText().toString().trim();
                // Every change drops any pending search, so only the text present 500 ms after the
                // last keystroke is searched; typing "abc" quickly sends one request for "abc".
                if (doSearchHandler.hasMessages(DO_SEARCH_CODE)) {
                    doSearchHandler.removeMessages(DO_SEARCH_CODE);
                }
                // An emptied box cancels the pending search but does not clear the list, so
                // earlier results stay visible.
                if ("".equalsIgnoreCase(searchStr)) {
                    search_goods_delete.setVisibility(View.INVISIBLE);
                } else {
                    // 输入停止500毫秒后再搜索
                    doSearchHandler.sendEmptyMessageDelayed(DO_SEARCH_CODE, 500);
                    search_goods_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper, and
     * handleMessage runs there and can touch views.
     */
    private Handler doSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_SEARCH_CODE) {
                // The instructions image is hidden the first time a search actually runs, and
                // nothing in this class shows it again.
                if (instructions.getVisibility() == View.VISIBLE) {
                    instructions.setVisibility(View.GONE);
                }
                initData("down");
            }
        }
    };

    /**
     * @explain 取消
     */
    @OnClick(R.id.cancle)
    public void backClick() {
        finish();
    }

    /**
     * @explain 删除
     */
    @OnClick(R.id.search_goods_delete)
    public void searchGoodsDeleteClick() {
        /** 删除即为还原 */
        search_goods_et.setText("");
    }


    @Override
    public void initData(Object obj) {
        // onResume only calls this when a keyword has been entered.
        if (searchStr == null || searchStr.length() == 0) {
            // Pull-to-refresh and load-more can also reach this with an empty box, so
            // onRefreshComplete is called to end the refresh indicator.
            ToastUtil.showToast(SearchGoodsActivity.this, "搜索关键字不能为空");
            lv_main.onRefreshComplete();
            return;
        }
        if (obj != null && obj.toString().equals("down")) {
            layout.showLoading();
        }
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("merchantId", Integer.valueOf(App.getMerchantId()));
        // Uses the same paging as the inventory list: the page number is getStart(obj) plus one,
        // with 10 items per page.
        params.put("pageNum", Integer.valueOf(lv_main.getStart(obj) + 1));
        params.put("pageSize", Integer.valueOf(10));
        params.put("searchWord", searchStr);
        client.httpRequest(SearchGoodsActivity.this, "http://merchant-center.example/menuController.do?selectMenuListByBarcodeOrName", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                List<ProductBean> listAdd = null;
                try {
                    // If the reply cannot be parsed, listAdd stays null, and that null is still
                    // handed to notifyDataSetChange rather than showing the error state.
                    listAdd = JsonUtil.getRootList((String) object, "obj", new TypeToken<List<ProductBean>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lv_main.notifyDataSetChange(obj, listAdd, adapter, layout);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A failure only shows the error layout, with no toast.
                layout.showError(lv_main, obj);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // With a keyword, resuming repeats the search as a fresh "down" load; with an empty box
        // nothing is requested and no empty-keyword toast appears.
        if (searchStr.length() > 0) {
            initData("down");
        }
    }
}
