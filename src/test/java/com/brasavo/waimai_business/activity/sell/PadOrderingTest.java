/*
 * Tests the ordering pad screens against a backend reset before each test, after
 * TestSupport.login. The first test takes an order of one dish on Down_OrdersActivity and follows
 * it into the backend's orders, the pad's queue, a cooking start and the dispatch console's list.
 * The second test sells out the chosen dish on ProductListActivity between choosing and
 * confirming, and expects a refusal with no order added. Both count the backend's orders before
 * the action, so a new order is looked for at that index. After each test it waits for answers,
 * stops the timers and logs out.
 */
package com.brasavo.waimai_business.activity.sell;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the ordering pad takes a customer's order, which then stands in the backend, the kitchen and the dispatch lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PadScreens.PAD)
public class PadOrderingTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		PadScreens.stopTimers();
		App.logout();
	}

	/**
	 * Read afresh on each call, since the screens change the backend's JSON as their requests
	 * answer.
	 */
	private static JsonArray orders() throws Exception {
		return TestSupport.backend().getAsJsonArray("orders");
	}

	@Test
	public void anOrderTakenOnThePadGoesToTheKitchenAndTheDispatchList() throws Exception {
		TestSupport.login("13800000002", "222222");
		Down_OrdersActivity pad = PadScreens.show(Down_OrdersActivity.class);
		// Both the product grid and the shop name load asynchronously; the tap below needs the
		// grid's rows.
		waitFor(() -> PadScreens.rows(pad, R.id.gv).contains("鸡腿饭") && "连锁总店".equals(PadScreens.text(pad, R.id.shopname)));
		// The count before ordering: the new order is expected at index before, appended after the
		// seeded ones.
		int before = orders().size();

		PadScreens.tap(pad, R.id.gv, "鸡腿饭");
		assertEquals("鸡腿饭", PadScreens.text(pad, R.id.lblproductname));
		pad.findViewById(R.id.btnok).performClick();
		waitFor(() -> "下单成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, orders().size());
		JsonObject made = orders().get(before).getAsJsonObject();
		// The total of one of the tapped dish, which the console row later shows as ￥18x1.
		assertEquals("18", made.get("totalMoney").getAsString());
		assertEquals("pay", made.get("state").getAsString());
		assertEquals("notstart", made.get("cook_code").getAsString());

		// its number waits in the pad's queue; a tap starts the cooking
		String number = made.get("order_num").getAsString();
		// Leaving the order form shows the queue list that the next wait reads.
		pad.findViewById(R.id.btn_exit).performClick();
		waitFor(() -> PadScreens.rows(pad, R.id.lv_menu).contains(number));
		String[] queue = PadScreens.rows(pad, R.id.lv_menu).split("\n");
		android.widget.ListView list = (android.widget.ListView) pad.findViewById(R.id.lv_menu);
		// Each line's index in the split rows is the position passed to performItemClick.
		for (int i = 0; i < queue.length; i++) {
			if (queue[i].contains(number)) {
				list.performItemClick(null, i, i);
			}
		}
		waitFor(() -> "启动制作！".equals(ShadowToast.getTextOfLatestToast()));
		// The queue tap moves the order's cook_code from notstart to start.
		assertEquals("start", orders().get(before).getAsJsonObject().get("cook_code").getAsString());

		// the dispatch console lists it among the paid orders not yet printed
		BaseFragment console = PadScreens.show(BaseFragment.class);
		// The console row shows pay_id from its ninth character on; the '|' that rows appends
		// marks where that field ends.
		String tail = made.get("pay_id").getAsString().substring(8);
		waitFor(() -> PadScreens.rows(console, R.id.lv_orderall).contains(tail + "|"));
		assertTrue(PadScreens.rows(console, R.id.lv_orderall).contains("鸡腿饭   ￥18x1"));
	}

	@Test
	public void aDishSoldOutMeanwhileIsRefused() throws Exception {
		TestSupport.login("13800000002", "222222");
		Down_OrderActivity pad = PadScreens.show(Down_OrderActivity.class);
		waitFor(() -> PadScreens.rows(pad, R.id.gv).contains("牛肉饭"));
		PadScreens.tap(pad, R.id.gv, "牛肉饭");
		assertEquals("牛肉饭", PadScreens.text(pad, R.id.lblproductname));

		// meanwhile the dish is sold out on the product list
		ProductListActivity products = PadScreens.show(ProductListActivity.class);
		waitFor(() -> PadScreens.rows(products, R.id.gv).contains("牛肉饭"));
		PadScreens.tap(products, R.id.gv, "牛肉饭");
		products.findViewById(R.id.btnok).performClick();
		waitFor(() -> "已下架".equals(ShadowToast.getTextOfLatestToast()));

		int before = orders().size();
		pad.findViewById(R.id.btnok).performClick();
		waitFor(() -> "下单失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused order leaves the backend's order count as it was.
		assertEquals(before, orders().size());
	}
}
