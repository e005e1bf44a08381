/*
 * Lets the merchant enter a counted stock figure for one product and save it. initView reads the
 * product from the "bean" intent extra and fills the header views through updateViews, which also
 * records the current stock in now_stock. It then attaches a watcher that shows the entered count
 * minus now_stock as the difference. saveStock checks the input, sends menuId, merchantId, the
 * count and instockType 3 as one JSON "data" parameter, and closes the screen when the reply's
 * success flag is true. Both the title back arrow and the system back key ask before leaving while
 * the input is non-empty.
 */
package com.drarilor.business.merchant.goods;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.RoundedImageView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain 盘点商品activity
 */
public class InventoryGoodsActivity extends BaseActivity {

    @Bind(R.id.et_now_stock)
    EditText et_now_stock;

    @Bind(R.id.tv_price)
    TextView tv_price;

    @Bind(R.id.img_goods)
    RoundedImageView img_goods;

    @Bind(R.id.title_left_img)
    View title_left_img;

    @Bind(R.id.tv_name)
    TextView tv_name;

    @Bind(R.id.tv_now_stock)
    TextView tv_now_stock;

    @Bind(R.id.tv_diff_stock)
    TextView tv_diff_stock;

    @Bind(R.id.tv_encodeId)
    TextView tv_encodeId;

    /**
     * Product being counted, taken from the intent; if the extra is missing it stays null, the
     * views stay unfilled and saving is refused.
     */
    private ProductBean bean;
    private String encodeId = "";
    /**
     * Stock on record before counting; every difference shown is computed against this, and it
     * stays 0 when bean is null.
     */
    private int now_stock = 0;
    private BaseClient client= new BaseClient();
    @Override
    public int getContentViewId() {
        return R.layout.activity_inventory_goods;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        bean = (ProductBean) getIntent().getSerializableExtra("bean");
        // updateViews runs before the watcher is attached, so now_stock already holds the recorded
        // stock when the first difference is computed.
        updateViews();
        setCenterTxt("盘点商品");
        title_left_img.setVisibility(View.VISIBLE);
        encodeId = getIntent().getStringExtra("cleanCode");
        et_now_stock.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: recorded stock 12 and input "15" shows "3", while input "9" shows "-3".
                // Empty input shows 0, and text that Long cannot parse also shows 0 through the
                // catch.
                try {
                    String temp = et_now_stock.getText().toString().trim();
                    long n = 0;
                    if (!TextUtils.isEmpty(temp)) {
                        // Parsed as a long here, so an input beyond the int range still shows a
                        // difference, but saveStock rejects it with the format toast.
                        n = Long.parseLong(temp);
                        tv_diff_stock.setText(new StringBuilder(String.valueOf(n - now_stock)).toString());// 监听输入库存框，改动差异库存
                    } else {// 如果当前库存是空的，把差异库存设为0
                        tv_diff_stock.setText(new StringBuilder(String.valueOf(n)).toString());
                    }
                } catch (Exception e) {// 输入无法解析为数字时差异库存设为0
                    tv_diff_stock.setText("0");
                }

            }

        });

    }

    /**
     * @explain 保存点击事件
     */
    @OnClick(R.id.btn_svae)
    public void saveClick() {
        saveStock();
    }

    public void saveStock() {
        // Blank or whitespace-only input stops here with a toast, before any request is built.
        if (et_now_stock.getText().toString().trim() == null || et_now_stock.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(this, "库存不能为空");
            return;
        }
        if (bean == null) {
            ToastUtil.showToast(this, "操作失败");
            return;
        }
        int repertory;
        // Anything Integer.parseInt rejects ends here with the format toast, and nothing is sent.
        try {
            repertory = Integer.parseInt(et_now_stock.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "库存格式不正确");
            return;
        }
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        JsonObject json=new JsonObject();
        // The four properties are serialised into one JSON string under the single "data"
        // parameter rather than sent as separate parameters.
        json.addProperty("instockType",3);
        json.addProperty("menuId",bean.getMenuId());
        json.addProperty("merchantId",App.getMerchantId());
        json.addProperty("repertory",repertory);
        params.put("data",json.toString());
        client.otherHttpRequest("http://merchant-center.example/menuController.do?createOrUpdateMenu",params,new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject data= new JSONObject(object.toString());
                    // optBoolean returns false when "success" is absent, so a reply without that
                    // key counts as a failure and the screen stays open.
                    if(data.optBoolean("success")){
                        ToastUtil.showToast(InventoryGoodsActivity.this, "操作成功");
                        InventoryGoodsActivity.this.finish();
                    }else{
                        ToastUtil.showToast(InventoryGoodsActivity.this, "操作失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(InventoryGoodsActivity.this, "操作失败");
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // On a request failure the client's message is shown as it is, and the screen
                // stays open so the user can retry.
                ToastUtil.showToast(InventoryGoodsActivity.this, strMsg.toString());
            }
        });
    }
    /**
     * @explain 返回点击事件
     */
    @OnClick(R.id.title_left_img)
    public void backClick() {
        // Any non-empty input counts as unsaved, even if it equals the recorded stock; the
        // activity closes only when the dialog reports true.
        if (!TextUtils.isEmpty(et_now_stock.getText().toString().trim())) {
            PublicDialogUitl.showDialog(InventoryGoodsActivity.this, "温馨提示", "商品盘点库存尚未保存，是否放弃？", "取消",
                    "确定", new PublicDialogUitl.PublicDialogListener() {
                        @Override
                        public void DialogOption(boolean option) {
                            if (option) {
                                InventoryGoodsActivity.this.finish();
                            }
                        }
                    });
        } else {
            finish();
        }
    }

    private void updateViews() {
        if (bean == null) {
            return;
        }
        // The image is loaded only when a URL is present, with R.drawable.product_menu passed to
        // the loader as its placeholder.
        if (!TextUtils.isEmpty(bean.getMenuImg())) {
            ImageLoaders.display(this, img_goods, bean.getMenuImg(), R.drawable.product_menu);
        }
        now_stock = bean.getRepertory();
        tv_now_stock.setText(new StringBuilder(String.valueOf(now_stock)).toString());

        // Barcode, name and price are set only when non-empty, so otherwise these views keep the
        // text from the layout.
        if (!TextUtils.isEmpty(bean.getBarcode())) {
            tv_encodeId.setText(bean.getBarcode());
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            tv_name.setText(bean.getName());
        }
        if (!TextUtils.isEmpty(bean.getPrice())) {
            tv_price.setText(bean.getPrice());
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors backClick so the system back key gets the same discard prompt;
        // super.onBackPressed is not called, so the screen closes only through finish.
        if (!TextUtils.isEmpty(et_now_stock.getText().toString().trim())) {
            PublicDialogUitl.showDialog(InventoryGoodsActivity.this, "温馨提示", "商品盘点库存尚未保存，是否放弃？", "取消",
                    "确定", new PublicDialogUitl.PublicDialogListener() {
                        @Override
                        public void DialogOption(boolean option) {
                            if (option) {
                                InventoryGoodsActivity.this.finish();
                            }
                        }
                    });
        } else {
            finish();
        }
    }
}
