/*
 * Menu screen for chain-store account management with two entries, each opening its own activity:
 * one for transferring branch-shop balances in, and one for the overall account records.
 */
package com.drarilor.business.store;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.chain_business.AllAccountRecordActivity;
import com.brasavo.waimai_business.chain_business.BranchShopsBalanceTransIntoActivity;
import com.brasavo.waimai_business.ui.EntryView;

public class ChainStoreActivity extends BaseActivity implements View.OnClickListener{

	@Bind(R.id.another_shop_balance_trans_into) 
	EntryView another_shop_balance_trans_into;
	
	@Bind(R.id.all_account_list)
	EntryView all_account_list;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_chain_store;
	}

	/**
	 * Both rows send their clicks to onClick below, which tells them apart by view id.
	 */
	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		setLeftTxt("店铺");
		setCenterTxt("连锁账户管理");
		another_shop_balance_trans_into.setOnClickListener(this);
		another_shop_balance_trans_into.setInfo("分店余额转入");
		all_account_list.setOnClickListener(this);
		all_account_list.setInfo("总账记录");
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Clicks from any other view fall through the switch and do nothing.
		switch (id) {
		case R.id.another_shop_balance_trans_into:
			startActivity(new Intent(this, BranchShopsBalanceTransIntoActivity.class));
			break;
		case R.id.all_account_list:
			startActivity(new Intent(this, AllAccountRecordActivity.class));
			break;
		}
	}
}
