/*
 * Shows the merchant's payout records as two swipeable tabs, today's payouts and history, under a
 * header with today's total payout and date read from App data. onCreate must build the fragment
 * and title lists and look up the TopTabView before setListener hands them to addItemsView;
 * calling setListener before initView would leave the tab view null. Selecting a page asks that
 * page's fragment to reload from its first page with "down".
 */
package com.brasavo.waimai_business.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出记录
 */
public class OutRecordActivity extends BaseActivity {
	
	private TopTabView out_record_tab_viewpager;
	/**
	 * Fragments and tab titles are parallel lists: index 0 is today and index 1 is history,
	 * matching the page positions handled in onPageSelected.
	 */
	private List<Fragment> fragments;
	private List<String> strings;
	private TodayOutRecordFragment todayOutFragment;
	public HistoryOutRecordFragment historyOutFragment;
	/** 总支出*/
	private TextView out_record_activity_today_out_money_tv;
	/** 今日总支出*/
	private TextView out_record_activity_today_out_date_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_out_record);
		initFragmentData();
		initView();
		setListener();
	}
	/** 
	 * 创建fragment数据
	 */
	private void initFragmentData() {
		todayOutFragment = new TodayOutRecordFragment();
		historyOutFragment = new HistoryOutRecordFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(todayOutFragment);
		fragments.add(historyOutFragment);
		strings =  new ArrayList<String>();
		strings.add("今日支出");
		strings.add("历史记录");
	}
	private void setListener() {
		out_record_tab_viewpager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				out_record_tab_viewpager.setCurrentItem(pos);
				// Only positions 0 and 1 exist because exactly two fragments are added, so any
				// other position would reload nothing.
				switch (pos) {
				case 0:
					todayOutFragment.initData("down");
					break;
				case 1:
					historyOutFragment.initData("down");
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		out_record_tab_viewpager.addItemsView(strings,fragments);
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("支出记录");
		// The help icon only opens an informational dialog with a single dismiss button and
		// changes no state.
		setRightBtn(R.drawable.help_image, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = "说明：支出种类有三种：退单、众包，采购支出。提现支出请查看提现记录";
				PublicDialogUitl.showDialog(OutRecordActivity.this, "温馨提示", content, null, "我知道了", null);
			
			}
		});
		out_record_activity_today_out_money_tv = (TextView) findViewById(R.id.out_record_activity_today_out_money_tv);
		out_record_activity_today_out_date_tv = (TextView) findViewById(R.id.out_record_activity_today_out_date_tv);
		
		// The header values are read once, when the view is built, and are not refreshed while the
		// activity stays open.
		out_record_activity_today_out_money_tv.setText("￥"+App.getData("today_pay_sum"));
		out_record_activity_today_out_date_tv.setText(App.getData("today_date")+"总支出");
		
		out_record_tab_viewpager = (TopTabView) findViewById(R.id.out_record_tab_viewpager);
	}
	
	

}
