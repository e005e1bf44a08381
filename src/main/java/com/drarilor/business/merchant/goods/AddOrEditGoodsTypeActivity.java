/*
 * Lets a merchant create a goods category or edit one, together with its lunch-box charge.
 * initView reads optional extras, and a menuName extra puts the screen in edit mode, prefilled and
 * with flag cleared. The save button checks both fields in a fixed order and shows a toast for the
 * first failure. Only fully valid input reaches confirmMenuTypeName, which posts to the add or
 * update endpoint that flag selects and closes the screen when the server reports success.
 */
package com.drarilor.business.merchant.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.StringUtil;
import com.brasavo.waimai_business.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrEditGoodsTypeActivity extends BaseActivity {

    private EditText et_menuTypeName;
    private TextView et_packingCharges;
    private BaseClient client;
    /**
     * true means a new category is being added. initView sets it false in edit mode, which also
     * makes the request carry id, taken from the typeId extra.
     */
    private boolean flag = true;

    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        this.setContentView(R.layout.activity_add_menu_type);
        this.initView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        this.client = new BaseClient();
        Intent intent = getIntent();
        String menuName = intent.getStringExtra("menuName");
        String money = intent.getStringExtra("money");
        id = intent.getStringExtra("typeId");
        this.setLeftBtn("");
        this.setCenterBtn("商品分类");
        this.setRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty name, emoji, more than 15 characters after
                // trimming, a charge that StringUtil.isNumber rejects, then the check pattern. The
                // first one that fails shows its toast, and nothing is sent.
                if ("".equals(et_menuTypeName.getText().toString().trim())) {
                    ToastManager.makeToast(AddOrEditGoodsTypeActivity.this, "请填写商品分类名称");
                } else if (DataUtil.containsEmoji(et_menuTypeName.getText().toString().trim())) {
                    ToastManager.makeToast(AddOrEditGoodsTypeActivity.this, "商品分类名称不能含有表情");
                } else if (et_menuTypeName.getText().toString().trim().length() > 15) {
                    ToastManager.makeToast(AddOrEditGoodsTypeActivity.this, "商品分类名称不能超过15个字哟!");
                } else if (!StringUtil.isNumber(et_packingCharges.getText().toString().trim())) {
                    ToastManager.makeToast(AddOrEditGoodsTypeActivity.this, "请输入正确的格式,如(1,1.5)");
                } else if (check()) {
                    ToastManager.makeToast(AddOrEditGoodsTypeActivity.this, "金额输入错误");
                } else {
                    confirmMenuTypeName(et_menuTypeName.getText().toString().trim(),
                            et_packingCharges.getText().toString().trim());
                }
            }
        });
        // The fields are assigned after the save listener is registered; this works because the
        // listener reads them only when clicked.
        et_menuTypeName = (EditText) this.findViewById(R.id.et_menuTypeName);
        et_packingCharges = (TextView) this.findViewById(R.id.et_packingCharges);

        // Edit mode depends on menuName alone. If money is null, the charge field is set to empty
        // text.
        if (menuName != null) {
            et_menuTypeName.setText(menuName);
            et_packingCharges.setText(money);
            flag = false;
        }

    }

    /**
     * 格式验证
     *
     * @return
     */
    public boolean check() {

        // For example, 12, 1,000 and 1.5 match, so check returns false and saving may go ahead;
        // 1.555 or abc fails the match, so check returns true.
        Pattern p = Pattern.compile("^([0-9]+|[0-9]{1,3}(,[0-9]{3})*)(.[0-9]{1,2})?$");

        Matcher m = p.matcher(et_packingCharges.getText().toString().trim());
        return !m.matches();

    }

    /**
     * @param menuTypeName 菜品分类名称
     */
    public void confirmMenuTypeName(String menuTypeName, String money) {

        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("merchantId", App.getMerchantId());
        params.put("merchantSource", App.user.getMerchantSource());
        params.put("name", menuTypeName);
        params.put("costLunchBox", money);
        // sortNum is always sent as 1, for both add and update.
        params.put("sortNum", 1);

        String url = "/ci/offerClassify.do?addishes";
        // Edit mode switches to the update endpoint and adds the id so the server knows which
        // category to change.
        if (!flag) {
            url = "/ci/offerClassify.do?updateDishes";
            params.put("id", id);
        }
        client.httpRequest(this, "http://shop-api.example" + url, params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    // A missing or non-boolean success field counts as false and leaves the screen
                    // open; a body that is not JSON is only logged.
                    boolean b = obj.optBoolean("success", false);
                    if (b) {
                        finish();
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
