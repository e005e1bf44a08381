/*
 * Opens the order detail screens the way a user does: setUp resets the backend, logs the merchant
 * in and builds MainActivity; page selects a tab of the orders bar and waits for its list to reach
 * the expected row count; open clicks a row's detail link and builds the started activity from its
 * intent. Details load asynchronously, so each test waits for a filled text before reading fields,
 * then checks actions both on screen and in the backend's order records through
 * OrderTabTest.order. tearDown drains answers before destroying the activity and logging out.
 */
package com.brasavo.waimai_business.activity.order;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.confirm;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.list;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.order;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.row;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The detail screens that the orders tab's rows open, and the actions on them. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		// TestSupport.login returns the intent the launcher started, so MainActivity is built just
		// as after a real login, with App.user set.
		controller = Robolectric.buildActivity(MainActivity.class, TestSupport.login("13800000001", "111111")).setup();
		main = controller.get();
		// the tabs load their lists more than once as they open: all answers in before a test acts on them
		TestSupport.waitForAnswers();
	}

	@After
	public void tearDown() throws Exception {
		// the lists keep their adapters in static fields: let this test's answers land before the next test
		TestSupport.waitForAnswers();
		controller.pause().stop().destroy();
		App.logout();
	}

	/** Opens the given tab page's row detail as the program starts it. */
	private <T extends Activity> T open(Class<T> screen, ListView list, int i) {
		// row builds the row through the adapter's getView, so the detail link has its click
		// listener even though the list was never laid out.
		row(list, i).findViewById(R.id.gotoDetail).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private ListView page(String title, Class<? extends android.support.v4.app.Fragment> fragment, int rows) throws Exception {
		// A null title keeps the tab that opens first, which is the new-orders page.
		if (title != null) {
			OrderTabTest.tab(main, title);
		}
		ListView l = list(main, fragment);
		// Lists load asynchronously and more than once, so waiting for the exact count avoids
		// acting on an earlier partial list.
		waitFor(() -> rows(l) == rows);
		return l;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the order's lines (MenuData rows). */
	static String lines(Activity a) {
		StringBuilder sb = new StringBuilder();
		// collect walks the menu layout depth first and appends each TextView's text with a
		// trailing bar, so each line of name, quantity and price reads as in "牛肉饭|1份 x |22.0元|"
		// and one string compares all lines.
		collect(a.findViewById(R.id.layout_menu), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void newOrderDetailShowsTheStoredOrder() throws Exception {
		ListView fresh = page(null, HaveOrderFragment.class, 3);
		HaveOrderDetailActivity d = open(HaveOrderDetailActivity.class, fresh, 1);
		// The detail fetches its order after setup, so its fields stay empty until the answer
		// lands; waiting on pay_money avoids reading blanks.
		waitFor(() -> text(d, R.id.pay_money).length() > 0);
		// The amounts agree: 35 for the items minus 3.0 of coupons gives 32 to pay.
		assertEquals("32元", text(d, R.id.pay_money));
		assertEquals("35元", text(d, R.id.vegetable_sum_money));
		assertEquals("3.0元", text(d, R.id.coupons));
		assertEquals("吴九", text(d, R.id.Consignee));
		assertEquals("202611300007", text(d, R.id.order_number));
		assertEquals("牛肉饭|1份 x |22.0元|柠檬茶|1份 x |6.0元|", lines(d));
	}

	@Test
	public void inProcessDetailRefusesARefundAndUrges() throws Exception {
		ListView handling = page("处理中", HandleFragment.class, 2);
		HandleOrderDetailListActivity refund = open(HandleOrderDetailListActivity.class, handling, 0);
		waitFor(() -> text(refund, R.id.tv_origin).length() > 0);
		assertEquals("订单状态:申请退款", text(refund, R.id.order_state));
		assertEquals("23元", text(refund, R.id.tv_origin));
		assertEquals("鸡腿饭|1份 x |18.0元|", lines(refund));
		// For an order with a refund request, this button refuses the refund; after confirming,
		// the screen finishes and the backend's rstate becomes norefund.
		refund.findViewById(R.id.layout_cancle).performClick();
		confirm();
		waitFor(refund::isFinishing);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals("norefund", order(504).get("rstate").getAsString());

		// The second in-process row is an accepted order, for which the same button urges instead;
		// afterwards it loses its click listener, so it cannot urge twice.
		HandleOrderDetailListActivity urge = open(HandleOrderDetailListActivity.class, handling, 1);
		waitFor(() -> text(urge, R.id.tv_origin).length() > 0);
		assertEquals("订单状态:已接单", text(urge, R.id.order_state));
		urge.findViewById(R.id.layout_cancle).performClick();
		confirm();
		waitFor(() -> "订单已加急".equals(text(urge, R.id.tv_refuse)));
		assertEquals("订单已加急", text(urge, R.id.tv_refuse));
		assertTrue(order(503).get("urgent_time").getAsLong() > 0);
		assertFalse(urge.findViewById(R.id.layout_cancle).hasOnClickListeners());
	}

	@Test
	public void refusingARefundThatWasAlreadyAgreedFails() throws Exception {
		ListView handling = page("处理中", HandleFragment.class, 2);
		HandleOrderDetailListActivity refund = open(HandleOrderDetailListActivity.class, handling, 0);
		waitFor(() -> text(refund, R.id.tv_origin).length() > 0);
		// agreed from the list meanwhile
		row(handling, 0).findViewById(R.id.btn_right).performClick();
		confirm();
		waitFor(() -> rows(handling) == 1);

		refund.findViewById(R.id.layout_cancle).performClick();
		confirm();
		// No toast or close can be awaited for a refusal, so all answers are drained before
		// asserting nothing changed.
		TestSupport.waitForAnswers();
		assertFalse(refund.isFinishing());
		assertEquals("berefund", order(504).get("rstate").getAsString());
	}

	@Test
	public void finishedDetailRefundsOnce() throws Exception {
		ListView finished = page("已完成", FinishFragment.class, 10);
		FinishOrderDetailListActivity d = open(FinishOrderDetailListActivity.class, finished, 0);
		waitFor(() -> text(d, R.id.tv_origin).length() > 0);
		assertEquals("22元", text(d, R.id.tv_origin));
		assertEquals("订单状态:待评价", text(d, R.id.order_state));
		assertEquals("牛肉饭|1份 x |22.0元|", lines(d));
		// No confirmation dialog here: the click sends the refund directly, and on success the
		// button is hidden.
		d.findViewById(R.id.layout_cancle).performClick();
		waitFor(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.layout_cancle).getVisibility());
		assertEquals("berefund", order(505).get("rstate").getAsString());

		ShadowToast.reset();
		// Reopening the same row after the refund: the backend now refuses, a toast says so, and
		// the button stays visible, so it is hidden only on success.
		FinishOrderDetailListActivity again = open(FinishOrderDetailListActivity.class, finished, 0);
		again.findViewById(R.id.layout_cancle).performClick();
		waitFor(() -> "该订单不能退款".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该订单不能退款", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_cancle).getVisibility());
	}
}
