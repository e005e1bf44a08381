/*
 * Shows the result of a withdrawal: three text views show the bank, amount and service strings
 * passed in the intent, and the OK button closes the screen through ActivityManager. initView
 * dereferences the bound fields, so it needs them set first.
 */
package com.brasavo.waimai_business.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;

public class TransferMoneyOkActivity extends BaseActivity {
	@Bind(R.id.m_txt1)TextView m_txt1;
	@Bind(R.id.m_txt2)TextView m_txt2;
	@Bind(R.id.m_txt3)TextView m_txt3;
	@Bind(R.id.m_okbtn)View m_okbtn;
	@Override
	public int getContentViewId() {
		return R.layout.activity_supply_transfermoney_ok;
	}

	@Override
	public void initView() {
		setCenterTxt("提现详情");
		setLeftBack();
		m_okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityManager.finishActivity(TransferMoneyOkActivity.this);
			}
		});
		// The extras bank, money and service are read by these exact keys; any that is missing
		// yields null.
		Intent intent = getIntent();
		String bank = intent.getStringExtra("bank");
		String money = intent.getStringExtra("money");
		String service = intent.getStringExtra("service");
		m_txt1.setText(bank);
		m_txt2.setText(money);
		m_txt3.setText(service);
	}

}
