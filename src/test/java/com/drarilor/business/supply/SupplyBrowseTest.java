/*
 * Robolectric tests for the merchant's purchase screens, run against a backend that is reset
 * before each test. openPurchaseTab logs in, opens the main screen, taps the purchase tab and
 * builds the supply list from the intent that tap records. The tests then read the list's rows
 * through its adapter and check listing, price order, the category filter, keyword search and one
 * item's detail screen. The detail test goes on through the cart and order screens to an order
 * stored in the backend. The static helpers are also used by the cart and order tests.
 */
package com.drarilor.business.supply;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbBottomTabView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.drarilor.business.supply.bean.ShopCart;
import com.drarilor.business.supply.bean.SupplyItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 1: browsing the supplier's warehouse from the purchase tab: categories, price order, search, one item. */
@RunWith(RobolectricTestRunner.class)
public class SupplyBrowseTest {

	@Before
	public void seed() throws Exception {
		// Runs before each test, because the expected counts, prices and stock below assume the
		// backend's seeded goods and orders at the start of every test.
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		// Waits for outstanding answers before clearing the static cart, delivery address and
		// login, so nothing from one test carries into the next.
		TestSupport.waitForAnswers();
		// ShopCart is static and shared by every screen; if it is not emptied, the next test's
		// cart totals (for example 共0件) would start from this test's items.
		ShopCart.removeAll();
		ShopCart.supplyAddress = null;
		App.logout();
	}

	/** The merchant's purchase tab (tab 2 of the main screen) opens the supply list. */
	static SupplyActivity openPurchaseTab() throws Exception {
		// The default merchant; the cart test passes a second account to reach the case with no
		// default address.
		return openPurchaseTab("13800000001", "111111");
	}

	static SupplyActivity openPurchaseTab(String account, String password) throws Exception {
		Intent main = TestSupport.login(account, password);
		// setup() takes the activity through create, start and resume, so the bottom tab view
		// exists before it is looked up.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		AbBottomTabView tabs = (AbBottomTabView) home.findViewById(R.id.home_tabView);
		((ViewGroup) tabs.getChildAt(1)).getChildAt(2).performClick();
		// Under Robolectric the click only records the started intent, so the test checks its
		// target class and builds SupplyActivity from that same intent with its extras.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SupplyActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SupplyActivity.class, next).setup().get();
	}

	/** The texts of the given view id in each row the list shows. */
	static List<String> rows(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// A null adapter gives an empty list rather than an exception, so a waitFor poll running
		// before the data arrives simply tries again.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row each time, and rows without
			// the requested text view are skipped; in the cart list, three rows give one store
			// title and two item names.
			View row = a.getView(i, null, list);
			TextView t = row == null ? null : (TextView) row.findViewById(textId);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	static ListView itemList(Activity a, int id) {
		// The ListView is inside the pull-to-refresh wrapper and is reached through
		// getRefreshableView.
		return ((com.brasavo.waimai_business.widget.MyPullToRefreshView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void purchaseTabListsTheWarehouseByCategoryAndPrice() throws Exception {
		SupplyActivity supply = openPurchaseTab();
		ListView list = itemList(supply, R.id.supply_list);
		// Loading is asynchronous, so the test polls until two rows show; the warehouse's item
		// with no stock is not among them.
		waitFor(() -> rows(list, R.id.txt_itemName).size() == 2);
		// all categories, dearest first; the item without stock is not shown
		assertEquals(List.of("花生油 5L", "东北大米 10kg"), rows(list, R.id.txt_itemName));
		assertEquals(List.of("¥88 /桶", "¥59 /袋"), rows(list, R.id.txt_price));

		// The price button reverses the order to cheapest first; the test waits for the first row
		// to change before comparing the whole list.
		supply.findViewById(R.id.supply_price_btn).performClick();
		waitFor(() -> rows(list, R.id.txt_itemName).get(0).startsWith("东北"));
		assertEquals(List.of("东北大米 10kg", "花生油 5L"), rows(list, R.id.txt_itemName));

		// category panel: 粮油 has sub-categories, 食用油 filters
		supply.findViewById(R.id.supply_type_btn).performClick();
		ListView left = (ListView) supply.findViewById(R.id.as_left);
		ListView right = (ListView) supply.findViewById(R.id.as_right);
		// Left position 1 shows three sub-categories on the right, and right position 2 narrows
		// the list to one item and writes its name into the category header.
		shadowOf(left).performItemClick(1);
		assertEquals(3, right.getAdapter().getCount());
		shadowOf(right).performItemClick(2);
		waitFor(() -> rows(list, R.id.txt_itemName).size() == 1);
		assertEquals(List.of("花生油 5L"), rows(list, R.id.txt_itemName));
		assertEquals("食用油", ((TextView) supply.findViewById(R.id.supply_type_txt)).getText().toString());
	}

	@Test
	public void searchFindsByNameAndAsksForAKeyword() throws Exception {
		SupplyActivity supply = openPurchaseTab();
		supply.findViewById(R.id.tv_search).performClick();
		Intent next = shadowOf(supply).getNextStartedActivity();
		assertEquals(SupplyItemSearchActivity.class.getName(), next.getComponent().getClassName());
		SupplyItemSearchActivity search = Robolectric.buildActivity(SupplyItemSearchActivity.class, next).setup().get();
		ListView list = itemList(search, R.id.listview);

		search.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.et_search)).setText("大米");
		search.findViewById(R.id.tv_search).performClick();
		waitFor(() -> rows(list, R.id.txt_itemName).size() == 1);
		assertEquals(List.of("东北大米 10kg"), rows(list, R.id.txt_itemName));

		// a quick-search word copies itself into the box and searches
		search.findViewById(R.id.btn2).performClick();
		assertEquals("花生油", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		waitFor(() -> rows(list, R.id.txt_itemName).equals(List.of("花生油 5L")));
		assertEquals(List.of("花生油 5L"), rows(list, R.id.txt_itemName));
	}

	/** The detail as the host opens it, with the list's item. */
	static SupplyItemDetaiActivity detail(ListView list, String name) {
		// Finds the bean by getName and passes that bean as the "item" extra, as the list does
		// when it opens the detail.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SupplyItem && name.equals(((SupplyItem) item).getName())) {
				return Robolectric.buildActivity(SupplyItemDetaiActivity.class, new Intent().putExtra("item", (SupplyItem) item))
						.setup().get();
			}
		}
		// Failing here names the missing item rather than throwing a NullPointerException later.
		throw new AssertionError("no item " + name);
	}

	static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Joins with "|" and adds nothing for an empty field, so the rice detail with no
			// original price reads "¥ 59||库存  100".
			b.append(b.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
		}
		return b.toString();
	}

	/** The item detail prices the item as the list does; three of the promotion item (limit 2): 2 x 88 + 99. */
	@Test
	public void itemDetailPricedAsTheListAndTheCartAndOrderFollowTheBuyLimit() throws Exception {
		SupplyActivity supply = openPurchaseTab();
		ListView list = itemList(supply, R.id.supply_list);
		waitFor(() -> rows(list, R.id.txt_itemName).size() == 2);
		assertEquals(List.of("¥88 /桶", "¥59 /袋"), rows(list, R.id.txt_price));
		assertEquals("原价：99", ((TextView) SupplyCartOrderTest.row(list, "花生油 5L").findViewById(R.id.src_price)).getText()
				.toString());
		SupplyItemDetaiActivity rice = detail(list, "东北大米 10kg");
		// The detail fills in stock only after its own request, so the test waits for the "库存"
		// prefix before reading the fields.
		waitFor(() -> texts(rice, R.id.item_stock).startsWith("库存"));
		assertEquals("¥ 59||库存  100", texts(rice, R.id.item_price, R.id.item_src_price, R.id.item_stock));
		SupplyItemDetaiActivity detail = detail(list, "花生油 5L");
		waitFor(() -> texts(detail, R.id.item_stock).startsWith("库存"));
		assertEquals("¥ 88|原价：¥ 99|库存  50|满2桶减10元",
				texts(detail, R.id.item_price, R.id.item_src_price, R.id.item_stock, R.id.item_sale_info));
		// the warehouse's other goods in stock
		assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.top_gridview)).getAdapter().getCount());

		// Three adds with a buy limit of 2 price two units at 88 and the third at the original 99:
		// 2 x 88 + 99 = 275.00.
		for (int i = 0; i < 3; i++) {
			detail.findViewById(R.id.ll_add).performClick();
		}
		assertEquals("共3件|¥ 275.00", texts(detail, R.id.shopcart_allcount, R.id.shopcart_allprice));
		detail.findViewById(R.id.shopcart_okBtn).performClick();
		ShopCartActivity2 cart = Robolectric.buildActivity(ShopCartActivity2.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("¥ 275.00", texts(cart, R.id.shopcart_allprice));
		cart.findViewById(R.id.shopcart_okBtn).performClick();
		SubmitOrderActivity2 submit = Robolectric.buildActivity(SubmitOrderActivity2.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		// 281 = 275 for the goods + 6 delivery fee; the cart test gives the same fee (265 goods,
		// 271 total).
		assertEquals("281.00", texts(submit, R.id.w_all_price));
		submit.findViewById(R.id.btn_commit).performClick();
		// The order exists in the backend once the balance pay dialog is shown, so the test reads
		// it at that point.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.balance_pay_btn) != null);
		com.google.gson.JsonObject order = SupplyCartOrderTest.newestOrder();
		// Each line stores a unit price of goods total / count: 275 / 3 = 91.666…, stored as
		// 91.67, while origin keeps the 281 with the fee.
		assertEquals("281|3|91.67", order.get("origin").getAsString() + "|" + order.getAsJsonArray("orderDetail").get(0)
				.getAsJsonObject().get("goodsNum") + "|" + order.getAsJsonArray("orderDetail").get(0).getAsJsonObject()
				.get("price").getAsString());

		// Id 999 is not in the seeded goods, so the detail's request fails and a toast reports the
		// item as missing.
		SupplyItem gone = new SupplyItem();
		gone.setId(999);
		Robolectric.buildActivity(SupplyItemDetaiActivity.class, new Intent().putExtra("item", gone)).setup();
		waitFor(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
	}
}
