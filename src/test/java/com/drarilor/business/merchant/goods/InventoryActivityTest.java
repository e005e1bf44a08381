/*
 * Opens InventoryActivity from the goods tab's stock-taking button and keeps its
 * ActivityController so tests can pause, resume and recreate it. Both ViewPager pages come through
 * the adapter's instantiateItem. Their lists are read until three goods wait to be counted and two
 * are counted. Tests count goods on InventoryGoodsActivity, filter with the key field, scan
 * barcodes through a handed-back scanner result and set the stock-take cycle. They check the
 * repertory and stocktakeCycle values of the fake backend. Pending answers are awaited after setup
 * and before logout.
 */
package com.drarilor.business.merchant.goods;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.merchant.goods.GoodsTypeDetailsActivityTest.goods;
import static com.drarilor.business.merchant.goods.Views.row;
import static com.drarilor.business.merchant.goods.Views.rows;
import static com.drarilor.business.merchant.goods.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.brasavo.waimai_business.widget.TopTabView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Stock taking: the not-yet-counted and counted lists, counting goods, scanning, the cycle. */
@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {

	private Views.GoodsTab tab;
	/**
	 * Kept as a controller, not only the activity, so lifecycle steps can be driven.
	 */
	private ActivityController<InventoryActivity> inventory;
	private ListView notCounted;
	private ListView counted;

	@Before
	public void openInventory() throws Exception {
		TestSupport.resetBackend();
		tab = new Views.GoodsTab();
		tab.fragment.getView().findViewById(R.id.goods_panDian).performClick();
		Intent intent = shadowOf(tab.main.get()).getNextStartedActivity();
		assertEquals(InventoryActivity.class.getName(), intent.getComponent().getClassName());
		inventory = Robolectric.buildActivity(InventoryActivity.class, intent).setup();
		ViewPager pager = ((TopTabView) inventory.get().findViewById(R.id.tab)).getViewPager();
		// instantiateItem gives the fragment the adapter holds for each position: 0 is the
		// not-counted list, 1 the counted one.
		notCounted = list((Fragment) pager.getAdapter().instantiateItem(pager, 0));
		counted = list((Fragment) pager.getAdapter().instantiateItem(pager, 1));
		// Seeded stock: three goods not yet counted, two counted.
		waitFor(() -> rows(notCounted).size() == 3 && rows(counted).size() == 2);
		// the screen loads its list more than once as it opens: all answers in
		TestSupport.waitForAnswers();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * The inner ListView of a page's pull-to-refresh view; the page's view must already exist.
	 */
	private static ListView list(Fragment page) {
		return ((MyPullToRefreshView) page.getView().findViewById(R.id.lv_inventory)).getRefreshableView();
	}

	/**
	 * The count screen started last from the inventory screen.
	 */
	private InventoryGoodsActivity countScreen() {
		return tab.next(inventory.get(), InventoryGoodsActivity.class);
	}

	@Test
	public void countingGoodsSetsTheirStockAndMovesThemToTheCountedList() throws Exception {
		TopTabView tabs = (TopTabView) inventory.get().findViewById(R.id.tab);
		// The tab titles show the two list sizes, 3 and 2.
		assertNotNull(text(tabs, "3"));
		assertNotNull(text(tabs, "2"));
		assertNotNull(row(counted, "薯条"));

		row(notCounted, "牛肉饭").findViewById(R.id.adapter_goods_list_item_lly).performClick();
		InventoryGoodsActivity count = countScreen();
		assertEquals("牛肉饭", ((TextView) count.findViewById(R.id.tv_name)).getText().toString());
		// The screen shows the backend's stock of 50; typing 47 shows the difference 47 − 50 = −3
		// before anything is saved.
		assertEquals("50", ((TextView) count.findViewById(R.id.tv_now_stock)).getText().toString());
		((EditText) count.findViewById(R.id.et_now_stock)).setText("47");
		assertEquals("-3", ((TextView) count.findViewById(R.id.tv_diff_stock)).getText().toString());
		count.findViewById(R.id.btn_svae).performClick();
		waitFor(count::isFinishing);
		assertTrue(count.isFinishing());
		// The save writes the typed count as the goods' new repertory.
		assertEquals(47, goods("牛肉饭").get("repertory").getAsInt());

		// Pausing and resuming makes the screen load both lists again. 牛肉饭 moves over, making the
		// lists 2 and 3, so the tab titles still show a 3 and a 2 with their roles swapped.
		inventory.pause().resume();
		waitFor(() -> rows(notCounted).size() == 2 && rows(counted).size() == 3);
		assertNotNull(row(counted, "牛肉饭"));
		assertNotNull(text(tabs, "3"));
		assertNotNull(text(tabs, "2"));

		// turning the phone rebuilds the pages from their saved state, the first still the not-counted list
		inventory.recreate();
		// After recreate the controller holds a new activity, so the pager and its page are looked
		// up again.
		ViewPager pager = ((TopTabView) inventory.get().findViewById(R.id.tab)).getViewPager();
		ListView turned = list((Fragment) pager.getAdapter().instantiateItem(pager, 0));
		waitFor(() -> rows(turned).size() == 2);
		// 鸡腿饭 is still waiting to be counted on the rebuilt first page.
		assertNotNull(row(turned, "鸡腿饭"));
	}

	@Test
	public void anEmptyCountIsNotSent() throws Exception {
		row(notCounted, "鸡腿饭").findViewById(R.id.adapter_goods_list_item_lly).performClick();
		InventoryGoodsActivity count = countScreen();
		// A save with the field left empty is refused with a toast.
		count.findViewById(R.id.btn_svae).performClick();
		assertEquals("库存不能为空", ShadowToast.getTextOfLatestToast());
		// Half a second of idle time gives any request a chance to run; the screen stays open and
		// the stock stays at the seeded 40.
		TestSupport.idleFor(500);
		assertFalse(count.isFinishing());
		assertEquals(40, goods("鸡腿饭").get("repertory").getAsInt());
	}

	@Test
	public void aCountThatIsNoWholeNumberIsNotSent() throws Exception {
		row(notCounted, "鸡腿饭").findViewById(R.id.adapter_goods_list_item_lly).performClick();
		InventoryGoodsActivity count = countScreen();
		((EditText) count.findViewById(R.id.et_now_stock)).setText("4.5");
		// 4.5 is no whole number and is refused the same way.
		count.findViewById(R.id.btn_svae).performClick();
		assertEquals("库存格式不正确", ShadowToast.getTextOfLatestToast());
		TestSupport.idleFor(500);
		assertFalse(count.isFinishing());
		assertEquals(40, goods("鸡腿饭").get("repertory").getAsInt());
	}

	@Test
	public void theSearchWordFiltersBothLists() throws Exception {
		((EditText) inventory.get().findViewById(R.id.edit_key)).setText("鸡");
		// The main looper is run half a second ahead so the filter, which waits for typing to
		// stop, fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// 鸡 matches one goods in each list.
		waitFor(() -> rows(notCounted).size() == 1 && rows(counted).size() == 1);
		assertNotNull(row(notCounted, "鸡腿饭"));
		assertNotNull(row(counted, "鸡翅"));
	}

	/** The scan button: the scanner's result comes back as the scan would hand it. */
	private void scan(String code) {
		// ll_bomtton_scan starts the scanner for a result.
		inventory.get().findViewById(R.id.ll_bomtton_scan).performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(inventory.get()).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scanner.intent.getComponent().getClassName());
		// The same start is also taken off the plain started queue, so countScreen later reads the
		// count screen, not the scanner.
		shadowOf(inventory.get()).getNextStartedActivity();
		// Result code 1 with the code under cleanCode is handed back as the scanner's answer.
		shadowOf(inventory.get()).receiveResult(scanner.intent, 1, new Intent().putExtra("cleanCode", code));
	}

	@Test
	public void aScannedBarcodeOpensItsGoodsAndOnlyOwnGoodsAreFound() throws Exception {
		scan("6900000000012");
		// The count screen is started once the barcode lookup answers.
		waitFor(() -> shadowOf(inventory.get()).peekNextStartedActivity() != null);
		assertEquals("鸡腿饭", ((TextView) countScreen().findViewById(R.id.tv_name)).getText().toString());

		// the chain store's goods: not the merchant's
		scan("6900000000021");
		// The barcode is not found among the merchant's goods, so a toast says so.
		waitFor(() -> "搜索不到该条码，试试搜索商品名称吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("搜索不到该条码，试试搜索商品名称吧", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setsTheStocktakeCycle() throws Exception {
		inventory.get().findViewById(R.id.seting).performClick();
		SettingInventoryDateActivity setting = tab.next(inventory.get(), SettingInventoryDateActivity.class);
		EditText days = (EditText) setting.findViewById(R.id.editText);
		// The field fills from the backend, and the seeded cycle is 365.
		waitFor(() -> days.getText().length() > 0);
		assertEquals("365", days.getText().toString());

		days.setText("0");
		setting.findViewById(R.id.btn_save).performClick();
		// 0 lies outside 1 to 365 and is refused with a toast.
		assertEquals("请输入1~365之间的正整数", ShadowToast.getTextOfLatestToast());

		days.setText("30");
		setting.findViewById(R.id.btn_save).performClick();
		waitFor(setting::isFinishing);
		assertTrue(setting.isFinishing());
		// The accepted 30 lands in the first merchant row of the backend.
		JsonObject merchant = backend().getAsJsonArray("merchants").get(0).getAsJsonObject();
		assertEquals(30, merchant.get("stocktakeCycle").getAsInt());
	}
}
