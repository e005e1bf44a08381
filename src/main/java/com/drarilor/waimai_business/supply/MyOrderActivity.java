/*
 * Shows the supply center's own orders in a pull-to-refresh list. onCreate sets the layout, then
 * initView builds all_list, the adapter and the empty layout and wires refresh and last-item
 * events. initData(null) then does the first load. Each later event calls initData again with its
 * own trigger value.
 */
package com.drarilor.waimai_business.supply;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 供货中心--我的订单
 * 
 * */
public class MyOrderActivity extends BaseActivity implements BaseInitData {
	private MyPullToRefreshView lv_myOrder;
	private List<String> all_list = new ArrayList<String>();
	private MyOrderAdapter adapter;
	private EptyLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_myorder);

		// initView must run first, since initData uses lv_myOrder, adapter and layout.
		initView();
		initData(null);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setCenterBtn("我的订单");
		setLeftBtn("");

		// Fills five entries, "0" to "4", before the adapter is built over the same list.
		for (int x = 0; x < 5; x++) {
			all_list.add(x + "");
		}
		lv_myOrder = (MyPullToRefreshView) findViewById(R.id.lv_myOrder);
		adapter = new MyOrderAdapter(this, all_list);
		layout = new EptyLayout(this, lv_myOrder, this);
		lv_myOrder.setAdapter(adapter);
		lv_myOrder.addFooter();
		lv_myOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the start position to 0 and passes "down", so the loading view is shown
				// before notifyDataSetChange.
				lv_myOrder.setStart(0);
				initData("down");
			}
		});
		lv_myOrder.setOnLastItemVisibleListener(new ILstItemVisibleListener(
				MyOrderActivity.this) {

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible(lv_myOrder);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Object t) {
		// Only the text "down" triggers showLoading; a null t on the first load goes straight to
		// notifyDataSetChange.
		if (t != null && t.toString().equals("down"))
			layout.showLoading();

		lv_myOrder.notifyDataSetChange(t, all_list, adapter,
				layout);
	}
}
