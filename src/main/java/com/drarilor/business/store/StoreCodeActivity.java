/*
 * Builds the store QR-code screen as two tabs on a TopTabView. ShopEncoderFragment is listed first
 * with the label 微信平台, and PayEncoderFragment second with 扫码付款.
 */
package com.drarilor.business.store;

import android.support.v4.app.Fragment;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.store.PayEncoderFragment;
import com.brasavo.waimai_business.activity.store.ShopEncoderFragment;
import com.brasavo.waimai_business.widget.TopTabView;

import java.util.ArrayList;

public class StoreCodeActivity extends BaseActivity {
    // 店铺二维码
    private TopTabView tab_encoder;
    private ArrayList<Fragment> fragments;
    private Fragment accountFragment, requestFragment;
    private ArrayList<String> strings;


    @Override
    public void initView() {
        setTranslucentStatus();
        setCenterTxt("二维码");
        setLeftBack();
        setLeftTxt("店铺");
        tab_encoder = (TopTabView) findViewById(R.id.tab_encoder);
        fragments = new ArrayList<>();
        accountFragment = new ShopEncoderFragment();
        requestFragment = new PayEncoderFragment();
        fragments.add(accountFragment);
        fragments.add(requestFragment);
        // Labels are added in the same order as the fragments, first to first and second to
        // second, because addItemsView receives both lists together.
        strings = new ArrayList<>();
        strings.add("微信平台");
        strings.add("扫码付款");
        // The tab height is set before the items are added.
        tab_encoder.setTabHeight(48);
        tab_encoder.addItemsView(strings, fragments);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_store_code;
    }
}
