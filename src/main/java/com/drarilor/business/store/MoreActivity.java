/*
 * Lists a store's settings as six EntryView rows, each with a label, an icon and a hint holding
 * the current value taken from the StoreInfoBean passed in the "bean" extra. Clicking a row opens
 * its editor; the price, delivery distance and phone editors are started for a result, and
 * onActivityResult writes the returned value into the same bean and refreshes that row's hint. The
 * bean is shared by onClick and onActivityResult, so an edited value is what the editor receives
 * the next time it opens.
 */
package com.drarilor.business.store;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.domain.StoreInfoBean;
import com.brasavo.waimai_business.ui.EntryView;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.shop_set_price)
    EntryView shop_set_price;
    @Bind(R.id.shop_set_phone)
    EntryView shop_set_phone;
    @Bind(R.id.shop_set_address)
    EntryView shop_set_address;
    @Bind(R.id.shop_set_downorder)
    EntryView shop_set_downorder;
    @Bind(R.id.shop_set_distance)
    EntryView shop_set_distance;
    @Bind(R.id.shop_set_time)
    EntryView shop_set_time;

    StoreInfoBean bean;
    /**
     * Request codes for the three editors that report back; onActivityResult matches on them to
     * tell which field changed.
     */
    private final static int UPDATE_deliveryBegin = 0;
    private final static int UPDATE_deliveryScope = 1;
    private final static int UPDATE_phone = 2;

    @Override
    public int getContentViewId() {
        return R.layout.activity_shop_more;
    }

    @Override
    public void initView() {
        setTranslucentStatus(); //状态栏
        setLeftBack();
        setLeftTxt("店铺");
        setCenterTxt(MainActivity.merchant_name);
        //设置营业时间
        shop_set_time.setInfo("设置营业时间");
        shop_set_price.setInfo("起送价");
        shop_set_distance.setInfo("配送距离");
        shop_set_phone.setInfo("店铺联系电话");
        shop_set_address.setInfo("店铺地址");
        shop_set_downorder.setInfo("商家下单");

        // Every row shares this activity as its listener, and onClick tells them apart by view id.
        shop_set_time.setOnClickListener(this);
        shop_set_time.setIcon(getResources().getDrawable(R.drawable.ico_ytime));
        shop_set_price.setOnClickListener(this);
        shop_set_price.setIcon(getResources().getDrawable(R.drawable.ico_qisj));
        shop_set_distance.setOnClickListener(this);
        shop_set_distance.setIcon(getResources().getDrawable(R.drawable.ico_peisjl));
        shop_set_phone.setOnClickListener(this);
        shop_set_phone.setIcon(getResources().getDrawable(R.drawable.ico_phone));
        shop_set_address.setOnClickListener(this);
        shop_set_address.setIcon(getResources().getDrawable(R.drawable.ico_saddress));
        shop_set_downorder.setOnClickListener(this);
        shop_set_downorder.setIcon(getResources().getDrawable(R.drawable.ico_shand));

        // The "bean" extra is required: its getters run right away to fill the hints, and onClick
        // and onActivityResult read it later.
        bean = (StoreInfoBean) getIntent().getSerializableExtra("bean");
        shop_set_price.setHint(bean.getDeliveryBegin());
        shop_set_distance.setHint(bean.getDeliveryScope());
        shop_set_phone.setHint(bean.getMobile());
        shop_set_address.setHint(bean.getAddress());


    }

    @Override
    public void onClick(View v) {
        // Rows for business hours and merchant ordering open screens without expecting a result,
        // so nothing here changes when they close.
        switch (v.getId()) {
            case R.id.shop_set_time:
                Intent intent = new Intent(this, OperationStatusUpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.shop_set_price:
                Intent intent1 = new Intent(this, DeliveryPriceActivity.class);
                // Each editor receives the current value under the same key it is expected to send
                // back, such as "deliveryBegin" both in and out.
                intent1.putExtra("deliveryBegin", bean.getDeliveryBegin());
                startActivityForResult(intent1, UPDATE_deliveryBegin);
                break;
            case R.id.shop_set_distance:
                Intent intent2 = new Intent(this, DeliveryDistanceActivity.class);
                intent2.putExtra("deliveryScope", bean.getDeliveryScope());
                startActivityForResult(intent2, UPDATE_deliveryScope);
                break;
            case R.id.shop_set_phone:
                Intent intent3 = new Intent(this, CallPhoneActivity.class);
                intent3 .putExtra("mobile", bean.getMobile());
                startActivityForResult(intent3, UPDATE_phone);
                break;
            case R.id.shop_set_downorder:
                Intent intent4 = new Intent(this, ShopDownOrderActivity.class);
                startActivity(intent4);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("devtrace","requestCode="+requestCode + ", resultCode="+resultCode);
        // Cancelled or data-less results are ignored, leaving the bean and the hints as they were.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPDATE_deliveryBegin:
                    bean.setDeliveryBegin(data.getStringExtra("deliveryBegin"));
                    // This path adds a "¥:" prefix, so a returned price of "20" shows as "¥:20",
                    // while the hint set in initView shows the bare value.
                    shop_set_price.setHint("¥:"+bean.getDeliveryBegin());
                    break;
                case UPDATE_deliveryScope:
                    bean.setDeliveryScope(data.getStringExtra("deliveryScope"));
                    shop_set_distance.setHint(bean.getDeliveryScope());
                    break;
                case UPDATE_phone:
                    bean.setMobile(data.getStringExtra("mobile"));
                    shop_set_phone.setHint(bean.getMobile());
                    break;
            }
        }
    }
}
