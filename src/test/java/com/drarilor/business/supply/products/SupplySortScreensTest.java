/*
 * Tests the two drag-to-sort screens, one for menu types and one for the goods of one type, by
 * building them directly after a store login. drag sends a down, move and up touch sequence from a
 * row's sort handle to the middle of another row, then idles so the list settles. Pressing the
 * title's done button sends the new order. The tests check that the screen finishes and that the
 * backend's sortNum or menuSort values follow the new order.
 */
package com.drarilor.business.supply.products;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The sort screens of supply/products that nothing starts: the host starts them for the logged-in store. */
@RunWith(RobolectricTestRunner.class)
public class SupplySortScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		TestSupport.login("13800000001", "111111");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	/** Drags the row at from by its handle onto the row at to, as a finger does. */
	private static void drag(ListView list, int from, int to) {
		// getChildAt indexes visible children only, so the adapter position is shifted by
		// getFirstVisiblePosition. Both rows must be on screen.
		View row = list.getChildAt(from - list.getFirstVisiblePosition());
		View handle = row.findViewById(R.id.iv_sortImg);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// Converts the handle's rect from its own coordinates into the list's, so the down event
		// lands on the handle and starts a drag.
		list.offsetDescendantRectToMyCoords(handle, r);
		View target = list.getChildAt(to - list.getFirstVisiblePosition());
		float x = r.centerX();
		// All three events share the down time t and the same x, about 10 ms apart, so only y
		// moves.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, r.centerY(), 0));
		// The drop point is the vertical middle of the target row.
		float y = target.getTop() + target.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		try {
			// An interrupt becomes an AssertionError, so drag need not declare
			// InterruptedException.
			TestSupport.idleFor(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static String row(ListView list, int i) {
		return texts(list.getChildAt(i - list.getFirstVisiblePosition()));
	}

	/**
	 * An overload that scans any backend table for the record with this integer id, or returns
	 * null.
	 */
	private static JsonObject row(String table, int id) throws Exception {
		for (JsonElement e : backend().getAsJsonArray(table)) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void pressDone(Activity a) {
		a.findViewById(R.id.title_select_tv).performClick();
	}

	@Test
	public void typesAreReorderedByDragging() throws Exception {
		SortGoodsTypeActivity sort = Robolectric.buildActivity(SortGoodsTypeActivity.class).setup().get();
		ListView list = (ListView) sort.findViewById(R.id.other_drag_list);
		waitFor(() -> list.getChildCount() >= 2);
		assertTrue(row(list, 0), row(list, 0).contains("主食") && row(list, 0).contains("2个菜品"));
		assertTrue(row(list, 1), row(list, 1).contains("饮品"));

		// done without a move: nothing to send, the screen stays
		pressDone(sort);
		// The expected outcome is that nothing happens, so the test idles a fixed time instead of
		// waiting on a condition.
		TestSupport.idleFor(800);
		assertFalse(sort.isFinishing());

		drag(list, 1, 0);
		assertTrue(row(list, 0), row(list, 0).contains("饮品"));
		pressDone(sort);
		waitFor(sort::isFinishing);
		assertTrue(sort.isFinishing());
		// After type 2 is dragged above type 1, sort numbers follow the new list order from 1:
		// type 2 is 1 and type 1 is 2.
		assertEquals(1, row("menuTypes", 2).get("sortNum").getAsInt());
		assertEquals(2, row("menuTypes", 1).get("sortNum").getAsInt());
	}

	@Test
	public void goodsOfATypeAreReorderedByDragging() throws Exception {
		// The screen reads the type to list from these extras.
		Intent intent = new Intent().putExtra("typeId", "1").putExtra("storeMenuName", "主食");
		SortGoodsActivity sort = Robolectric.buildActivity(SortGoodsActivity.class, intent).setup().get();
		ListView list = (ListView) sort.findViewById(R.id.other_drag_list);
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(row(list, 0), row(list, 0).contains("牛肉饭") && row(list, 0).contains("¥22"));
		assertTrue(row(list, 1), row(list, 1).contains("鸡腿饭"));

		drag(list, 1, 0);
		pressDone(sort);
		waitFor(sort::isFinishing);
		// The same rule holds for goods: dragging menu 12 to the top gives it menuSort 1 and
		// pushes menu 11 to 2.
		assertEquals(1, row("menus", 12).get("menuSort").getAsInt());
		assertEquals(2, row("menus", 11).get("menuSort").getAsInt());
	}
}
