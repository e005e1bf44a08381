/*
 * Opens GoodsTypeDetailsActivity from the goods tab of a launched MainActivity by tapping the name
 * of type 主食. Setup waits for its two goods rows and all pending answers. The tests act on the
 * rows and check the backend's menus array through goods, which the other goods tests also use to
 * read a goods row by name. Each test lets pending answers in before logging out.
 */
package com.drarilor.business.merchant.goods;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.merchant.goods.Views.click;
import static com.drarilor.business.merchant.goods.Views.row;
import static com.drarilor.business.merchant.goods.Views.rows;
import static com.drarilor.business.merchant.goods.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The goods of a type (new goods API): list, on and off the shelf, delete, reorder. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTypeDetailsActivityTest {

	/**
	 * The launched main screen and its goods tab, which also opens the screens started from it.
	 */
	private Views.GoodsTab tab;
	private GoodsTypeDetailsActivity details;
	private ListView list;

	/** From the goods tab: the name of the type 主食. */
	@Before
	public void openGoodsOfAType() throws Exception {
		TestSupport.resetBackend();
		tab = new Views.GoodsTab();
		row(tab.list, "主食").findViewById(R.id.tv_storeMenuName).performClick();
		details = tab.next(GoodsTypeDetailsActivity.class);
		list = ((MyPullToRefreshView) details.findViewById(R.id.lv_menu)).getRefreshableView();
		// 主食 holds two goods in the seeded backend.
		waitFor(() -> rows(list).size() == 2);
		// the screen loads its list more than once as it opens: all answers in
		TestSupport.waitForAnswers();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** The merchant's goods row of the backend with this name, or null. */
	public static JsonObject goods(String name) throws Exception {
		// Reads the backend directly, matching merchantId 1001 and the exact name; the first hit
		// wins.
		for (JsonElement e : backend().getAsJsonArray("menus")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("merchantId").getAsInt() == 1001 && m.get("name").getAsString().equals(name)) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void listsTheGoodsPutsOneOffAndOnTheShelfAndDeletesOne() throws Exception {
		assertNotNull(text(row(list, "牛肉饭"), "¥22"));
		assertNotNull(text(row(list, "鸡腿饭"), "¥18"));

		View beef = row(list, "牛肉饭");
		beef.findViewById(R.id.adapter_goods_list_item_lly).performClick();
		click(beef, "下架");
		// The row's status flips to 已下架 and the backend's display field to N; clicking 上架 turns
		// them back to 已上架 and Y.
		waitFor(() -> text(row(list, "牛肉饭"), "已下架") != null);
		assertEquals("N", goods("牛肉饭").get("display").getAsString());
		click(row(list, "牛肉饭"), "上架");
		waitFor(() -> text(row(list, "牛肉饭"), "已上架") != null);
		assertEquals("Y", goods("牛肉饭").get("display").getAsString());

		row(list, "鸡腿饭").findViewById(R.id.tv_deleteMenu).performClick();
		click(Views.dialog(), "确定");
		// After the confirmed delete one row is left, the toast reads 操作成功, and the backend has no
		// such row.
		waitFor(() -> rows(list).size() == 1);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertNull(goods("鸡腿饭"));
	}

	@Test
	public void reordersTheGoodsByDragging() throws Exception {
		// On this screen the title bar's select text opens the sort screen.
		details.findViewById(R.id.title_select_tv).performClick();
		SortGoodsActivity sort = tab.next(details, SortGoodsActivity.class);
		ListView drag = (ListView) sort.findViewById(R.id.other_drag_list);
		waitFor(() -> rows(drag).size() == 2);
		// Row 1 is dropped onto row 0, so 鸡腿饭 comes first and menuSort runs 1, 2 in that order.
		Views.drag(drag, 1, 0);
		sort.findViewById(R.id.title_select_tv).performClick();
		waitFor(sort::isFinishing);
		assertTrue(sort.isFinishing());
		assertEquals(1, goods("鸡腿饭").get("menuSort").getAsInt());
		assertEquals(2, goods("牛肉饭").get("menuSort").getAsInt());
		// Called directly so the screen loads its goods again and shows the new order.
		details.onResume();
		waitFor(() -> text(rows(list).get(0), "鸡腿饭") != null);
		assertNotNull(text(rows(list).get(0), "鸡腿饭"));
	}
}
