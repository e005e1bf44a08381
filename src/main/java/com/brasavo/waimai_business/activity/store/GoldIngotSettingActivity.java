/*
 * Menu for the payment password with two rows: one opens the change-password screen and the other
 * opens the recovery screen.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.utils.BaseClient;

public class GoldIngotSettingActivity extends BaseActivity{
	private BaseClient client=new BaseClient();
	private LinearLayout change_paypw,found_paypw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldingotsetting);
		setTranslucentStatus();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Each row starts its screen with no extras, so the recovery screen gets no "FROM" value
		// here, unlike the launches from InputPasswdActivity.
		switch (v.getId()) {
		case R.id.change_paypw:
			startActivity(new Intent(this,ChangePayPassWordActivity.class));
			break;
		case R.id.found_paypw:
			startActivity(new Intent(this,FoundPayPassWordActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		setLeftBtn("设置");
		change_paypw=(LinearLayout)findViewById(R.id.change_paypw);
		found_paypw=(LinearLayout)findViewById(R.id.found_paypw);
		change_paypw.setOnClickListener(this);
		found_paypw.setOnClickListener(this);
	}

}
