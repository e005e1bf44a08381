/*
 * Screen whose layout comes from getContentViewId and whose three bound views get this activity as
 * their click listener in initView.
 */
package com.drarilor.business.products;

import android.view.View;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;

public class SupplyToWarehouseActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public int getContentViewId() {
		return R.layout.activity_supply_to_warehouse;
	}

	@Override
	public void initView() {
		// The fields must already be bound when initView runs, or these setOnClickListener calls
		// throw NullPointerException.
		w_select_all.setOnClickListener(this);
		w_clear_btn.setOnClickListener(this);
		w_listview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Bind(R.id.w_select_all)
	View w_select_all;

	@Bind(R.id.w_clear_btn)
	View w_clear_btn;

	@Bind(R.id.w_listview)
	View w_listview;

}
