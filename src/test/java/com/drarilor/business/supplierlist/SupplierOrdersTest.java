/*
 * Drives the supplier's main screen through its order lists. The in-hand and finished lists load
 * from the reset backend, a row opens the detail screen, delivery is started and a ticket is
 * printed to the bound printer. The backend's stored order state is then checked. setUp binds the
 * printer, logs the supplier in and builds the main screen from the intent the login returns.
 * tearDown waits for answers and destroys that screen before logging out. The public static
 * helpers walk view trees for text and dialog buttons and are imported by the other test classes.
 */
package com.drarilor.business.supplierlist;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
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

/** The supplier's orders tab: the two lists, the detail, start of delivery and the printed ticket. */
@RunWith(RobolectricTestRunner.class)
public class SupplierOrdersTest {

	/**
	 * The controller is kept so tearDown can drive the screen through pause, stop and destroy.
	 * main is only the activity it holds.
	 */
	private ActivityController<SuplierMainActivity> mainScreen;
	private SuplierMainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		// The printer is bound before the screen starts, so the print buttons have a target and
		// printed can read the ticket back.
		TestSupport.bindPrinter();
		// login returns the intent the app would start next. The main screen is built from it so
		// that it receives the same extras.
		Intent next = TestSupport.login("13800000003", "333333");
		mainScreen = Robolectric.buildActivity(SuplierMainActivity.class, next).setup();
		main = mainScreen.get();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		// the main screen closes before the log-out, as the app's own log-out does
		mainScreen.pause().stop().destroy();
		App.logout();
	}

	/** The texts of a list row as the list shows it. */
	public static String rowText(ListView list, int position) {
		// Header views occupy the first adapter positions, so the data position is shifted by the
		// header count: with one header, row 0 is adapter item 1. A null convertView makes the
		// adapter build a fresh row from its current data.
		View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
		return texts(row);
	}

	/**
	 * Depth-first walk that appends each TextView's text plus a space, in child order. Views that
	 * are neither TextView nor ViewGroup add nothing, so two labels reading a and b give "a b ".
	 */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Presses the button with this text in the dialog shown last. */
	public static void clickDialogButton(String text) {
		// Robolectric records the most recent dialog shown. The button text must match exactly,
		// and no dialog or no matching button ends in an exception that fails the test.
		Dialog d = ShadowDialog.getLatestDialog();
		Button b = findButton(d.getWindow().getDecorView(), text);
		b.performClick();
	}

	/**
	 * Returns the first Button, in depth-first order, whose text equals the given text, or null
	 * when none does.
	 */
	private static Button findButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Scans the backend's supplyOrders array at call time and returns the element with this id, or
	 * null. Because the backend is read on each call, the result reflects what the app's requests
	 * wrote.
	 */
	static JsonObject supplyOrder(int id) throws Exception {
		for (JsonElement e : backend().getAsJsonArray("supplyOrders")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void listsOpenDetailStartDeliveryAndPrint() throws Exception {
		// Both lists load asynchronously. The wait holds until the counts the reset backend seeds
		// for this account are present: two in hand and four finished.
		waitFor(() -> SupplyHandlerFragment.adapter.getCount() == 2 && SupplyFinishFragment.adapter.getCount() == 4);
		// The fragments expose their list views as static fields, and getRefreshableView yields
		// the ListView inside.
		ListView handling = SupplyHandlerFragment.listView.getRefreshableView();
		ListView finished = SupplyFinishFragment.listView.getRefreshableView();
		assertEquals(2, SupplyHandlerFragment.adapter.getCount());
		assertTrue(rowText(handling, 0), rowText(handling, 0).contains("GY201612150002"));
		assertTrue(rowText(handling, 0), rowText(handling, 0).contains("配送中(已付款)"));
		assertTrue(rowText(handling, 1).contains("GY201612150001"));
		assertTrue(rowText(handling, 1).contains("已接单(已付款)"));
		assertTrue(rowText(finished, 0).contains("取消订单"));
		assertTrue(rowText(finished, 1).contains("已完成"));

		// open the paid order
		View row = handling.getAdapter().getView(1 + handling.getHeaderViewsCount(), null, handling);
		// Robolectric records the started intent instead of launching the screen, so the test
		// builds DetailActivity from that intent itself.
		row.performClick();
		Intent detailIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
		View content = detail.findViewById(R.id.scrollview);
		// The scroll view becomes visible only once the order has loaded, so its visibility serves
		// as the load signal.
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals("订单状态 : 付款成功", text(detail, R.id.orderState));
		assertEquals("NO : GY201612150001", text(detail, R.id.payId));
		assertEquals("153.00元", text(detail, R.id.origin));
		assertTrue(texts(detail.findViewById(R.id.ll_info)).contains("好味快餐"));

		// start the delivery
		detail.findViewById(R.id.bnt_distribution1).performClick();
		// Starting delivery first shows a confirmation dialog, and the request is sent only when
		// its confirm button is pressed.
		clickDialogButton("确定");
		waitFor(() -> "配送中".equals(text(detail, R.id.orderState)));
		assertEquals("配送中", text(detail, R.id.orderState));
		// After the state changes, the start-delivery button is gone from the detail screen.
		assertEquals(View.GONE, detail.findViewById(R.id.bnt_distribution1).getVisibility());
		// Order 701 is the paid order opened above. Its state must read delivery in the backend
		// itself, not only on screen.
		assertEquals("delivery", supplyOrder(701).get("orderState").getAsString());

		// print the ticket
		detail.findViewById(R.id.bnt_print1).performClick();
		clickDialogButton("确定");
		// Polls the printed output until the expected closing text shows up; only then is the
		// whole ticket checked.
		waitFor(() -> printed().contains("扫描二维码收货"));
		String ticket = printed();
		assertTrue(ticket, ticket.contains("GY201612150001"));
		assertTrue(ticket, ticket.contains("东北大米"));
		assertTrue(ticket, ticket.contains("花生油"));
	}

	@Test
	public void staleListStartingDeliveryAgainIsRefusedAndRowPrints() throws Exception {
		waitFor(() -> SupplyHandlerFragment.adapter.getCount() == 2);
		ListView handling = SupplyHandlerFragment.listView.getRefreshableView();
		// another device started the delivery meanwhile: the shown row still offers it
		DetailActivity other = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("id", 701L)).setup().get();
		waitFor(() -> other.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		// distributionClick is called directly on a second detail screen for order 701. This
		// changes the backend while the main screen's list keeps the rows it loaded earlier.
		other.distributionClick(701, other.findViewById(R.id.bnt_distribution1));
		waitFor(() -> "配送中".equals(text(other, R.id.orderState)));

		// The row is rebuilt from adapter data loaded before that change, so it still offers to
		// start delivery.
		View row = handling.getAdapter().getView(1 + handling.getHeaderViewsCount(), null, handling);
		row.findViewById(R.id.bnt_distribution).performClick();
		clickDialogButton("确定");
		// A second start for an order already in delivery is answered with the failure toast, and
		// the stored state stays delivery.
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		assertEquals("delivery", supplyOrder(701).get("orderState").getAsString());

		// Printing still works from the stale row, and the ticket carries the order number and the
		// delivery remark.
		row.findViewById(R.id.bnt_print).performClick();
		clickDialogButton("确定");
		waitFor(() -> printed().contains("扫描二维码收货"));
		assertTrue(printed(), printed().contains("订单号:GY201612150001"));
		assertTrue(printed(), printed().contains("收货地址:一楼"));
	}

	@Test
	public void unknownOrderKeepsTheDetailHidden() throws Exception {
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("id", 9999L)).setup().get();
		// idleFor lets 1.5 seconds pass so that any answer would have arrived. waitFor cannot be
		// used here because nothing is expected to change.
		TestSupport.idleFor(1500);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.scrollview).getVisibility());
	}

	/**
	 * Any exception while reading the printer output becomes an empty string. waitFor then keeps
	 * polling instead of failing while nothing has been printed yet.
	 */
	private static String printed() {
		try {
			return TestSupport.printed();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Casts the found view to TextView, so an id naming another kind of view throws
	 * ClassCastException.
	 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
