/*
 * Robolectric tests that fill the cart from the supply list, open the cart, move to the order
 * screen and submit. cartToSubmit adds one item with the add button and another with the count
 * keypad, checks the totals, checks that the cart groups items under the warehouse, and returns
 * the order screen. The tests then check the order stored in the backend (state, amount, lines,
 * remark, receiver, reduced stock) and a refused balance payment. They also check that a count
 * above stock and a missing address are refused. Static cart and login state are cleared after
 * each test.
 */
package com.drarilor.business.supply;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supply.SupplyBrowseTest.itemList;
import static com.drarilor.business.supply.SupplyBrowseTest.openPurchaseTab;
import static com.drarilor.business.supply.SupplyBrowseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.drarilor.business.supply.bean.ShopCart;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: items into the cart (add button and count keypad), the cart split by warehouse, the order submitted. */
@RunWith(RobolectricTestRunner.class)
public class SupplyCartOrderTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		ShopCart.removeAll();
		ShopCart.supplyAddress = null;
		App.logout();
	}

	/** The row view of the named item (its buttons act on the list's adapter and the cart). */
	static View row(ListView list, String name) {
		// Inflates each row anew and matches on the item name text; throws if no row has that
		// name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView t = v == null ? null : (TextView) v.findViewById(R.id.txt_itemName);
			if (t != null && name.equals(t.getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Types a count into the keypad dialog that the row's count opens and presses OK. */
	static void typeCount(View row, String count) {
		// Tapping the count opens the keypad dialog; each key is found by a tag equal to its
		// digit, so "51" presses 5 and then 1 before OK.
		row.findViewById(R.id.tv_num).performClick();
		Dialog keypad = ShadowDialog.getLatestDialog();
		View root = keypad.getWindow().getDecorView();
		for (char c : count.toCharArray()) {
			root.findViewWithTag(String.valueOf(c)).performClick();
		}
		root.findViewById(R.id.wni_ok).performClick();
	}

	static JsonObject newestOrder() throws Exception {
		// Picks the order with the highest id rather than the last array element; returns null if
		// there are no orders.
		JsonArray orders = TestSupport.backend().getAsJsonArray("supplyOrders");
		JsonObject newest = null;
		for (JsonElement e : orders) {
			if (newest == null || e.getAsJsonObject().get("id").getAsInt() > newest.get("id").getAsInt()) {
				newest = e.getAsJsonObject();
			}
		}
		return newest;
	}

	/** Fills the cart from the purchase tab and opens the order screen from the cart; returns it. */
	static SubmitOrderActivity2 cartToSubmit() throws Exception {
		SupplyActivity supply = openPurchaseTab();
		ListView list = itemList(supply, R.id.supply_list);
		waitFor(() -> rows(list, R.id.txt_itemName).size() == 2);
		// add and take one show where they are tapped
		assertNotNull(((ImageView) row(list, "花生油 5L").findViewById(R.id.ll_add)).getDrawable());
		assertNotNull(((ImageView) row(list, "花生油 5L").findViewById(R.id.ll_sub)).getDrawable());
		row(list, "花生油 5L").findViewById(R.id.ll_add).performClick();
		// One oil by the add button plus three rice by the keypad gives 4 items; with oil at its
		// promotion price: 88 + 3 x 59 = 265.00.
		typeCount(row(list, "东北大米 10kg"), "3");
		assertEquals("共4件", ((TextView) supply.findViewById(R.id.shopcart_allcount)).getText().toString());
		// promotion item within its buy limit (2): the promotion price 88; 3 x 59
		assertEquals("¥ 265.00", ((TextView) supply.findViewById(R.id.shopcart_allprice)).getText().toString());

		supply.findViewById(R.id.shopcart_okBtn).performClick();
		Intent next = shadowOf(supply).getNextStartedActivity();
		assertEquals(ShopCartActivity2.class.getName(), next.getComponent().getClassName());
		ShopCartActivity2 cart = Robolectric.buildActivity(ShopCartActivity2.class, next).setup().get();
		ListView cartList = (ListView) cart.findViewById(R.id.supply_cartlist);
		// Three cart rows: one warehouse title row and two item rows.
		waitFor(() -> cartList.getAdapter().getCount() == 3);
		// one warehouse title, its two items
		assertEquals(java.util.List.of("鲜达供应"), rows(cartList, R.id.txt_storeName));
		assertEquals(java.util.List.of("花生油 5L", "东北大米 10kg"), rows(cartList, R.id.txt_itemName));

		cart.findViewById(R.id.shopcart_okBtn).performClick();
		next = shadowOf(cart).getNextStartedActivity();
		assertEquals(SubmitOrderActivity2.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SubmitOrderActivity2.class, next).setup().get();
	}

	@Test
	public void cartOrderStandsInTheBackendForTheSupplier() throws Exception {
		SubmitOrderActivity2 submit = cartToSubmit();
		// goods plus the warehouse's delivery fee; the seeded default address
		assertEquals("271.00", ((TextView) submit.findViewById(R.id.w_all_price)).getText().toString());
		assertTrue(((TextView) submit.findViewById(R.id.order_address)).getText().toString().startsWith("幸福路1号 一楼"));
		((EditText) submit.findViewById(R.id.items_view).findViewById(R.id.w_mark)).setText("后门卸货");

		// The size is taken before the commit so the test can prove exactly one order was added.
		int before = TestSupport.backend().getAsJsonArray("supplyOrders").size();
		submit.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.balance_pay_btn) != null);
		JsonObject order = newestOrder();
		assertEquals(before + 1, TestSupport.backend().getAsJsonArray("supplyOrders").size());
		// 1004 is the warehouse id; the order test later checks this id's balance after receipt.
		assertEquals(1004, order.get("warehouseId").getAsInt());
		assertEquals("unpay", order.get("orderState").getAsString());
		assertEquals("271", order.get("origin").getAsString());
		assertEquals("后门卸货", order.get("remark").getAsString());
		assertEquals("张店长", order.get("receiverName").getAsString());
		assertEquals(2, order.getAsJsonArray("orderDetail").size());
		for (JsonElement line : order.getAsJsonArray("orderDetail")) {
			JsonObject l = line.getAsJsonObject();
			// Item 301 is the rice line (3 at 59); the other line is the oil (1 at 88).
			assertEquals(l.get("itemId").getAsInt() == 301 ? "3 59" : "1 88", l.get("goodsNum") + " " + l.get("price").getAsString());
		}
		// taken from the warehouse's stock
		assertEquals(97, TestSupport.backend().getAsJsonArray("supplyItems").get(0).getAsJsonObject()
				.get("inventory").getAsInt());

		// a wrong pay password: the backend's message, the order stays unpaid and the balance as it was
		Dialog pay = ShadowDialog.getLatestDialog();
		// The dialog shows the amount without decimals.
		assertEquals("¥：271", ((TextView) pay.findViewById(R.id.balance_pay_value)).getText().toString());
		((EditText) pay.findViewById(R.id.balance_pay_pass_et)).setText("654321");
		pay.findViewById(R.id.balance_pay_btn).performClick();
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("unpay", newestOrder().get("orderState").getAsString());
		// 1280.5 is the seeded balance; a refused password must leave it unchanged.
		assertEquals(1280.5, TestSupport.backend().getAsJsonArray("merchants").get(0).getAsJsonObject()
				.get("money").getAsDouble(), 0.001);
		// The order screen finishes after committing, even though the payment failed.
		assertTrue(submit.isFinishing());
	}

	@Test
	public void countAboveStockAndMissingAddressAreRefused() throws Exception {
		// the chain head has an address but no default one
		SupplyActivity supply = openPurchaseTab("13800000002", "222222");
		ListView list = itemList(supply, R.id.supply_list);
		waitFor(() -> rows(list, R.id.txt_itemName).size() == 2);
		// 51 is one more than the oil's stock of 50, so the count is refused and the cart stays at
		// 0.
		typeCount(row(list, "花生油 5L"), "51");
		assertEquals("已超出库存", ShadowToast.getTextOfLatestToast());
		assertEquals("共0件", ((TextView) supply.findViewById(R.id.shopcart_allcount)).getText().toString());
		typeCount(row(list, "花生油 5L"), "2");
		assertEquals("共2件", ((TextView) supply.findViewById(R.id.shopcart_allcount)).getText().toString());

		supply.findViewById(R.id.shopcart_okBtn).performClick();
		ShopCartActivity2 cart = Robolectric.buildActivity(ShopCartActivity2.class,
				shadowOf(supply).getNextStartedActivity()).setup().get();
		ListView cartList = (ListView) cart.findViewById(R.id.supply_cartlist);
		// Two rows: the warehouse title and the single oil line.
		waitFor(() -> cartList.getAdapter().getCount() == 2);
		cart.findViewById(R.id.shopcart_okBtn).performClick();
		SubmitOrderActivity2 submit = Robolectric.buildActivity(SubmitOrderActivity2.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		// With no default address the add-address prompt is visible.
		assertEquals(View.VISIBLE, submit.findViewById(R.id.add_address).getVisibility());
		int before = TestSupport.backend().getAsJsonArray("supplyOrders").size();
		submit.findViewById(R.id.btn_commit).performClick();
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		// Idles before recounting so that a late request would have had time to add an order; the
		// count must not change.
		TestSupport.idleFor(300);
		assertEquals(before, TestSupport.backend().getAsJsonArray("supplyOrders").size());
	}
}
