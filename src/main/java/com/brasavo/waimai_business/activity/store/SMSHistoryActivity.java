/*
 * Shows SMS history in three tabs: under review, sent and rejected. Each tab is a fragment held in
 * a TopTabView pager. The right title-bar button opens SendSMSActivity to write a new message.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class SMSHistoryActivity extends BaseActivity {
	private TopTabView sMSTopTabView;
	private List<Fragment> fragmentList;
	private List<String> fragmentsName;
	private CheckingSMSFragment checkingFragment;
	private SendedSMSFragment sendedFragment;
	private CancelSMSFragment cancelFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smshistory);
		initView();
	}

	@Override
	public void initView() {
		// Names and fragments are added in the same order, so tab i shows name i over fragment i.
		fragmentsName = new ArrayList<String>();
		fragmentsName.add("审核中");
		fragmentsName.add("已发送");
		fragmentsName.add("未通过");
		checkingFragment = new CheckingSMSFragment();
		sendedFragment = new SendedSMSFragment();
		cancelFragment = new CancelSMSFragment();
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(checkingFragment);
		fragmentList.add(sendedFragment);
		fragmentList.add(cancelFragment);

		sMSTopTabView = (TopTabView) findViewById(R.id.smshistory_tab_viewpager);
		sMSTopTabView.getViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						// Selecting a page moves the tab header to match and calls
						// initData("down") on that page's fragment, so the tab's data is fetched
						// again on every visit.
						sMSTopTabView.setCurrentItem(arg0);
						switch (arg0) {
						case 0:
							checkingFragment.initData("down");
							break;
						case 1:
							sendedFragment.initData("down");
							break;
						case 2:
							cancelFragment.initData("down");
							break;
						default:
							break;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		sMSTopTabView.addItemsView(fragmentsName, fragmentList);
		setLeftBtn("营销短信");
		// This activity listens to the right button. onClick reacts only to the id title_select_tv
		// and ignores every other id.
		setRightBtn("新增",this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_select_tv:
			Intent editSMSIntent = new Intent(this, SendSMSActivity.class);
			startActivity(editSMSIntent);
			break;

		default:
			break;
		}
	}
}
