/*
 * Activity that only shows the activity_buy_item layout, with no logic of its own.
 */
package com.brasavo.waimai_business.activity.store;

import android.app.Activity;
import android.os.Bundle;

import com.brasavo.waimai_business.R;

public class BuyItemActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_item);
	}
}
