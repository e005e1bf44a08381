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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 1: browsing the supplier's warehouse from the purchase tab: categories, price order, search, one item. */
@RunWith(RobolectricTestRunner.class)
public class SupplyBrowseTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() {
		ShopCart.removeAll();
		App.logout();
	}

	/** The merchant's purchase tab (tab 2 of the main screen) opens the supply list. */
	static SupplyActivity openPurchaseTab() throws Exception {
		return openPurchaseTab("13800000001", "111111");
	}

	static SupplyActivity openPurchaseTab(String account, String password) throws Exception {
		Intent main = TestSupport.login(account, password);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		AbBottomTabView tabs = (AbBottomTabView) home.findViewById(R.id.home_tabView);
		((ViewGroup) tabs.getChildAt(1)).getChildAt(2).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SupplyActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SupplyActivity.class, next).setup().get();
	}

	/** The texts of the given view id in each row the list shows. */
	static List<String> rows(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			TextView t = row == null ? null : (TextView) row.findViewById(textId);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	static ListView itemList(Activity a, int id) {
		return ((com.brasavo.waimai_business.widget.MyPullToRefreshView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void purchaseTabListsTheWarehouseByCategoryAndPrice() throws Exception {
		SupplyActivity supply = openPurchaseTab();
		ListView list = itemList(supply, R.id.supply_list);
		waitFor(() -> rows(list, R.id.txt_itemName).size() == 2);
		// all categories, dearest first; the item without stock is not shown
		assertEquals(List.of("花生油 5L", "东北大米 10kg"), rows(list, R.id.txt_itemName));
		assertEquals(List.of("¥88 /桶", "¥59 /袋"), rows(list, R.id.txt_price));

		supply.findViewById(R.id.supply_price_btn).performClick();
		waitFor(() -> rows(list, R.id.txt_itemName).get(0).startsWith("东北"));
		assertEquals(List.of("东北大米 10kg", "花生油 5L"), rows(list, R.id.txt_itemName));

		// category panel: 粮油 has sub-categories, 食用油 filters
		supply.findViewById(R.id.supply_type_btn).performClick();
		ListView left = (ListView) supply.findViewById(R.id.as_left);
		ListView right = (ListView) supply.findViewById(R.id.as_right);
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
	}

	/** The quick-search words of the search screen copy themselves into the box and find the warehouse's goods. */
	@Test
	public void quickSearchWordsFindGoods() throws Exception {
		SupplyActivity supply = openPurchaseTab();
		supply.findViewById(R.id.tv_search).performClick();
		SupplyItemSearchActivity search = Robolectric.buildActivity(SupplyItemSearchActivity.class,
				shadowOf(supply).getNextStartedActivity()).setup().get();
		ListView list = itemList(search, R.id.listview);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		assertEquals("请输入商品名称", box.getHint().toString());

		String[][] words = {{"大米", "东北大米 10kg"}, {"花生油", "花生油 5L"}, {"米", "东北大米 10kg"}};
		int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3};
		for (int i = 0; i < buttons.length; i++) {
			TextView button = (TextView) search.findViewById(buttons[i]);
			assertEquals(words[i][0], button.getText().toString());
			button.performClick();
			assertEquals(words[i][0], box.getText().toString());
			String found = words[i][1];
			waitFor(() -> rows(list, R.id.txt_itemName).equals(List.of(found)));
			assertEquals(List.of(found), rows(list, R.id.txt_itemName));
		}
	}

	@Test
	public void itemDetailShowsTheBackendsItem() throws Exception {
		TestSupport.login("13800000001", "111111");
		SupplyItem item = new SupplyItem();
		item.setId(302);
		item.setName("花生油 5L");
		item.setSellPrice("88");
		SupplyItemDetaiActivity detail = Robolectric.buildActivity(SupplyItemDetaiActivity.class,
				new Intent().putExtra("item", item)).setup().get();
		TextView stock = (TextView) detail.findViewById(R.id.item_stock);
		waitFor(() -> stock.getText().toString().startsWith("库存"));
		assertEquals("库存  50", stock.getText().toString());
		assertEquals("满2桶减10元", ((TextView) detail.findViewById(R.id.item_sale_info)).getText().toString());
		assertEquals("¥ 99", ((TextView) detail.findViewById(R.id.item_price)).getText().toString());
		// the warehouse's other goods in stock
		assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.top_gridview)).getAdapter().getCount());

		item.setId(999);
		SupplyItemDetaiActivity gone = Robolectric.buildActivity(SupplyItemDetaiActivity.class,
				new Intent().putExtra("item", item)).setup().get();
		waitFor(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((TextView) gone.findViewById(R.id.item_stock)).getText().toString().isEmpty()
				|| !((TextView) gone.findViewById(R.id.item_stock)).getText().toString().contains("50"));
	}
}
