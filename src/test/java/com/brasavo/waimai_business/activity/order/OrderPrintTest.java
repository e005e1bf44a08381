/*
 * Tests receipt printing with a printer bound through TestSupport.bindPrinter before MainActivity
 * starts: one path is a row button in the in-process list, the other the new-order broadcast that
 * MainActivity registers for. printed returns the printer's accumulated text, and printedWhen
 * polls until a marker appears often enough and the text ends with the ticket's closing line, so
 * no test reads a half-written ticket. The backend's jpushLogs records show whether the broadcast
 * path reported back.
 */
package com.brasavo.waimai_business.activity.order;

import static com.brasavo.waimai_business.TestSupport.printed;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.confirm;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.list;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.row;
import static com.brasavo.waimai_business.activity.order.OrderTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Receipts: the print button of the in-process list and the new-order broadcast, on the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderPrintTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		// Bound before the activity is built, so the printer is available when the first print
		// starts.
		TestSupport.bindPrinter();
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

	private static int count(String text, String part) {
		// A limit of -1 keeps trailing empty pieces, so pieces minus one equals the occurrences
		// even when the text ends with the part; quote makes it literal: "a|b|" split on "|" gives
		// 3 pieces, count 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private static String printedWhen(String part, int times) throws Exception {
		waitFor(() -> {
			try {
				// Requiring the closing line as well as the count waits until the last ticket is
				// complete, not just begun.
				return count(printed(), part) >= times && printed().trim().endsWith("客服热线:4000-000-000");
			} catch (Exception e) {
				// A failure inside printed is turned into an AssertionError so the polling fails
				// the test.
				throw new AssertionError(e);
			}
		});
		return printed();
	}

	@Test
	public void printButtonOfAnOrderInProcessPrintsItsTicket() throws Exception {
		OrderTabTest.tab(main, "处理中");
		ListView handling = list(main, HandleFragment.class);
		waitFor(() -> rows(handling) == 2);
		// On the accepted in-process row, the right button prints; the confirmation dialog must be
		// accepted before the ticket is sent.
		row(handling, 1).findViewById(R.id.btn_right).performClick();
		confirm();
		String ticket = printedWhen("订单号:201612170003", 1);
		assertTrue(ticket, ticket.contains("外卖      排号:3"));
		assertTrue(ticket, ticket.contains("牛肉饭"));
		assertTrue(ticket, ticket.contains("柠檬茶"));
		assertTrue(ticket, ticket.contains("￥22"));
		assertTrue(ticket, ticket.contains("打包费:"));
		assertTrue(ticket, ticket.contains("￥34"));
		assertTrue(ticket, ticket.contains("用户:王五"));
		assertTrue(ticket, ticket.contains("店铺地址:幸福路1号"));
	}

	@Test
	public void newOrderBroadcastPrintsTheOrderAsOftenAsAskedAndReportsBack() throws Exception {
		// the app's own broadcast: its receiver is not exported to other apps
		for (ShadowApplication.Wrapper w : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			// Only receivers for NEWORDERID are checked, and the flags are masked so other flags
			// may be set alongside.
			if (w.intentFilter.hasAction(MainActivity.NEWORDERID)) {
				assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
			}
		}
		// printCount arrives as the string "2" and the order is expected to print that many times;
		// jpushLogId names the log record whose isFeedBack must become 1.
		main.sendBroadcast(new Intent(MainActivity.NEWORDERID).putExtra("orderId", "507").putExtra("printCount", "2")
				.putExtra("jpushLogId", "9002"));
		String tickets = printedWhen("订单号:202611300007", 2);
		assertEquals(2, count(tickets, "订单号:202611300007"));
		assertEquals(2, count(tickets, "优惠券抵扣:"));
		assertEquals(2, count(tickets, "￥32"));
		waitFor(() -> feedBack(9002) == 1);
		assertEquals(1, feedBack(9002));
	}

	@Test
	public void newOrderBroadcastOfAnUnknownOrderPrintsNothing() throws Exception {
		main.sendBroadcast(new Intent(MainActivity.NEWORDERID).putExtra("orderId", "999").putExtra("printCount", "1")
				.putExtra("jpushLogId", "9002"));
		waitFor(() -> "获取订单信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取订单信息失败！", ShadowToast.getTextOfLatestToast());
		TestSupport.idleFor(300);
		// An empty printed text proves no ticket started, and isFeedBack staying 0 shows no report
		// went back when the order could not be fetched.
		assertEquals("", printed());
		assertEquals(0, feedBack(9002));
	}

	/**
	 * Wraps feedBackOf so it can be called inside a waitFor condition.
	 */
	private static int feedBack(int log) {
		try {
			return feedBackOf(log);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int feedBackOf(int log) throws Exception {
		// A missing log id fails the test instead of returning 0, so 0 always means the record
		// exists and was not marked.
		for (JsonElement e : TestSupport.backend().getAsJsonArray("jpushLogs")) {
			if (e.getAsJsonObject().get("id").getAsInt() == log) {
				return e.getAsJsonObject().get("isFeedBack").getAsInt();
			}
		}
		throw new AssertionError("no log " + log);
	}
}
