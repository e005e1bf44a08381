/*
 * Opens the dishes screen of the 主食 type from the goods tab and checks listing, shelving, editing,
 * adding, deleting and reordering dishes against the backend's goods, read by name with goods from
 * GoodsTypeDetailsActivityTest. Each test starts from the two dishes of 主食 with every load
 * answered, reaches the dish editor or sort screen through tab.next from the details screen, and
 * checks the backend after that screen finishes. As the tests never return to the details screen,
 * they call its onResume directly to make it reload before checking its rows.
 */
package com.drarilor.waimai_businesss.activity.menu;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.merchant.goods.GoodsTypeDetailsActivityTest.goods;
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
import com.brasavo.waimai_business.utils.ImageUploadUtil;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.drarilor.business.merchant.goods.Views;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dishes of a menu type (old API): list, shelf, show and edit one, add, delete, reorder. */
@RunWith(RobolectricTestRunner.class)
public class StoreMenuTypeDetailsActivityTest {

	/**
	 * Set in openDishesOfAType: the goods tab, the dishes screen it starts, and that screen's list
	 * inside the pull-to-refresh view.
	 */
	private Views.GoodsTab tab;
	private StoreMenuTypeDetailsActivity details;
	private ListView list;

	/** From the goods tab: the row of 主食, its panel, its dishes button. */
	@Before
	public void openDishesOfAType() throws Exception {
		TestSupport.resetBackend();
		tab = new Views.GoodsTab();
		View row = row(tab.list, "主食");
		// The dishes button lives in the row's panel, which has to be opened first.
		row.findViewById(R.id.ll_storeMenuCount).performClick();
		row.findViewById(R.id.tv_menuDetails).performClick();
		details = tab.next(StoreMenuTypeDetailsActivity.class);
		list = ((MyPullToRefreshView) details.findViewById(R.id.lv_menu)).getRefreshableView();
		// 主食 starts with two dishes in the backend.
		waitFor(() -> rows(list).size() == 2);
		// the screen loads its list more than once as it opens: all answers in
		TestSupport.waitForAnswers();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	@Test
	public void listsTheDishesTakesOneOffTheShelfAndEditsIt() throws Exception {
		// 牛肉饭 is seeded at price 22, and 鸡腿饭 is on the shelf.
		assertNotNull(text(row(list, "牛肉饭"), "22元"));
		assertNotNull(text(row(list, "鸡腿饭"), "已上架"));

		View beef = row(list, "牛肉饭");
		// Opening the visibility panel brings up the 下架 button, which sets the dish's display to N
		// in the backend.
		beef.findViewById(R.id.ll_visibility).performClick();
		click(beef, "下架");
		waitFor(() -> text(row(list, "牛肉饭"), "已下架") != null);
		assertNotNull(text(row(list, "牛肉饭"), "已下架"));
		assertEquals("N", goods("牛肉饭").get("display").getAsString());

		// a photo uploaded on a dish screen that was left without saving stays with that screen
		ImageUploadUtil.imagePath = "menu/left.png";
		// The static ImageUploadUtil.imagePath is set before this editor opens, so the image check
		// below shows the editor does not take that path up on save.
		row(list, "牛肉饭").findViewById(R.id.tv_menuDetails).performClick();
		StoreMenuDetailsActivity one = tab.next(details, StoreMenuDetailsActivity.class);
		EditText price = (EditText) one.findViewById(R.id.et_menuPrice);
		// The editor fills its fields from an asynchronous load; a non-empty price marks that load
		// as done.
		waitFor(() -> price.getText().length() > 0);
		assertEquals("牛肉饭", ((EditText) one.findViewById(R.id.et_menuName)).getText().toString());
		assertEquals("22", price.getText().toString());
		assertEquals("50", ((EditText) one.findViewById(R.id.et_menuCount)).getText().toString());
		assertEquals("招牌", ((EditText) one.findViewById(R.id.et_menuContent)).getText().toString());
		price.setText("25");
		((EditText) one.findViewById(R.id.et_menuCount)).setText("30");
		// Saving sends price 25 and count 30; the count is stored as repertory.
		one.findViewById(R.id.tv_confirm).performClick();
		waitFor(one::isFinishing);
		assertTrue(one.isFinishing());
		assertEquals("25", goods("牛肉饭").get("price").getAsString());
		assertEquals(30, goods("牛肉饭").get("repertory").getAsInt());
		// The image stays empty despite the static path set above.
		assertEquals("", goods("牛肉饭").get("image").getAsString());
		// The details screen is never returned to, so onResume is called directly to reload its
		// rows.
		details.onResume();
		waitFor(() -> text(row(list, "牛肉饭"), "25元") != null);
		assertNotNull(text(row(list, "牛肉饭"), "25元"));
	}

	@Test
	public void addsADishAndDeletesOne() throws Exception {
		details.findViewById(R.id.tv_addMenu).performClick();
		StoreMenuDetailsActivity add = tab.next(details, StoreMenuDetailsActivity.class);
		((EditText) add.findViewById(R.id.et_menuName)).setText("叉烧饭");
		((EditText) add.findViewById(R.id.et_menuPrice)).setText("20.5");
		((EditText) add.findViewById(R.id.et_menuContent)).setText("蜜汁");
		// No count was typed here, and the new dish is stored with today_repertory 1000.
		add.findViewById(R.id.tv_confirm).performClick();
		waitFor(add::isFinishing);
		assertTrue(add.isFinishing());
		JsonObject added = goods("叉烧饭");
		// typeId 1 is the 主食 type this screen was opened for.
		assertEquals(1, added.get("typeId").getAsInt());
		assertEquals(1000, added.get("today_repertory").getAsInt());
		details.onResume();
		waitFor(() -> rows(list).size() == 3);
		assertNotNull(text(row(list, "叉烧饭"), "20.5元"));

		row(list, "鸡腿饭").findViewById(R.id.tv_deleteMenu).performClick();
		click(Views.dialog(), "确定");
		waitFor(() -> rows(list).size() == 2);
		assertNull(goods("鸡腿饭"));
		// count_sum follows the changes: two dishes, plus 叉烧饭, minus 鸡腿饭, gives 2.
		assertEquals(2, BaseMenuFragmentTest.type("主食").get("count_sum").getAsInt());
	}

	@Test
	public void reordersTheDishesByDragging() throws Exception {
		details.findViewById(R.id.title_select_tv).performClick();
		SortMenuActivity sort = tab.next(details, SortMenuActivity.class);
		ListView drag = (ListView) sort.findViewById(R.id.other_drag_list);
		waitFor(() -> rows(drag).size() == 2);
		// Dragging row 1 to row 0 puts 鸡腿饭 first; saving numbers menuSort from 1 in the new order.
		Views.drag(drag, 1, 0);
		sort.findViewById(R.id.title_select_tv).performClick();
		waitFor(sort::isFinishing);
		assertTrue(sort.isFinishing());
		assertEquals(1, goods("鸡腿饭").get("menuSort").getAsInt());
		assertEquals(2, goods("牛肉饭").get("menuSort").getAsInt());
	}

	@Test
	public void theDishScreenChecksNameAndPrice() throws Exception {
		details.findViewById(R.id.tv_addMenu).performClick();
		StoreMenuDetailsActivity add = tab.next(details, StoreMenuDetailsActivity.class);
		((EditText) add.findViewById(R.id.et_menuPrice)).setText("20");
		// The empty name is reported even though a valid price was typed.
		add.findViewById(R.id.tv_confirm).performClick();
		assertEquals("商品名称不能为空，且15字以内", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_menuName)).setText("叉烧饭");
		((EditText) add.findViewById(R.id.et_menuPrice)).setText("2a");
		add.findViewById(R.id.tv_confirm).performClick();
		// A price of 2a is not a number and is refused.
		assertEquals("请填写正确的价格", ShadowToast.getTextOfLatestToast());
		// Idling gives a save time to happen, so the checks below show nothing was stored.
		TestSupport.idleFor(500);
		assertFalse(add.isFinishing());
		assertNull(goods("叉烧饭"));
	}
}
