/*
 * Robolectric tests for the purchase order list and its follow-up screens, started from the
 * purchase tab's my-orders button. The list has two pages: open orders (unpaid, shipped, awaiting
 * shipment) and finished ones. The tests pay an unpaid order from the balance, confirm a delivered
 * order by scanning a code from its detail screen or from the list, and contact the seller or
 * courier through a dialog that leads to a call intent. Each result is checked against the
 * backend's order states and merchant balances. openOrders returns the activity controller so a
 * test can pause, resume or recreate the list.
 */
package com.drarilor.business.supply;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supply.SupplyBrowseTest.openPurchaseTab;
import static com.drarilor.business.supply.SupplyBrowseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.drarilor.business.supply.bean.ShopCart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 4: the purchase orders by state, one order's detail, paying an unpaid one, confirming receipt by scan. */
@RunWith(RobolectricTestRunner.class)
public class SupplyOrderTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		// refresh_list is static and set when receipt is confirmed, so it is reset here to let
		// each test start from false.
		SupplyOrderListActivity.refresh_list = false;
		ShopCart.removeAll();
		App.logout();
	}

	/**
	 * Linear search by id; returns null if the id is absent.
	 */
	static JsonObject order(int id) throws Exception {
		for (JsonElement e : TestSupport.backend().getAsJsonArray("supplyOrders")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static double balance() throws Exception {
		// The first merchant's money, which the pay screen shows as the balance (1280.5 at the
		// start).
		return TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject().get("money").getAsDouble();
	}

	/** The order row (of the list) whose number is given. */
	static View orderRow(ListView list, String payId) {
		// Matches the number text "订单编号：" plus payId, building each row fresh from the adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView t = v == null ? null : (TextView) v.findViewById(R.id.order_id);
			if (t != null && t.getText().toString().equals("订单编号：" + payId)) {
				return v;
			}
		}
		throw new AssertionError("no order " + payId);
	}

	/** The purchase tab's "my orders" button opens the order list. */
	static ActivityController<SupplyOrderListActivity> openOrders() throws Exception {
		SupplyActivity supply = openPurchaseTab();
		supply.findViewById(R.id.shopcart_myorders).performClick();
		Intent next = shadowOf(supply).getNextStartedActivity();
		assertEquals(SupplyOrderListActivity.class.getName(), next.getComponent().getClassName());
		// The controller, not just the activity, is returned so lifecycle steps can be driven
		// later.
		return Robolectric.buildActivity(SupplyOrderListActivity.class, next).setup();
	}

	static SupplyGoPayActivity openPay(Intent intent) throws Exception {
		// Toasts are cleared so that shownToastCount counts only toasts from this screen, letting
		// the wait end on either a visible pay button or a refusal toast.
		ShadowToast.reset();
		SupplyGoPayActivity pay = Robolectric.buildActivity(SupplyGoPayActivity.class, intent).setup().get();
		waitFor(() -> pay.findViewById(R.id.btn_commit).getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0);
		return pay;
	}

	@Test
	public void listsByStateAndPaysAnUnpaidOrderFromTheBalance() throws Exception {
		ActivityController<SupplyOrderListActivity> ordersCtl = openOrders();
		SupplyOrderListActivity orders = ordersCtl.get();
		ListView open = orders.left_fragment.listview.getRefreshableView();
		// The open page lists three orders in this order of states; the finished page lists two.
		waitFor(() -> rows(open, R.id.order_state).size() == 3);
		assertEquals(List.of("未付款", "待收货", "待发货"), rows(open, R.id.order_state));
		// Switching to page 1 makes the finished page load its list.
		orders.tabView.setCurrentItem(1);
		ListView done = orders.right_fragment.listview.getRefreshableView();
		waitFor(() -> rows(done, R.id.order_state).size() == 2);
		assertEquals(List.of("已完成", "已取消"), rows(done, R.id.order_state));

		// 去付款 on the unpaid one: WeChat first (the stand-in has no WeChat app), the order stays unpaid
		View unpaid = orderRow(open, "GY201612160021");
		assertEquals("去付款", ((TextView) unpaid.findViewById(R.id.btn3)).getText().toString());
		unpaid.findViewById(R.id.btn3).performClick();
		// The same pay intent is reused three times: for WeChat, for the balance, and for the
		// refused repeat.
		Intent payIntent = shadowOf(orders).getNextStartedActivity();
		SupplyGoPayActivity wx = openPay(payIntent);
		// 124 is the order's amount; paying it from 1280.5 leaves 1156.5.
		assertEquals("¥:124", ((TextView) wx.findViewById(R.id.pay_menoy)).getText().toString());
		wx.findViewById(R.id.ll_weixin).performClick();
		wx.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(wx.isFinishing());
		// Order 721 is the one numbered GY201612160021.
		assertEquals("unpay", order(721).get("orderState").getAsString());

		// then from the balance with the pay password
		SupplyGoPayActivity pay = openPay(payIntent);
		assertEquals("1280.5", ((TextView) pay.findViewById(R.id.txt_yuer_money)).getText().toString());
		pay.findViewById(R.id.btn_commit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.balance_pay_pass_et)).setText("123456");
		dialog.findViewById(R.id.balance_pay_btn).performClick();
		waitFor(() -> "余额付款成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());
		assertEquals("pay", order(721).get("orderState").getAsString());
		// 1280.5 - 124 = 1156.5.
		assertEquals(1156.5, balance(), 0.001);

		// the list, back in front, shows it waiting for delivery; paying it again is refused
		ordersCtl.pause().resume();
		waitFor(() -> rows(open, R.id.order_state).get(0).equals("待发货"));
		ShadowToast.reset();
		SupplyGoPayActivity again = openPay(payIntent);
		waitFor(() -> "订单不是待付款状态".equals(ShadowToast.getTextOfLatestToast()));
		// Refused because the order is no longer unpaid: the pay button stays hidden and the
		// balance is unchanged.
		assertEquals(View.GONE, again.findViewById(R.id.btn_commit).getVisibility());
		assertEquals(1156.5, balance(), 0.001);

		// turning the phone rebuilds the pages from their saved state, the second still the finished orders
		ordersCtl.recreate();
		ViewPager pager = ordersCtl.get().tabView.getViewPager();
		// Page 1's fragment is taken from the pager's adapter rather than a field, so the list
		// checked is the one the rebuilt pager actually shows.
		ListView turned = ((SupplyOrderFragment) pager.getAdapter().instantiateItem(pager, 1)).listview.getRefreshableView();
		ordersCtl.get().tabView.setCurrentItem(1);
		waitFor(() -> rows(turned, R.id.order_state).size() == 2);
		assertEquals(List.of("已完成", "已取消"), rows(turned, R.id.order_state));
	}

	@Test
	public void detailConfirmsReceiptByTheScannedDeliveryCode() throws Exception {
		SupplyOrderListActivity orders = openOrders().get();
		ListView open = orders.left_fragment.listview.getRefreshableView();
		waitFor(() -> rows(open, R.id.order_state).size() == 3);
		// Tapping the row body opens the order's detail screen.
		orderRow(open, "GY201612150002").findViewById(R.id.all_layout).performClick();
		Intent detailIntent = shadowOf(orders).getNextStartedActivity();
		assertEquals(SupplyOrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

		// a code of another order: refused, the order still on its way
		SupplyOrderDetailActivity detail = scan(detailIntent, "GYL_MERCHANT_ORDER/701");
		// The number after the slash is 701, not this order's 702, so receipt is refused and the
		// order stays in delivery.
		waitFor(() -> "收货码与订单不符".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("delivery", order(702).get("orderState").getAsString());

		detail = scan(detailIntent, "GYL_MERCHANT_ORDER/702");
		waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.isFinishing());
		assertEquals("confirm", order(702).get("orderState").getAsString());
		// Confirming sets the static flag that tells the list to reload.
		assertTrue(SupplyOrderListActivity.refresh_list);
		// the supplier is paid for the received goods: 8800 + 182
		for (com.google.gson.JsonElement m : TestSupport.backend().getAsJsonArray("merchants")) {
			// Merchant 1004 is the warehouse; its balance rises by the order's 182 to 8982. The
			// loop asserts nothing if that merchant is missing.
			if (m.getAsJsonObject().get("id").getAsInt() == 1004) {
				assertEquals(8982, m.getAsJsonObject().get("money").getAsDouble(), 0.001);
			}
		}
	}

	@Test
	public void contactingTheCourierAfterTheSellerNamesAndDialsTheCourier() throws Exception {
		SupplyOrderListActivity orders = openOrders().get();
		ListView open = orders.left_fragment.listview.getRefreshableView();
		waitFor(() -> rows(open, R.id.order_state).size() == 3);
		// btn3 on this order opens a confirmation dialog with the seller's number.
		orderRow(open, "GY201612150001").findViewById(R.id.btn3).performClick();
		assertTrue(TestSupport.shownDialog("确认联系卖家，拨打\n13800000003  ?"));
		// The left button is pressed so that the courier's dialog is the latest one when it is
		// checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.dmb_left_btn).performClick();

		// the delivering order's courier: the same dialog, shown again for the courier's phone
		View delivering = orderRow(open, "GY201612150002");
		assertEquals("联系快递员", ((TextView) delivering.findViewById(R.id.btn2)).getText().toString());
		delivering.findViewById(R.id.btn2).performClick();
		assertTrue(TestSupport.shownDialog("确认联系快递员，拨打\n13700000001  ?"));
		// The right button confirms, and the activity starts an ACTION_CALL intent with the
		// courier's number as a tel: URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.dmb_right_btn).performClick();
		Intent dial = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13700000001", dial.getData().toString());
	}

	/** Opens the detail, presses 确认收货, hands the scanner's code back as a scan would, and confirms. */
	private static SupplyOrderDetailActivity scan(Intent detailIntent, String code) throws Exception {
		SupplyOrderDetailActivity detail = Robolectric.buildActivity(SupplyOrderDetailActivity.class, detailIntent)
				.setup().get();
		TextView state = (TextView) detail.findViewById(R.id.order_state);
		// The detail fills its state after loading, so the test waits for the "订单状态" prefix.
		waitFor(() -> state.getText().toString().startsWith("订单状态"));
		assertEquals("订单状态：待收货", state.getText().toString());
		assertEquals("花生油 5L", ((TextView) detail.findViewById(R.id.items_view).findViewById(R.id.item_t1)).getText().toString());
		assertEquals("张店长", ((TextView) detail.findViewById(R.id.shou_user_name)).getText().toString());
		assertEquals("确认收货", ((TextView) detail.findViewById(R.id.btn_commit)).getText().toString());
		detail.findViewById(R.id.btn_commit).performClick();
		// The detail starts the scanner for a result, so the intent is read from the for-result
		// record.
		Intent scanIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scanIntent.getComponent().getClassName());
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent).setup().get();
		// With a calling activity set, handleDecode ends with a result here; in the list test,
		// where none is set, it starts the detail screen instead.
		shadowOf(scanner).setCallingActivity(detail.getComponentName());
		scanner.handleDecode(code);
		// Hands the scanner's result code and intent to the detail as a returning scan would; the
		// detail then asks for confirmation, which the right button gives.
		shadowOf(detail).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		ShadowDialog.getLatestDialog().findViewById(R.id.dmb_right_btn).performClick();
		return detail;
	}

	@Test
	public void scanFromTheListOpensTheOrderAndConfirmsIt() throws Exception {
		SupplyOrderListActivity orders = openOrders().get();
		// The title's right button opens the scanner from the list.
		orders.findViewById(R.id.title_right).performClick();
		Intent scanIntent = shadowOf(orders).getNextStartedActivity();
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent).setup().get();
		// The code names order 702; the scanner starts its detail, which shows the confirm dialog
		// by itself.
		scanner.handleDecode("GYL_MERCHANT_ORDER/702");
		Intent detailIntent = shadowOf(scanner).getNextStartedActivity();
		SupplyOrderDetailActivity detail = Robolectric.buildActivity(SupplyOrderDetailActivity.class, detailIntent)
				.setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dmb_right_btn) != null);
		assertEquals("订单编号：GY201612150002", ((TextView) detail.findViewById(R.id.order_id)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dmb_right_btn).performClick();
		waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("confirm", order(702).get("orderState").getAsString());

		// a second scan of the same code: the order is no longer waiting for receipt
		scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent).setup().get();
		// The same code again: the detail opens and asks for confirmation, but the backend refuses
		// because 702 is already confirmed.
		scanner.handleDecode("GYL_MERCHANT_ORDER/702");
		Robolectric.buildActivity(SupplyOrderDetailActivity.class, shadowOf(scanner).getNextStartedActivity()).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dmb_right_btn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dmb_right_btn).performClick();
		waitFor(() -> "订单不是待收货状态".equals(ShadowToast.getTextOfLatestToast()));
	}
}
