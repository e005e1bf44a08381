/*
 * Runs the unpaid and cancelled order lists inside a bare FragmentActivity and checks both what
 * their rows show and what their buttons change in the test backend. show adds a fragment and
 * waits until its list holds the expected rows and every answer is in. The tests then press row
 * buttons, confirm through OrderTabTest.confirm, and read orders back with OrderTabTest.order.
 * Detail screens are built from the intent that the host recorded, and each one waits for its own
 * answer before its fields are read.
 */
package com.brasavo.waimai_business.activity.order;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.confirm;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.order;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.row;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.rows;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The unpaid and cancelled order lists and their detail screens, which nothing in the program starts: the host does. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidAndCancelledOrdersTest {

	/**
	 * A plain FragmentActivity with no layout of its own; fragments go into android.R.id.content.
	 */
	private FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		// Only the login state is needed here; the intent that login returns is not used.
		TestSupport.login("13800000001", "111111");
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// the lists keep their adapters in static fields: let this test's answers land before the next test
		TestSupport.waitForAnswers();
		App.logout();
	}

	private ListView show(Fragment page, int rows) throws Exception {
		// commitNow runs the transaction at once, so the fragment's view exists on the next line;
		// with a plain commit, getView() could still be null there.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		// Rows are counted on the inner ListView of the pull-to-refresh wrapper.
		ListView list = ((MyPullToRefreshView) page.getView().findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> rows(list) == rows);
		// the page loads its list more than once as it opens: all answers in before the test acts on its rows
		TestSupport.waitForAnswers();
		assertEquals(rows, rows(list));
		return list;
	}

	@Test
	public void unpaidOrdersAreCancelledOrTurnedIntoPhoneOrders() throws Exception {
		// Two unpaid orders are listed: row 0 has pay id 201612170001, which the backend holds as
		// order 501.
		ListView unpaid = show(new UnpayOrderFragment(), 2);
		assertEquals("201612170001", text(row(unpaid, 0), R.id.orderId));
		row(unpaid, 0).findViewById(R.id.btn_right).performClick();
		confirm();
		// The list reloads after the cancel; one remaining row means the cancelled order has
		// dropped out.
		waitFor(() -> rows(unpaid) == 1);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals("cancel", order(501).get("state").getAsString());

		// With the first order gone, row 0 is the order that was row 1, order 510, and the left
		// button sets its order_type to mobile and its state to pay.
		row(unpaid, 0).findViewById(R.id.btn_left).performClick();
		confirm();
		waitFor(() -> rows(unpaid) == 0);
		assertEquals("mobile", order(510).get("order_type").getAsString());
		assertEquals("pay", order(510).get("state").getAsString());
	}

	@Test
	public void unpaidOrderDetailCancelsOnceAndFailsTheSecondTime() throws Exception {
		// Row 1 here is order 510, the order whose state is checked after the cancel below.
		ListView unpaid = show(new UnpayOrderFragment(), 2);
		row(unpaid, 1).findViewById(R.id.gotoDetail).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(UnpayOrderDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail loads from its own answer, which is why the wait on tv_origin comes before
		// any field is read.
		UnpayOrderDetailActivity d = Robolectric.buildActivity(UnpayOrderDetailActivity.class, open).setup().get();
		waitFor(() -> OrderDetailTest.text(d, R.id.tv_origin).length() > 0);
		assertEquals("23元", OrderDetailTest.text(d, R.id.tv_origin));
		assertEquals("陈二", OrderDetailTest.text(d, R.id.tv_userrealname));
		assertEquals("鸡腿饭|1份 x |18.0元|", OrderDetailTest.lines(d));
		// A second screen for the same order is built before the first one cancels, so its later
		// cancel acts on an order that is already cancelled.
		UnpayOrderDetailActivity second = Robolectric.buildActivity(UnpayOrderDetailActivity.class, open).setup().get();

		assertEquals("取消订单", ((TextView) d.findViewById(R.id.layout_pay).findViewById(R.id.tv_bottom)).getText().toString());
		d.findViewById(R.id.layout_pay).performClick();
		confirm();
		// A successful cancel finishes the screen; isFinishing is polled because the answer
		// arrives asynchronously.
		waitFor(d::isFinishing);
		assertEquals("cancel", order(510).get("state").getAsString());

		second.findViewById(R.id.layout_pay).performClick();
		confirm();
		// The second cancel fails in the backend, so that screen shows the error toast and stays
		// open.
		waitFor(() -> "取消异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消异常", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	@Test
	public void cancelledOrdersListAndOpenTheirDetail() throws Exception {
		// The state text of row 0 carries a refund note next to the cancelled state.
		ListView cancelled = show(new CancelFragment(), 2);
		assertEquals("已取消(已退款)", text(row(cancelled, 0), R.id.tv_state));
		assertEquals("202611200009", text(row(cancelled, 1), R.id.orderId));
		row(cancelled, 0).findViewById(R.id.gotoDetail).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(CancelOrderDetailListActivity.class.getName(), open.getComponent().getClassName());
		// Opened from row 0's detail link with the intent the host recorded; its total and state
		// come from the order's own answer.
		CancelOrderDetailListActivity d = Robolectric.buildActivity(CancelOrderDetailListActivity.class, open).setup().get();
		waitFor(() -> OrderDetailTest.text(d, R.id.tv_origin).length() > 0);
		assertEquals("11元", OrderDetailTest.text(d, R.id.tv_origin));
		assertEquals("订单状态:已放弃", OrderDetailTest.text(d, R.id.order_state));
		assertEquals("柠檬茶|1份 x |6.0元|", OrderDetailTest.lines(d));
	}
}
