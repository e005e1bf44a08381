/*
 * Checks the goods tab's list of menu types against the backend's menuTypes array, which each test
 * resets before Views.GoodsTab opens the tab. Tests tap the tab's buttons, take the screen each
 * tap starts with tab.next, act on it, then return with tab.back and a condition that the reloaded
 * list must meet. Backend records are found by name through type, limited to merchant 1001, so
 * each change is checked both on screen and in the stored data. Teardown waits for all answers
 * before logging out.
 */
package com.drarilor.waimai_businesss.activity.menu;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.merchant.goods.Views.click;
import static com.drarilor.business.merchant.goods.Views.row;
import static com.drarilor.business.merchant.goods.Views.rows;
import static com.drarilor.business.merchant.goods.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.drarilor.business.merchant.goods.SearchGoodsActivity;
import com.drarilor.business.merchant.goods.Views;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The goods tab's menu types (old "dishes" API): list, add, edit, delete, reorder. */
@RunWith(RobolectricTestRunner.class)
public class BaseMenuFragmentTest {

	/**
	 * The goods tab under test and its list of type rows, both set in openGoodsTab before every
	 * test.
	 */
	private Views.GoodsTab tab;
	private ListView list;

	@Before
	public void openGoodsTab() throws Exception {
		TestSupport.resetBackend();
		tab = new Views.GoodsTab();
		list = tab.list;
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** The merchant's type of the backend with this name, or null. */
	static JsonObject type(String name) throws Exception {
		// Scans menuTypes for the first entry of merchant 1001 with this exact name; types of
		// other merchants never match.
		for (JsonElement e : backend().getAsJsonArray("menuTypes")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("merchantId").getAsInt() == 1001 && t.get("name").getAsString().equals(name)) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void listsTypesWithGoodsCountsAndAddsEditsDeletesOne() throws Exception {
		// The seeded types: 主食 and 小吃 with two goods each, 饮品 with one.
		assertNotNull(text(row(list, "主食"), "2个商品"));
		assertNotNull(text(row(list, "饮品"), "1个商品"));
		assertNotNull(text(row(list, "小吃"), "2个商品"));

		// add
		tab.fragment.getView().findViewById(R.id.tv_addMenuType).performClick();
		AddMenuTypeActivity add = tab.next(AddMenuTypeActivity.class);
		((EditText) add.findViewById(R.id.et_menuTypeName)).setText("套餐");
		((EditText) add.findViewById(R.id.et_packingCharges)).setText("1.5");
		// The title bar's select button saves the new type; the test then waits for the screen to
		// finish.
		add.findViewById(R.id.title_select_tv).performClick();
		waitFor(add::isFinishing);
		assertTrue(add.isFinishing());
		// The packing fee typed as 1.5 is stored as the type's cost_lunch_box.
		assertEquals("1.5", type("套餐").get("cost_lunch_box").getAsString());
		// Waits for the reloaded list to reach four rows that include the new type.
		tab.back(() -> rows(list).size() == 4 && Views.shows(list, "套餐"));
		assertEquals(4, rows(list).size());
		assertNotNull(text(row(list, "套餐"), "0个商品"));

		// edit: the row's panel, then its edit button
		View row = row(list, "套餐");
		// The edit button sits in the row's panel, so the panel is opened first.
		row.findViewById(R.id.ll_storeMenuCount).performClick();
		row.findViewById(R.id.tv_updateMenuName).performClick();
		AddMenuTypeActivity edit = tab.next(AddMenuTypeActivity.class);
		assertEquals("套餐", ((EditText) edit.findViewById(R.id.et_menuTypeName)).getText().toString());
		((EditText) edit.findViewById(R.id.et_menuTypeName)).setText("午市套餐");
		edit.findViewById(R.id.title_select_tv).performClick();
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		// Editing renames the existing type: the old name no longer exists in the backend.
		assertNull(type("套餐"));
		assertNotNull(type("午市套餐"));
		tab.back(() -> Views.shows(list, "午市套餐"));

		// delete, confirmed in the dialog
		row(list, "午市套餐").findViewById(R.id.tv_deleteMenu).performClick();
		click(Views.dialog(), "确定");
		// The empty type is removed, bringing the list back to the three seeded types.
		waitFor(() -> rows(list).size() == 3);
		assertEquals(3, rows(list).size());
		assertNull(type("午市套餐"));
	}

	@Test
	public void aTapBeforeTheTakeoutStateIsInActs() throws Exception {
		// Builds the whole MainActivity and taps search on the goods tab straight away, without
		// waiting for any load; the search screen is still expected to start.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Views.showGoodsTab(main).getView().findViewById(R.id.goods_search_tv).performClick();
		tab.next(main, SearchGoodsActivity.class);
	}

	@Test
	public void reordersTypesByDragging() throws Exception {
		tab.fragment.getView().findViewById(R.id.title_select_tv).performClick();
		SortMenuTypeActivity sort = tab.next(SortMenuTypeActivity.class);
		ListView drag = (ListView) sort.findViewById(R.id.other_drag_list);
		waitFor(() -> rows(drag).size() == 3);
		// Dragging row 2 to row 0 brings 小吃 to the top; saving numbers the types from 1 in the new
		// order, giving 小吃 1, 主食 2, 饮品 3.
		Views.drag(drag, 2, 0);
		assertNotNull(text(rows(drag).get(0), "小吃"));
		sort.findViewById(R.id.title_select_tv).performClick();
		waitFor(sort::isFinishing);
		assertTrue(sort.isFinishing());
		assertEquals(1, type("小吃").get("sortNum").getAsInt());
		assertEquals(2, type("主食").get("sortNum").getAsInt());
		assertEquals(3, type("饮品").get("sortNum").getAsInt());
		// The tab's list reloads in the new sort order.
		tab.back(() -> !rows(list).isEmpty() && text(rows(list).get(0), "小吃") != null);
		assertNotNull(text(rows(list).get(0), "小吃"));
	}

	@Test
	public void aTypeThatHoldsGoodsIsNotDeleted() throws Exception {
		// 主食 holds two goods, so the backend keeps it even after the delete is confirmed.
		row(list, "主食").findViewById(R.id.tv_deleteMenu).performClick();
		click(Views.dialog(), "确定");
		// Nothing on screen changes, so the test waits for all answers instead of a condition
		// before checking.
		TestSupport.waitForAnswers();
		assertEquals(3, rows(list).size());
		assertNotNull(type("主食"));
	}

	@Test
	public void addChecksNameAndPackingFee() throws Exception {
		tab.fragment.getView().findViewById(R.id.tv_addMenuType).performClick();
		AddMenuTypeActivity add = tab.next(AddMenuTypeActivity.class);
		((EditText) add.findViewById(R.id.et_packingCharges)).setText("1");
		// The fee alone is not enough: the empty name is reported first.
		add.findViewById(R.id.title_select_tv).performClick();
		assertEquals("请填写商品分类名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_menuTypeName)).setText("套餐");
		((EditText) add.findViewById(R.id.et_packingCharges)).setText("1.555");
		add.findViewById(R.id.title_select_tv).performClick();
		// 1.555 has three decimals, which the fee format rejects.
		assertEquals("请输入正确的格式,如(1,1.5)", ShadowToast.getTextOfLatestToast());
		// Idling gives any request or finish time to happen, so the checks below show nothing was
		// saved.
		TestSupport.idleFor(500);
		assertFalse(add.isFinishing());
		assertNull(type("套餐"));
	}
}
