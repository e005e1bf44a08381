/*
 * Shows the phone order screen. It only sets the layout and the title through setLeftBtn, loads no
 * data and ignores clicks.
 */
package com.brasavo.waimai_business.activity.store;

import android.os.Bundle;
import android.view.View;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

public class PhoneRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_record);
		initView();
	}

	@Override
	public void initView() {
		setLeftBtn("电话订单");

	}

	@Override
	public void onClick(View v) {

	}

}
