/*
 * Shows a supply-order screen with two tabs hosted in a TopTabView: a SupplyOrderFragment built
 * with "notfinish" on the left and one built with "finish" on the right. A top-right button opens
 * MipcaActivityCapture with intoFlag set to 2. initView builds the tabs and wires the pager so
 * that swiping keeps the tab header in step. The public static refresh_list flag asks this screen
 * to reload the left list the next time it resumes.
 */
package com.drarilor.business.supply;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class SupplyOrderListActivity extends BaseActivity {
    @Bind(R.id.order_tab_viewpager)
    TopTabView tabView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_supply_orders;
    }

    /**
     * Both fragments are assigned in initView, and onResume later reuses left_fragment to reload
     * it.
     */
    SupplyOrderFragment left_fragment;
    SupplyOrderFragment right_fragment;

    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setCenterTxt("我的订单");
        setRightTxt("扫码\n收货").setTextSize(12);
        setRightIco(R.drawable.nav_encode_order);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myintent = new Intent();
                myintent.putExtra("intoFlag", 2);
                myintent.setClass(SupplyOrderListActivity.this, MipcaActivityCapture.class);
                startActivity(myintent);
            }
        });
        // Labels and fragments are paired by index in addItemsView, so both lists must keep the
        // same length and order: index 0 is "未完成" with "notfinish", and index 1 is "已完成" with
        // "finish".
        List<String> strings = new ArrayList<>();
        strings.add("未完成");
        strings.add("已完成");

        List<Fragment> fragments = new ArrayList<>();
        left_fragment = new SupplyOrderFragment("notfinish");
        right_fragment = new SupplyOrderFragment("finish");
        fragments.add(left_fragment);
        fragments.add(right_fragment);
        tabView.addItemsView(strings, fragments);
        tabView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab header to match a page reached by swiping, so the header and the
                // pager show the same tab.
                tabView.setCurrentItem(position);
                switch (position) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 2:

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The flag is static and public, so it can be set without a reference to an activity instance,
     * and every instance reads the same value.
     */
    public static boolean refresh_list = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one request gives exactly one reload. Only the
        // left fragment is reloaded, with "down".
        if (refresh_list) {
            refresh_list = false;
            left_fragment.initData("down");
        }
    }
}
