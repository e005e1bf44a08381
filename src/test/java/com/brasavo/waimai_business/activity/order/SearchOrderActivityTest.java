/*
 * Drives the order search screen the way a user reaches it: setUp logs in, opens the orders tab's
 * menu and its search entry, and builds SearchOrderActivity from the intent that MainActivity
 * started. Each test types a value, presses search, waits for the asynchronous answer to fill the
 * list, and then reads rows or clicks them. The helpers payId and click address a result by its
 * index, shifted by one adapter position, and click reads what it started from the shadow's queue
 * of started intents.
 */
package com.brasavo.waimai_business.activity.order;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Order search, opened from the orders tab's menu: results by value, each opening the detail of its state. */
@RunWith(RobolectricTestRunner.class)
public class SearchOrderActivityTest {

	/**
	 * Kept so that tearDown can take MainActivity through pause, stop and destroy; the search
	 * screen is built without a kept controller and is left as it is.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private SearchOrderActivity search;
	private ListView results;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		// login returns the intent that MainActivity is built from, and setup() runs the activity
		// through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class, TestSupport.login("13800000001", "111111")).setup();
		main = controller.get();
		OrderTabTest.tab(main, R.id.home_tabView, "订单");
		OrderTabTest.ordersTab(main, R.id.title_right_img).performClick();
		OrderTabTest.shown(R.id.order_dialog_search).performClick();
		// getNextStartedActivity also removes the intent from the queue, so later reads only see
		// screens started after this one.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchOrderActivity.class.getName(), open.getComponent().getClassName());
		search = Robolectric.buildActivity(SearchOrderActivity.class, open).setup().get();
		// Results are read from the inner ListView that the pull-to-refresh wrapper holds, not
		// from the wrapper itself.
		results = ((PullToRefreshBase<ListView>) search.findViewById(R.id.listview)).getRefreshableView();
	}

	@After
	public void tearDown() throws Exception {
		// the lists keep their adapters in static fields: let this test's answers land before the next test
		TestSupport.waitForAnswers();
		controller.pause().stop().destroy();
		App.logout();
	}

	private void find(String value) {
		((EditText) search.findViewById(R.id.et_search)).setText(value);
		search.findViewById(R.id.tv_search).performClick();
	}

	/**
	 * Result i is read at adapter position i + 1 because position 0 is not a result row; getView
	 * with no recycled view builds a fresh row from the adapter's data.
	 */
	private String payId(int i) {
		return ((TextView) results.getAdapter().getView(i + 1, null, results).findViewById(R.id.tv_payNum)).getText().toString();
	}

	/** Clicks result i and returns the screen it starts (null if none). */
	private Intent click(int i) {
		// Uses the same i + 1 position as payId, so click(0) opens the row whose pay id payId(0)
		// returns.
		results.performItemClick(results.getAdapter().getView(i + 1, null, results), i + 1, 0);
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void findsOrdersByValueAndOpensTheDetailOfTheirState() throws Exception {
		find("幸福路1");
		// The search answer arrives asynchronously, so the count is polled before any row is read.
		waitFor(() -> rows(results) == 3);
		assertEquals(3, rows(results));
		// The three matches are listed with the larger pay id first: 202611300007, then
		// 202611290010, then 202611200009.
		assertEquals("202611300007", payId(0));
		assertEquals("202611290010", payId(1));
		assertEquals("202611200009", payId(2));
		Intent detail = click(0);
		assertEquals(HaveOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(507, detail.getIntExtra("orderId", -1));
		// an unpaid or cancelled order has no detail screen here
		assertNull(click(1));

		// A full pay id also works as the search value, and the new search replaces the three
		// earlier rows with one.
		find("201612170003");
		waitFor(() -> rows(results) == 1);
		assertEquals("201612170003", payId(0));
		Intent handling = click(0);
		assertEquals(HandleOrderDetailListActivity.class.getName(), handling.getComponent().getClassName());
		HandleOrderDetailListActivity d = Robolectric.buildActivity(HandleOrderDetailListActivity.class, handling).setup().get();
		// The handling detail fills its fields from a request of its own, so tv_origin stays empty
		// until that answer lands.
		waitFor(() -> OrderDetailTest.text(d, R.id.tv_origin).length() > 0);
		assertEquals("34元", OrderDetailTest.text(d, R.id.tv_origin));
	}

	@Test
	public void anEmptyValueIsNotSearchedAndAnUnknownOneFindsNothing() throws Exception {
		find("  ");
		// A value made only of spaces is refused on the spot with a toast.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// The pause gives any request that went out time to answer, so the zero below means
		// nothing came back, not that an answer is still pending.
		TestSupport.idleFor(300);
		assertEquals(0, rows(results));

		find("不存在的订单");
		// Waiting for all answers makes the zero a real empty result rather than one still in
		// flight.
		TestSupport.waitForAnswers();
		assertEquals(0, rows(results));
	}

	@Test
	public void loadingMoreAtTheEndKeepsTheResults() throws Exception {
		find("139");
		// With 139 the first answer brings ten rows, a full page.
		waitFor(() -> rows(results) == 10);
		String first = payId(0);
		// a full page: the list tells its listener that its last row came into view, which asks for the next page
		int all = results.getAdapter().getCount();
		((MyPullToRefreshView) search.findViewById(R.id.listview)).onScroll(results, 0, all, all);
		TestSupport.waitForAnswers();
		// After the load-more answer the count is still 10 and row 0 keeps its pay id, so that
		// answer neither clears nor reorders the first page.
		assertEquals(10, rows(results));
		assertEquals(first, payId(0));
	}
}
