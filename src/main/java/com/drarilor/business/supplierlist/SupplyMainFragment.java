/*
 * Hosts the supply order tabs: a processing list at index 0 and a finished list at index 1.
 * TopTabView shows them from the fragment and label lists built in onCreate. Selecting a page
 * refreshes the matching fragment. The processing fragment's order count appears as a tip on tab
 * 0.
 */
package com.drarilor.business.supplierlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.order.CancelFragment;
import com.brasavo.waimai_business.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 供货订单
 */
public class SupplyMainFragment extends Fragment {

	private LinearLayout layout;
	/**
	 * Static, so getHandle returns the processing fragment from the most recent onCreate.
	 */
	public static SupplyHandlerFragment handle ;
	private SupplyFinishFragment finish;
	private CancelFragment cancle;
	private List<Fragment> fragments ;
	private TopTabView tabView;
	private Intent intent;
	private int currentPos = 0;
	private PopupWindow mPopupWindow;
	private List<String> strings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = new SupplyHandlerFragment();
		// The listener uses tabView, which is set only in onCreateView. The handler calls it only
		// from initData, and initData does nothing until the handler's own view exists.
		handle.setOnNumberChangeLister(new OnTipChangeListener() {
			@Override
			public void onNumChangeListener(String num) {
				tabView.setTipMsg(0,num);
			}
		});
		finish = new SupplyFinishFragment();
		fragments = new ArrayList<Fragment>();
		// Both lists must keep the same order: index 0 is the processing fragment and label, index
		// 1 the finished ones. onPageSelected relies on the same indices.
		fragments.add(handle);
		fragments.add(finish);
		strings = new ArrayList<String>();
		strings.add("处理中");
		strings.add("已完成");
	}
	
	public static SupplyHandlerFragment getHandle() {
		return handle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		TextView caption = (TextView) view.findViewById(R.id.title_center_txt);
		caption.setText("店铺订单列表");
		tabView=(TopTabView) view.findViewById(R.id.order_tab_viewpager);
		tabView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				tabView.setCurrentItem(pos);
				// Each selection sends a fresh "down" load for that tab; any other position does
				// nothing.
				switch (pos) {
				case 0:
					handle.initData("down");
					break;
				case 1:
					finish.initData("down");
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
		// The tabs are added only after the page listener is in place.
		tabView.addItemsView(strings, fragments);
		return view;
	}
	
}
