package com.drarilor.business.supply;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.clickDialogButton;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.rowText;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.texts;
import static com.drarilor.business.supply.SupplyOrderTest.openOrders;
import static com.drarilor.business.supply.SupplyOrderTest.openPay;
import static com.drarilor.business.supply.SupplyOrderTest.order;
import static com.drarilor.business.supply.SupplyOrderTest.orderRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
import com.drarilor.business.supplierlist.SupplyFinishFragment;
import com.drarilor.business.supplierlist.SupplyHandlerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A purchase order of the seeded merchant on the supplier's side: paid by the merchant, delivered by the supplier. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseToSupplierTest {

	private static ActivityController<SuplierMainActivity> supplierScreen;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		// the main screen closes before the log-out, as the app's own log-out does
		if (supplierScreen != null) {
			supplierScreen.pause().stop().destroy();
			supplierScreen = null;
		}
		// the merchant's order list was not shown again to take up the reload that paying asked for
		SupplyOrderListActivity.refresh_list = false;
		App.logout();
	}

	/** Logs the supplier in (the account shown before logs out) and opens its orders tab. */
	private static ActivityController<SuplierMainActivity> supplierOrders() throws Exception {
		App.logout();
		Intent next = TestSupport.login("13800000003", "333333");
		supplierScreen = Robolectric.buildActivity(SuplierMainActivity.class, next).setup();
		waitFor(() -> SupplyHandlerFragment.adapter.getCount() > 0 && SupplyFinishFragment.adapter.getCount() > 0);
		return supplierScreen;
	}

	@Test
	public void merchantsPaidOrderReachesTheSupplier() throws Exception {
		// the merchant pays its unpaid purchase order from the balance
		ActivityController<SupplyOrderListActivity> ordersCtl = openOrders();
		SupplyOrderListActivity orders = ordersCtl.get();
		ListView open = orders.left_fragment.listview.getRefreshableView();
		waitFor(() -> SupplyBrowseTest.rows(open, R.id.order_state).size() == 3);
		orderRow(open, "GY201612160021").findViewById(R.id.btn3).performClick();
		SupplyGoPayActivity pay = openPay(shadowOf(orders).getNextStartedActivity());
		pay.findViewById(R.id.btn_commit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.balance_pay_pass_et)).setText("123456");
		dialog.findViewById(R.id.balance_pay_btn).performClick();
		waitFor(() -> "余额付款成功！".equals(ShadowToast.getTextOfLatestToast()));

		// the supplier sees it among the orders in hand and starts its delivery; today's income counts it
		SuplierMainActivity main = supplierOrders().get();
		// the paid order joins the two in hand
		waitFor(() -> SupplyHandlerFragment.adapter.getCount() == 3);
		ListView handling = SupplyHandlerFragment.listView.getRefreshableView();
		assertEquals(3, SupplyHandlerFragment.adapter.getCount());
		assertTrue(rowText(handling, 0), rowText(handling, 0).contains("GY201612160021")
				&& rowText(handling, 0).contains("已接单(已付款)") && rowText(handling, 0).contains("¥ 124"));
		waitFor(() -> texts(main.findViewById(R.id.into_accoun)).contains("124.00"));
		assertTrue(texts(main.findViewById(R.id.into_accoun)), texts(main.findViewById(R.id.into_accoun)).contains("124.00"));
		handling.getAdapter().getView(handling.getHeaderViewsCount(), null, handling).findViewById(R.id.bnt_distribution)
				.performClick();
		clickDialogButton("确定");
		waitFor(() -> "delivery".equals(orderState()));
		assertEquals("delivery", orderState());
	}

	private static String orderState() {
		try {
			return order(721).get("orderState").getAsString();
		} catch (Exception e) {
			return null;
		}
	}
}
