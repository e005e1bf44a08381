/*
 * Lets a merchant create a crowdsourced delivery order. On start it loads the delivery types and
 * the merchant's balance into a grid. The user picks a type and an address, and confirming
 * validates the form and hands the order details to a password screen. When that screen replies
 * with result code 101 and a password, the order is submitted with the hashed password, and a
 * successful reply closes this screen with RESULT_OK. The address, coordinates, selected type id,
 * fee and balance are fields shared by the click handlers, the network callbacks and
 * onActivityResult.
 */
package com.drarilor.business.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.SearchKeyAddressActivity;
import com.brasavo.waimai_business.activity.store.SendPageInputPasswdActivity;
import com.brasavo.waimai_business.adapter.TypePageAdapter;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.TypeBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendOrderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_addressinfo, ll_ok;
    private TextView tv_address, tv_pay_money, tv_my_money;
    private EditText edit_username, edit_tel, edit_address, edit_pwd;
    private TextView edit_remarks;
    private GridView gv_type;
    /**
     * Coordinates and crowdId start empty so that the confirm checks can test for length 0 until
     * an address and a type have been chosen.
     */
    private String Address, longitude = "", latitude = "", crowdId = "";
    private BaseClient client;
    private TypePageAdapter tpadapter;
    private List<TypeBean> tblist;
    private Dialog dialog;
    /**
     * Both stay null until set: currMoney by the type-list response and DeliveryFee by a grid
     * selection.
     */
    private Float currMoney, DeliveryFee;
    private Boolean ispwd = true;
    /**
     * Index of the currently selected grid item, used to clear its flag when another item is
     * picked; because it starts at 0, the first pick clears item 0.
     */
    private int tindex = 0;

    @Override
    public void onClick(View v) {
        Intent myintent = new Intent();
        switch (v.getId()) {
            case R.id.ll_addressinfo://选择地址
                myintent.setClass(SendOrderActivity.this, SearchKeyAddressActivity.class);
                // Request code 1; the picker's RESULT_OK reply is handled in onActivityResult.
                startActivityForResult(myintent, 1);
                break;
            case R.id.ll_ok:
                // The checks run in this order, and the first one that fails shows its message and
                // stops the confirm.
                if (longitude.length() == 0 || latitude.length() == 0) {
                    ToastUtil.showToast(SendOrderActivity.this, "请选择地址");
                    return;
                }
                // crowdId and DeliveryFee are set together on a grid tap, so passing this check
                // also means DeliveryFee is non-null for the balance comparison below.
                if (crowdId.length() == 0) {
                    ToastUtil.showToast(SendOrderActivity.this, "请选择众包类型");
                    return;
                }
                if (edit_address.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(SendOrderActivity.this, "请输入详细地址");
                    return;
                }
                if (edit_username.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(SendOrderActivity.this, "请输入用户名");
                    return;
                }
                String mobile = edit_tel.getText().toString().trim();
                // Accepts 8 to 11 characters inclusive, e.g. an 11-digit mobile number or an
                // 8-digit landline; 7 or 12 characters fail, and only the length is checked.
                if (mobile.length() >= 8 && mobile.length() <= 11) {

                } else {
                    ToastUtil.showToast(SendOrderActivity.this, "电话号码格式或固话格式不正确");
                    return;
                }
                // Null when the type-list request failed or its money value did not parse.
                if (currMoney == null) {
                    ToastUtil.showToast(SendOrderActivity.this, "余额获取失败");
                    return;
                }
                // Equal amounts pass, e.g. a balance of 5.0 and a fee of 5.0 allow the order.
                if (currMoney >= DeliveryFee) {

                    Intent intent = new Intent(SendOrderActivity.this, SendPageInputPasswdActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("money", "" + DeliveryFee);
                    bundle.putString("longitude", longitude);
                    bundle.putString("latitude", latitude);
                    bundle.putString("crowdId", crowdId);
                    bundle.putString("realname", edit_username.getText().toString());
                    bundle.putString("mobile", edit_tel.getText().toString());
                    // The picker address and the detail text are joined with no separator, and
                    // AddOrderPage builds the same string.
                    bundle.putString("address", Address + edit_address.getText().toString());
                    bundle.putString("remark", edit_remarks.getText().toString());
                    intent.putExtras(bundle);
                    // Request code 100; the password screen's reply with result code 101 is
                    // handled in onActivityResult.
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(SendOrderActivity.this, "余额不足!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.send_order;
    }

    /**
     * Fetches the delivery types and the current balance for the merchant and fills the grid; it
     * is called once, from initView.
     */
    private void GetPageType() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("id", App.user.getMerchantId());
        client.httpRequest(this, "http://api.example/ci/merchantOrderController.do?getCrowdsourcingTypeList", params, new Response() {
            @Override
            public void onSuccess(Object output) {

                try {
                    JSONObject jsonobject = new JSONObject(output.toString());
                    // orderType holds a JSON array string of types, which Gson parses into
                    // TypeBean items.
                    List<TypeBean> tlist = GsonUtil.fromJson(jsonobject.optJSONObject("obj").optString("orderType"), new TypeToken<List<TypeBean>>() {
                    }.getType());
                    // The list is cleared and refilled in place because the adapter holds a
                    // reference to this same list instance.
                    tblist.clear();
                    tblist.addAll(tlist);
                    tpadapter.notifyDataSetChanged();
                    // Only the exact string "0" clears ispwd, so a value like "0.00" leaves it
                    // true.
                    if (jsonobject.optJSONObject("obj").optString("money").equals("0")) {
                        ispwd = false;
                    }
                    // A non-numeric money value throws here, which leaves currMoney null and shows
                    // the load-failure toast, although the grid has already been filled.
                    currMoney = Float.parseFloat(jsonobject.optJSONObject("obj").optString("money"));
                    tv_my_money.setText("当前余额¥" + jsonobject.optJSONObject("obj").optString("money") + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(SendOrderActivity.this, "数据加载失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(SendOrderActivity.this, "数据加载失败");
            }
        });
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        client = new BaseClient();
        setLeftBack();
        setLeftTxt("商家下单");
        setCenterTxt("新增订单");
        dialog = DialogUtil.createLoadingDialog(SendOrderActivity.this, "数据正在加载中...");

        ll_addressinfo = (LinearLayout) findViewById(R.id.ll_addressinfo);
        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        ll_addressinfo.setOnClickListener(this);
        ll_ok.setOnClickListener(this);

        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_tel = (EditText) findViewById(R.id.edit_tel);
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_remarks = (EditText) findViewById(R.id.edit_remarks);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_my_money = (TextView) findViewById(R.id.tv_my_money);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        gv_type = (GridView) findViewById(R.id.gv_type);
        tblist = new ArrayList<TypeBean>();
        tpadapter = new TypePageAdapter(this, tblist);
        gv_type.setAdapter(tpadapter);
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous selection is cleared before the new one is marked, so only one item
                // shows as selected.
                tblist.get(tindex).setIsSelect(false);
                tblist.get(position).setIsSelect(true);
                tindex = position;
                tpadapter.notifyDataSetChanged();
                TypeBean tb = (TypeBean) parent.getAdapter().getItem(position);
                crowdId = tb.getId();
                tv_pay_money.setText("￥" + tb.getDeliveryFee());
                // A non-numeric fee string throws here, after crowdId and the fee text have
                // already been updated.
                DeliveryFee = Float.parseFloat(tb.getDeliveryFee());
            }
        });
        // This must come after the list and adapter exist, because the response callback writes
        // into them.
        GetPageType();
    }

    /**
     * Submits the order with the password returned by the password screen; it runs only from
     * onActivityResult on result code 101.
     */
    private void AddOrderPage(String pay_password) {
        dialog.show();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                .getNetRequestParams();
        params.put("id", App.user.getMerchantId());
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("crowdId", crowdId);
        // The password is sent as an MD5 digest of the typed password with a fixed suffix
        // appended.
        params.put("password", MD5.GetMD5Code(pay_password + "<PASSWORD_SALT>"));
        params.put("realname", edit_username.getText().toString());
        params.put("mobile", edit_tel.getText().toString());
        params.put("address", Address + edit_address.getText().toString());
        params.put("remark", edit_remarks.getText().toString());
        client.httpRequest(this, "https://api.example/ci/orderController.do?createCrowdsourcingOrder", params, new Response() {
            @Override
            public void onSuccess(Object output) {
                try {
                    // The dialog is dismissed first so that it closes even if the response fails
                    // to parse.
                    dialog.dismiss();
                    JSONObject jsonobject = new JSONObject(output.toString());
                    Toast.makeText(SendOrderActivity.this, jsonobject.optString("msg"), Toast.LENGTH_SHORT).show();
                    // When the success flag is false, the server message is still shown and the
                    // screen stays open.
                    if (jsonobject.optBoolean("success")) {
                        SendOrderActivity.this.setResult(RESULT_OK);
                        SendOrderActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branches on the result code, not the request code: 101 comes from the password
        // screen and RESULT_OK from the address picker.
        switch (resultCode) {
            case 101:
                String pay_password = data.getExtras().getString("pay_password");
                AddOrderPage(pay_password);

                break;
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Replaces all three location fields, which the confirm check and the order
                    // request both read.
                    Address = bundle.getString("Address");
                    longitude = bundle.getString("longitude");
                    latitude = bundle.getString("latitude");
                    tv_address.setText(Address);
                }
                break;
        }

    }
}
