/*
 * Supplier home screen that hosts four fragments in a bottom tab view: orders, products, suppliers
 * and the user centre. On creation it starts an update check, builds the tabs and, only when
 * Contonts.isPrint is set, initialises the shared PrintManager. The back key uses a two-press
 * exit: the num counter and a three-second CountDownTimer together decide whether a press warns or
 * exits.
 */
package com.brasavo.waimai_business.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ab.view.sliding.AbBottomTabView;
import com.drarilor.business.supliershop.SupplierShopFragment;
import com.drarilor.business.suplierusercenter.UserCenterFragment;
import com.drarilor.business.supplierlist.SupplyMainFragment;
import com.drarilor.business.supply.products.SupplyBussinessProductManageFragment;
import com.drarilor.waimai_business.printer.PrintManager;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商主页
 */
public class SuplierMainActivity extends BaseActivity {
	private Fragment store, purchase, mySelf, menu,
			supply_bussiness_product_fragment;
	/**
	 * Public, unlike the other fragment fields, so code outside this class can reach the order
	 * tab's fragment.
	 */
	public Fragment order;

	private AbBottomTabView tabView;
	private String msg;
	/**
	 * 1 means no back press is pending. 2 means one press happened within the last three seconds.
	 */
	private int num = 1;
	/**
	 * Runs once for 3000 ms. Its onFinish resets num, which closes the double-press window.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
		@Override
		public void onTick(long l) {
		}

		@Override
		public void onFinish() {
			num = 1;
		}
	};

	public static String NEWORDERID = "neworder";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_home);
		// 检查是否是升级版本
		UpdateManager update = new UpdateManager(this);
		update.update();
		update.setmListener(new UpdateManager.onUpdateListener() {
			@Override
			public void onUpdate() {
				Log.e("版本控制：", "更新完毕");
			}
		});
		// Called explicitly, after setContentView, because it looks up home_tabView.
		initView();
		// The printer is set up only when printing is enabled globally.
		if(Contonts.isPrint){
			PrintManager.me.init(this);
		}
	}

	/**
	 * 初始化Fragment、tabView
	 */
	public void initView() {
		tabView = (AbBottomTabView) findViewById(R.id.home_tabView);
		order = new SupplyMainFragment();
		supply_bussiness_product_fragment = new SupplyBussinessProductManageFragment();
		purchase = new SupplierShopFragment();
		mySelf = new UserCenterFragment();
		// The fragment, title and icon lists are parallel and must stay in the same tab order.
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(order);
		mFragments.add(supply_bussiness_product_fragment);
		mFragments.add(purchase);
		mFragments.add(mySelf);
		List<String> mTitles = new ArrayList<String>();
		mTitles.add(new String("订单"));
		mTitles.add(new String("商品"));
		mTitles.add(new String("供应商"));
		mTitles.add(new String("我的"));
		// Each tab takes two drawables in a row, the plain one and then the _pre one. For example,
		// tab 0 "订单" uses order and order_pre, and tab 3 "我的" uses mine and mine_pre, so 4 tabs
		// need 8 drawables.
		List<Drawable> mDataIconSelect = new ArrayList<Drawable>();
		mDataIconSelect.add(getResources().getDrawable(R.drawable.order));
		mDataIconSelect.add(getResources().getDrawable(R.drawable.order_pre));
		mDataIconSelect.add(getResources().getDrawable(R.drawable.icon_shop));
		mDataIconSelect
				.add(getResources().getDrawable(R.drawable.icon_shop_pre));
		mDataIconSelect.add(getResources().getDrawable(R.drawable.store));
		mDataIconSelect.add(getResources().getDrawable(R.drawable.store_pre));
		mDataIconSelect.add(getResources().getDrawable(R.drawable.mine));
		mDataIconSelect.add(getResources().getDrawable(R.drawable.mine_pre));
		tabView.setTabTextColor(getResources().getColor(R.color.gray));
		tabView.setTabTextSize(14);
		tabView.setTabSelectColor(getResources().getColor(R.color.blue_color));
		// A limit of 5 exceeds the 4 pages, so every tab fragment stays alive once it has been
		// created.
		tabView.getViewPager().setOffscreenPageLimit(5);
		tabView.addItemViews(mTitles, mFragments, mDataIconSelect);
		tabView.setTabPadding(0, 10, 0, 10);
		tabView.setTabLayoutBackgroundResource(R.drawable.tab);
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * 返回键按两次退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts. Repeat events from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// First press: num becomes 2, the timer starts and a warning toast shows. A second
			// press within 3 s finds num == 2 and calls AppExit. After the timer fires, num is
			// back at 1.
			if (num == 1) {
				num++;
				countDownTimer.start();
				Toast.makeText(SuplierMainActivity.this, "再按一次退出应用",
						Toast.LENGTH_SHORT).show();
			} else {
				appManager.AppExit(getApplicationContext());
			}
		}
		// Returns false for every key without calling super.
		return false;
	}

}
