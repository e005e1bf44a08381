package com.brasavo.waimai_business.activity.order;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The orders tab of the main screen: the lists by state, paging, and the actions of the list rows. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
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

	/** The list of the orders tab page that shows this fragment class. */
	static ListView list(FragmentActivity activity, Class<? extends Fragment> page) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.getView() != null) {
				return ((MyPullToRefreshView) f.getView().findViewById(R.id.listview)).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row as the list's adapter draws it (with its buttons wired). */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Presses "确定" on the confirmation dialog that is showing. */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.button2).performClick();
	}

	static JsonObject order(int id) throws Exception {
		for (JsonElement e : TestSupport.backend().getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no order " + id);
	}

	/** Clicks the tab of the orders tab bar with this title. */
	private void tab(String title) {
		tab(main, title);
	}

	static void tab(android.app.Activity main, String title) {
		tab(main, R.id.order_tab_viewpager, title);
	}

	/** Clicks the tab with this title of the tab bar with this id. */
	public static void tab(android.app.Activity main, int bar, String title) {
		assertTrue(click(main.findViewById(bar), title));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the page reloads its list: its answer lands before the test acts on the rows
		try {
			TestSupport.waitForAnswers();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean click(View v, String title) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = ((ViewGroup) v).getChildAt(i);
				if (c instanceof TextView && title.equals(((TextView) c).getText().toString())) {
					View tab = c;
					while (!tab.hasOnClickListeners()) {
						tab = (View) tab.getParent();
					}
					return tab.performClick();
				}
				if (click(c, title)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The view with this id in any window that shows now (activities, popups). */
	public static View shown(int id) throws Exception {
		Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
		List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	public static View shownOrNull(int id) {
		try {
			return shown(id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A view of the orders tab (the other tabs have title bars with the same ids). */
	public static View ordersTab(MainActivity main, int id) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof OrderFragment) {
				return f.getView().findViewById(id);
			}
		}
		throw new AssertionError("no orders tab");
	}

	@Test
	public void listsTheStoredOrdersOfEachStateAndPages() throws Exception {
		ListView fresh = list(main, HaveOrderFragment.class);
		waitFor(() -> rows(fresh) == 3);
		assertEquals(3, rows(fresh));
		View first = row(fresh, 0);
		assertEquals("201612170002", text(first, R.id.orderId));
		assertEquals("42", text(first, R.id.money));
		assertEquals("待接单(已付款)", text(first, R.id.tv_state));
		assertEquals("202611300008", text(row(fresh, 2), R.id.orderId));

		tab("处理中");
		ListView handling = list(main, HandleFragment.class);
		waitFor(() -> rows(handling) == 2);
		assertEquals("申请退款(已付款)", text(row(handling, 0), R.id.tv_state));
		assertEquals("已接单(已付款)", text(row(handling, 1), R.id.tv_state));

		tab("已完成");
		ListView finished = list(main, FinishFragment.class);
		waitFor(() -> rows(finished) == 10);
		assertEquals(10, rows(finished));
		// the last row comes into view: the next page follows
		finished.setSelection(9);
		finished.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		finished.layout(0, 0, 480, 800);
		waitFor(() -> rows(finished) == 11);
		assertEquals(11, rows(finished));
		assertEquals("202611010011", text(row(finished, 10), R.id.orderId));
	}

	@Test
	public void acceptAndRefuseMoveTheOrders() throws Exception {
		ListView fresh = list(main, HaveOrderFragment.class);
		waitFor(() -> rows(fresh) == 3);
		row(fresh, 0).findViewById(R.id.btn_right).performClick();
		confirm();
		waitFor(() -> rows(fresh) == 2);
		assertEquals("accept", order(502).get("state").getAsString());
		assertEquals(2, rows(fresh));
		assertEquals("202611300007", text(row(fresh, 0), R.id.orderId));

		row(fresh, 1).findViewById(R.id.btn_left).performClick();
		confirm();
		waitFor(() -> rows(fresh) == 1);
		assertEquals("cancel", order(508).get("state").getAsString());

		tab("处理中");
		ListView handling = list(main, HandleFragment.class);
		waitFor(() -> rows(handling) == 3);
		assertEquals(3, rows(handling));
		assertEquals("201612170002", text(row(handling, 2), R.id.orderId));
	}

	@Test
	public void refundDecisionsAndUrgingInProcess() throws Exception {
		tab("处理中");
		ListView handling = list(main, HandleFragment.class);
		waitFor(() -> rows(handling) == 2);
		View refund = row(handling, 0);
		assertEquals("确定退款", ((TextView) refund.findViewById(R.id.btn_right)).getText().toString());
		refund.findViewById(R.id.btn_right).performClick();
		confirm();
		waitFor(() -> rows(handling) == 1);
		assertEquals("berefund", order(504).get("rstate").getAsString());
		assertEquals("cancel", order(504).get("state").getAsString());

		View urge = row(handling, 0);
		assertEquals("加急订单", ((TextView) urge.findViewById(R.id.btn_left)).getText().toString());
		urge.findViewById(R.id.btn_left).performClick();
		confirm();
		waitFor(() -> "订单已加急".equals(((TextView) row(handling, 0).findViewById(R.id.btn_left)).getText().toString()));
		assertTrue(order(503).get("urgent_time").getAsLong() > 0);
		View urged = row(handling, 0);
		assertEquals("订单已加急", ((TextView) urged.findViewById(R.id.btn_left)).getText().toString());
		assertEquals("已接单(已付款) 已加急", text(urged, R.id.tv_state));
	}

	@Test
	public void acceptingAnOrderTwiceFailsTheSecondTime() throws Exception {
		ListView fresh = list(main, HaveOrderFragment.class);
		waitFor(() -> rows(fresh) == 3);
		View first = row(fresh, 0);
		first.findViewById(R.id.btn_right).performClick();
		confirm();
		// pressed again before the list has changed: the order is no longer new
		first.findViewById(R.id.btn_right).performClick();
		confirm();
		waitFor(() -> ShadowToast.showedToast("处理失败") && ShadowToast.showedToast("处理成功"));
		assertTrue(ShadowToast.showedToast("处理失败"));
		assertEquals("accept", order(502).get("state").getAsString());
		waitFor(() -> rows(fresh) == 2);
		assertEquals(2, rows(fresh));
	}
}
