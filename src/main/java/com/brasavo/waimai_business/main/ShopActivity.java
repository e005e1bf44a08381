/*
 * Shows a screen titled with the shop name passed in the starting Intent under "shopName"; the
 * left header button gets an empty label and clicks do nothing.
 */
package com.brasavo.waimai_business.main;

import android.os.Bundle;
import android.view.View;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

public class ShopActivity extends BaseActivity {

	private String shopName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_shop_layout);
		// getStringExtra returns null when the extra is absent, replacing the empty default before
		// initView sets the title.
		shopName=getIntent().getStringExtra("shopName");
		initView();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn(shopName);
	}
	
}
