/*
 * Drives GoodsFragment inside a bare FragmentActivity against a reset fake backend. Before each
 * test it logs in and waits for the three type rows and the takeout state. Each test taps views of
 * the fragment, or of the screens it starts, and opens each started screen from the host's next
 * started intent with next. Tests then check both what the list shows and the rows in the backend,
 * through type and GoodsTypeDetailsActivityTest.goods. reload calls onResume on the fragment to
 * make it fetch its list again. After each test, pending answers are awaited before logout so none
 * lands after the session ends.
 */
package com.drarilor.business.merchant.goods;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.login;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.merchant.goods.GoodsTypeDetailsActivityTest.goods;
import static com.drarilor.business.merchant.goods.Views.click;
import static com.drarilor.business.merchant.goods.Views.row;
import static com.drarilor.business.merchant.goods.Views.rows;
import static com.drarilor.business.merchant.goods.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The twin goods tab that nothing in the program starts (new goods API), hosted as a tab page would be,
 * with its type screens AddOrEditGoodsTypeActivity and SortGoodsTypeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsFragmentTest {

	/**
	 * The fragment starts its screens through this host, so they are read off the host's shadow.
	 */
	private FragmentActivity host;
	private GoodsFragment fragment;
	/**
	 * The inner ListView of the pull-to-refresh view, whose rows Views.rows lays out and reads.
	 */
	private ListView list;

	@Before
	public void hostTheTab() throws Exception {
		// The backend goes back to its seeded state before login, so each test starts from the
		// same three types.
		TestSupport.resetBackend();
		login("13800000001", "111111");
		// a phone that the user taps is in touch mode
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// setup runs create, start and resume, so the fragment added below attaches to a resumed
		// activity.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new GoodsFragment();
		// commitNow runs the transaction at once rather than later, so getView() below is not
		// null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// shown as the current page of a tab bar
		fragment.setUserVisibleHint(true);
		list = ((MyPullToRefreshView) fragment.getView().findViewById(R.id.lv_menu)).getRefreshableView();
		// The list fills in asynchronously, so the test waits until the three seeded types are
		// laid out instead of checking once.
		waitFor(() -> rows(list).size() == 3);
		// the store's takeout state, asked when the tab is shown, is in before the test acts
		TestSupport.waitForTakeoutState(fragment);
	}

	@After
	public void logout() throws Exception {
		// Answers still in flight are let in first so none arrives after logout.
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * Takes the host's oldest unread start, checks that it targets screen, and builds that screen
	 * from the same intent so it gets the same extras; fails if nothing was started.
	 */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The tab loads its list anew, until it shows what the test then reads. */
	private void reload(BooleanSupplier shown) throws InterruptedException {
		// Calling onResume directly makes the fragment load its list again; waitFor then blocks
		// until the given condition holds.
		fragment.onResume();
		waitFor(shown);
	}

	/**
	 * Looks straight into the fake backend's menuTypes array and returns the first type of
	 * merchant 1001 with exactly this name, or null. A test can thus tell a saved or deleted type
	 * apart from what the list shows.
	 */
	static JsonObject type(String name) throws Exception {
		for (JsonElement e : backend().getAsJsonArray("menuTypes")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("merchantId").getAsInt() == 1001 && t.get("name").getAsString().equals(name)) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void aTapBeforeTheTakeoutStateIsInActs() throws Exception {
		// A fresh fragment replaces the one set up, and its takeout state is not awaited, so the
		// tap may land while that request is pending; the search screen must still open.
		GoodsFragment early = new GoodsFragment();
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, early).commitNow();
		early.setUserVisibleHint(true);
		early.getView().findViewById(R.id.goods_search_tv).performClick();
		next(host, SearchGoodsActivity.class);
	}

	@Test
	public void listsTypesAndAddsEditsDeletesOne() throws Exception {
		// Each seeded type's row shows its goods count, two for each of these.
		assertNotNull(text(row(list, "主食"), "2个商品"));
		assertNotNull(text(row(list, "小吃"), "2个商品"));

		fragment.getView().findViewById(R.id.tv_addMenuType).performClick();
		AddOrEditGoodsTypeActivity add = next(host, AddOrEditGoodsTypeActivity.class);
		((EditText) add.findViewById(R.id.et_menuTypeName)).setText("套餐");
		((EditText) add.findViewById(R.id.et_packingCharges)).setText("2");
		// The title bar's select text acts as the save button of the type screen.
		add.findViewById(R.id.title_select_tv).performClick();
		waitFor(add::isFinishing);
		assertTrue(add.isFinishing());
		// The new type shows only once the list is fetched again, with a count of zero goods.
		reload(() -> Views.shows(list, "套餐"));
		assertNotNull(text(row(list, "套餐"), "0个商品"));

		View row = row(list, "套餐");
		row.findViewById(R.id.ll_storeMenuCount).performClick();
		row.findViewById(R.id.tv_updateMenuName).performClick();
		AddOrEditGoodsTypeActivity edit = next(host, AddOrEditGoodsTypeActivity.class);
		// The edit screen opens filled from the row: the packing charge of 2 typed when adding
		// shows again.
		assertEquals("2", ((TextView) edit.findViewById(R.id.et_packingCharges)).getText().toString());
		((EditText) edit.findViewById(R.id.et_menuTypeName)).setText("午市套餐");
		edit.findViewById(R.id.title_select_tv).performClick();
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		// The rename changes the type in place: no type named 套餐 is left in the backend.
		assertNull(type("套餐"));
		reload(() -> Views.shows(list, "午市套餐"));

		row(list, "午市套餐").findViewById(R.id.tv_deleteMenu).performClick();
		// The delete asks for confirmation in a dialog first.
		click(Views.dialog(), "确定");
		// The list is back to the three seeded types once the row is gone.
		waitFor(() -> rows(list).size() == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(type("午市套餐"));
	}

	@Test
	public void aTypeThatHoldsGoodsIsNotDeletedAndTheBackendSaysWhy() throws Exception {
		// 小吃 holds two goods, so its delete is refused: the backend's message shows as a toast,
		// and both the list and the backend keep the type.
		row(list, "小吃").findViewById(R.id.tv_deleteMenu).performClick();
		click(Views.dialog(), "确定");
		waitFor(() -> "该分类下还有商品，请先删除商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该分类下还有商品，请先删除商品", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(list).size());
		assertNotNull(type("小吃"));
	}

	@Test
	public void reordersTypesByDragging() throws Exception {
		fragment.getView().findViewById(R.id.goods_type_sort).performClick();
		SortGoodsTypeActivity sort = next(host, SortGoodsTypeActivity.class);
		ListView drag = (ListView) sort.findViewById(R.id.other_drag_list);
		// The sort screen loads the types itself, so its three rows are awaited before dragging.
		waitFor(() -> rows(drag).size() == 3);
		// Row 0 is dropped onto row 2.
		Views.drag(drag, 0, 2);
		sort.findViewById(R.id.title_select_tv).performClick();
		waitFor(sort::isFinishing);
		assertTrue(sort.isFinishing());
		// After the save, the backend's sortNum values run 1 to 3 in the new order.
		assertEquals(1, type("饮品").get("sortNum").getAsInt());
		assertEquals(2, type("小吃").get("sortNum").getAsInt());
		assertEquals(3, type("主食").get("sortNum").getAsInt());
		// The tab lists types in that order once it loads again, with 饮品 on top.
		reload(() -> !rows(list).isEmpty() && text(rows(list).get(0), "饮品") != null);
		assertNotNull(text(rows(list).get(0), "饮品"));
	}

	@Test
	public void aScannedBarcodeOfAnotherStoreOffersItsGoodsAsATemplate() throws Exception {
		// The scan button starts the scanner for a result.
		fragment.getView().findViewById(R.id.add_or_edit_tv).performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scanner.intent.getComponent().getClassName());
		// The same start is also taken off the plain started queue, so a later next() reads the
		// screen started after it, not the scanner.
		shadowOf(host).getNextStartedActivity();
		// The scanner's answer is handed back: result code 1 with the code under cleanCode.
		shadowOf(host).receiveResult(scanner.intent, 1, new Intent().putExtra("cleanCode", "6900000000021"));
		// A popup of matching goods appears once the backend answers the barcode lookup.
		waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

		ListView found = (ListView) Views.popup().findViewById(R.id.pop_clean_goods_lv);
		// One match, showing its price of 7.
		assertEquals(1, rows(found).size());
		assertNotNull(text(row(found, "薯片"), "7"));
		// Choosing it opens the add screen filled with its barcode and name as a template.
		row(found, "薯片").performClick();
		AddOrEditGoodsActivity add = next(host, AddOrEditGoodsActivity.class);
		assertEquals("6900000000021", ((TextView) add.findViewById(R.id.add_or_edit_goods_num)).getText().toString());
		assertEquals("薯片", ((TextView) add.findViewById(R.id.add_or_edit_goods_name)).getText().toString());
		// the type list, once the merchant's types have come
		waitFor(() -> ReflectionHelpers.getField(add, "bankListPop") != null);
		// The type is picked from the type list popup: the copy goes into 小吃.
		add.findViewById(R.id.add_or_edit_goods_type).performClick();
		row((ListView) Views.popup().findViewById(R.id.pop_bank_list_lv), "小吃").performClick();
		add.findViewById(R.id.add_or_edit_goods_save).performClick();
		waitFor(add::isFinishing);
		assertTrue(add.isFinishing());
		// The saved copy carries typeId 3, the price 7 and the scanned barcode.
		JsonObject copied = goods("薯片");
		assertEquals(3, copied.get("typeId").getAsInt());
		assertEquals("7", copied.get("price").getAsString());
		assertEquals("6900000000021", copied.get("barcode").getAsString());
	}
}
