/*
 * Refund or return screen that only inflates its layout and looks up its photo grid; clicks are
 * ignored.
 */
package com.drarilor.waimai_business.flash_sales;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

/**
 * 退货/退款
 */
public class RefundGoodsActivity extends BaseActivity {

	private GridView gv_photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_goods_activity);
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		gv_photos = (GridView) findViewById(R.id.gv_photos);

	}

}
