/*
 * Builds the supplier screen of the supply center as a pull-to-refresh list. onCreateView inflates
 * the layout, then initView wires the list, its adapter and its empty layout over all_list, then
 * initData(null) loads it. Pull-down and last-item events feed back into initData. onViewCreated
 * sets the title bar, and its right button opens MyOrderActivity.
 */
package com.drarilor.waimai_business.supply;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.SupplierAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 供货中心--主界面
 * 
 * */
public class BasePurchaseFragment extends BaseFragment implements BaseInitData {

	/**
	 * Root of the inflated layout; initView finds the list inside it, so it must be set first.
	 */
	private View view;

	private MyPullToRefreshView lv_purchase;
	/**
	 * The same instance is shown by the adapter and passed to notifyDataSetChange, so both work on
	 * one list.
	 */
	private List<String> all_list = new ArrayList<String>();
	private SupplierAdapter adapter;
	private EptyLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_base_purchase, container,
				false);
		// initView must come before initData, which uses lv_purchase, adapter and layout and would
		// hit null fields otherwise.
		initView();
		initData(null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setCenterBtn("供应商");
		setRightBtn("我的订单", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MyOrderActivity.class);
				startActivity(intent);
			}
		});
	}

	public void initView() {
		lv_purchase = (MyPullToRefreshView) view.findViewById(R.id.lv_purchase);
		lv_purchase
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down resets the start position to 0 and passes "down", the only
						// value that makes initData show loading.
						lv_purchase.setStart(0);
						initData("down");
					}
				});
		lv_purchase
				.setOnLastItemVisibleListener(new ILstItemVisibleListener(
						this) {
					@Override
					public void onLastItemVisible() {
						super.onLastItemVisible(lv_purchase);
					}
				});
		layout = new EptyLayout(getActivity(), lv_purchase, this);
		// Adds ten entries "0" to "9"; for example, x = 3 adds "3".
		for (int x = 0; x < 10; x++) {
			all_list.add(x + "");
		}
		adapter = new SupplierAdapter(getActivity(), all_list);
		lv_purchase.setAdapter(adapter);
		lv_purchase.addFooter();
	}

	@Override
	public void onClick(View view) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(final Object t) {
		// On the first load t is null, so the loading view is skipped; any value whose text is not
		// "down" also skips it.
		if (t != null && t.toString().equals("down"))
			layout.showLoading();

		lv_purchase.notifyDataSetChange(t, all_list,
				adapter, layout);

	}
}
