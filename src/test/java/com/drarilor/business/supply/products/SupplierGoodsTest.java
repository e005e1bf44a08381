/*
 * Drives the supplier's main screen and its goods screens under Robolectric, and checks each
 * change both on screen and in the test backend's supplyItems records. setUp resets the backend,
 * logs in a supplier account and starts SuplierMainActivity, then waits until its type list has
 * loaded. tearDown waits for outstanding answers, runs the screen through pause, stop and destroy,
 * and then logs out. A click here only records the intent it starts, so each test builds the next
 * screen itself from getNextStartedActivity. openType opens a type's goods list, and item reads
 * the stored record back.
 */
package com.drarilor.business.supply.products;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.clickDialogButton;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The supplier's goods tab: types, the goods of a type, shelf status, edit, add by barcode, delete. */
@RunWith(RobolectricTestRunner.class)
public class SupplierGoodsTest {

	/**
	 * Kept so that tearDown can take the same screen through its lifecycle before App.logout.
	 */
	private ActivityController<SuplierMainActivity> mainScreen;
	private SuplierMainActivity main;
	/**
	 * The plain ListView inside the pull-to-refresh wrapper. Its adapter positions count header
	 * views first, so the helpers below add or subtract getHeaderViewsCount.
	 */
	private ListView types;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		Intent next = TestSupport.login("13800000003", "333333");
		mainScreen = Robolectric.buildActivity(SuplierMainActivity.class, next).setup();
		main = mainScreen.get();
		// Waits for both the view and a filled adapter. Reading rows before the first answer
		// arrives would see an empty list.
		waitFor(() -> main.findViewById(R.id.lv_menu) != null
				&& ((MyPullToRefreshView) main.findViewById(R.id.lv_menu)).getRefreshableView().getAdapter().getCount() >= 3);
		types = ((MyPullToRefreshView) main.findViewById(R.id.lv_menu)).getRefreshableView();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		// the main screen closes before the log-out, as the app's own log-out does
		mainScreen.pause().stop().destroy();
		App.logout();
	}

	/**
	 * A linear scan of supplyItems that returns the first record whose field, read as a string,
	 * equals value. It returns null when nothing matches, and addByBarcodeThenDelete relies on
	 * that to prove a deletion. If a record lacks the field, Gson's get returns null and
	 * getAsString throws.
	 */
	private static JsonObject item(String field, String value) throws Exception {
		for (JsonElement e : backend().getAsJsonArray("supplyItems")) {
			if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private GoodsListActivity openType(int position) throws Exception {
		// getView builds a fresh row for a data position shifted past the headers. For example,
		// type 0 with one header is adapter position 1.
		View row = types.getAdapter().getView(position + types.getHeaderViewsCount(), null, types);
		row.findViewById(R.id.tv_menuDetails).performClick();
		// Robolectric does not start the activity. It only records the intent, which is checked
		// here and then built.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
	}

	private static ListView goods(GoodsListActivity a) {
		return ((MyPullToRefreshView) a.findViewById(R.id.lv_menu)).getRefreshableView();
	}

	/**
	 * Counts data rows only. For example, an adapter count of 4 with one header and one footer
	 * gives 2.
	 */
	private static int count(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void typesGoodsShelfStatusAndEdit() throws Exception {
		// The row text is the assertion message, so a failure shows what the row actually held.
		assertTrue(rowText(types, 0), rowText(types, 0).contains("大米") && rowText(types, 0).contains("2个商品"));
		assertTrue(rowText(types, 1).contains("食用油") && rowText(types, 1).contains("1个商品"));

		GoodsListActivity list = openType(0);
		ListView rows = goods(list);
		// The goods of a type arrive asynchronously, so rows are read only once both are present.
		waitFor(() -> count(rows) == 2);
		assertTrue(rowText(rows, 0), rowText(rows, 0).contains("东北大米 10kg") && rowText(rows, 0).contains("59元"));
		assertTrue(rowText(rows, 1), rowText(rows, 1).contains("泰国香米 5kg") && rowText(rows, 1).contains("库存:80袋"));
		assertTrue(rowText(rows, 0).contains("已上架"));
		assertTrue(rowText(rows, 1).contains("已下架"));

		// put the second on the shelf: the list reloads what the backend now holds
		rows.getAdapter().getView(1 + rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_updateMenuStatus).performClick();
		// The shelf click goes to the backend and the list reloads. The row changes only after
		// that answer.
		waitFor(() -> rowText(rows, 1).contains("已上架"));
		assertTrue(rowText(rows, 1).contains("已上架"));
		// Record 351 is the second row's goods. Its status becomes "Y" after it is put on the
		// shelf.
		assertEquals("Y", item("id", "351").get("status").getAsString());

		// edit the first: a price of 0 is refused on the screen, then a good one is saved
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_menuDetails).performClick();
		Intent editIntent = shadowOf(list).getNextStartedActivity();
		CleanToAddOrEditProductsActivity edit = Robolectric.buildActivity(CleanToAddOrEditProductsActivity.class, editIntent)
				.setup().get();
		EditText price = (EditText) edit.findViewById(R.id.add_or_edit_product_price);
		EditText stock = (EditText) edit.findViewById(R.id.add_or_edit_product_count);
		assertEquals("59", price.getText().toString());
		// Two refused inputs come before a valid one: a zero price, then a lone "." that the
		// screen treats as no price. Each shows its toast and leaves the screen open.
		price.setText("0");
		edit.findViewById(R.id.add_or_edit_product_save).performClick();
		assertEquals("商品单价必须大于零", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		price.setText(".");
		edit.findViewById(R.id.add_or_edit_product_save).performClick();
		assertEquals("请输入商品单价", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		price.setText("40");
		stock.setText("100");
		edit.findViewById(R.id.add_or_edit_product_save).performClick();
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		// Record 301 backs the first row. It now holds the typed price and stock.
		JsonObject saved = item("id", "301");
		assertEquals("40", saved.get("sellPrice").getAsString());
		assertEquals(100, saved.get("inventory").getAsInt());

		// Triggers a pull-down reload by hand, so the rows show what the backend saved.
		list.initData("down");
		waitFor(() -> rowText(rows, 0).contains("40元"));
		assertTrue(rowText(rows, 0), rowText(rows, 0).contains("库存:100袋"));
	}

	@Test
	public void addByBarcodeThenDelete() throws Exception {
		// The add-product entry starts the barcode scanner screen, not the edit screen.
		main.findViewById(R.id.clean_add_product_tv).performClick();
		Intent scanIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scanIntent.getComponent().getClassName());

		// a barcode that no standard goods has: the screen shows the error text
		MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent).setup().get();
		// Calls handleDecode directly, as if the camera had read this barcode.
		scan.handleDecode("6999999999999");
		CleanToAddOrEditProductsActivity unknown = Robolectric.buildActivity(CleanToAddOrEditProductsActivity.class,
				shadowOf(scan).getNextStartedActivity()).setup().get();
		waitFor(() -> unknown.findViewById(R.id.activity_add_product_tv_error).getVisibility() == View.VISIBLE);
		// With no matching goods, the error text shows and the save button is hidden, so nothing
		// can be added.
		assertEquals(View.GONE, unknown.findViewById(R.id.add_or_edit_product_save).getVisibility());

		// Builds a fresh scanner from the same intent for the second barcode.
		scan = Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent).setup().get();
		scan.handleDecode("6900000000405");
		CleanToAddOrEditProductsActivity add = Robolectric.buildActivity(CleanToAddOrEditProductsActivity.class,
				shadowOf(scan).getNextStartedActivity()).setup().get();
		EditText name = (EditText) add.findViewById(R.id.add_or_edit_product_name);
		// The name is filled only once the barcode lookup answers. The type field comes from the
		// same answer.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("玉米油 5L", name.getText().toString());
		assertEquals("食用油", ((EditText) add.findViewById(R.id.add_or_edit_product_type)).getText().toString());
		((EditText) add.findViewById(R.id.add_or_edit_product_price)).setText("75");
		((EditText) add.findViewById(R.id.add_or_edit_product_count)).setText("30");
		add.findViewById(R.id.add_or_edit_product_save).performClick();
		waitFor(add::isFinishing);
		JsonObject added = item("barcode", "6900000000405");
		// The new record holds this warehouseId together with the price and stock typed on the
		// screen.
		assertEquals("1004", added.get("warehouseId").getAsString());
		assertEquals("75", added.get("sellPrice").getAsString());
		assertEquals(30, added.get("inventory").getAsInt());

		// the types list counts it; its type's list shows it, and deleting removes it
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SupplyBussinessProductManageFragment) {
				((SupplyBussinessProductManageFragment) f).initData("down");
			}
		}
		waitFor(() -> rowText(types, 1).contains("2个商品"));
		assertTrue(rowText(types, 1), rowText(types, 1).contains("食用油") && rowText(types, 1).contains("2个商品"));
		GoodsListActivity list = openType(1);
		ListView rows = goods(list);
		waitFor(() -> count(rows) == 2);
		assertTrue(rowText(rows, 1), rowText(rows, 1).contains("玉米油 5L") && rowText(rows, 1).contains("75元"));
		rows.getAdapter().getView(1 + rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_deleteMenu).performClick();
		// Deleting asks for confirmation first. clickDialogButton presses the confirming button of
		// that dialog.
		clickDialogButton("确定");
		waitFor(() -> count(rows) == 1);
		assertEquals(1, count(rows));
		// item returns null because no record with this barcode remains.
		assertNull(item("barcode", "6900000000405"));
	}
}
