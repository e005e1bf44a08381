/*
 * Opens the order details screen. onCreate sets activity_myorder_details and then looks up the
 * lv_orderDetails list. No adapter or data is attached to the list here.
 */
package com.drarilor.waimai_business.supply;

import android.os.Bundle;
import android.view.View;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

/**
 * 供货中心--我的订单详情
 * 
 * */
public class MyOrderDetaisActivity extends BaseActivity {

	private MyPullToRefreshView lv_orderDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById searches this content view.
		setContentView(R.layout.activity_myorder_details);
		initView();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void initView() {
		lv_orderDetails = (MyPullToRefreshView) findViewById(R.id.lv_orderDetails);
	}

}
