/*
 * Checks the orders tab's popup adverts, its unread mark with the message centre, and the shop's
 * code screen, using Robolectric. setUp logs in, builds MainActivity through a kept
 * ActivityController and switches to the orders tab. tearDown first lets backend answers land,
 * then pauses, stops and destroys the activity. Each test clicks views found through OrderTabTest
 * helpers, takes the started Intent from the shadow activity and builds the target activity from
 * it by hand. messages reads list items, unread scans the backend's JSON, and collect with code
 * finds and checks the code images.
 */
package com.drarilor.business.store;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.activity.order.OrderTabTest;
import com.drarilor.business.supply.SupplyActivity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** From the orders tab: the popup adverts, the unread mark and the message centre, and the shop's QR codes. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndCodesTest {

	/**
	 * Kept so tearDown can run the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		controller = Robolectric.buildActivity(MainActivity.class, TestSupport.login("13800000001", "111111")).setup();
		main = controller.get();
		// Every test starts on the orders tab, chosen by its label in the bottom tab view.
		OrderTabTest.tab(main, R.id.home_tabView, "订单");
	}

	@After
	public void tearDown() throws Exception {
		// the lists keep their adapters in static fields: let this test's answers land before the next test
		TestSupport.waitForAnswers();
		controller.pause().stop().destroy();
		App.logout();
	}

	@Test
	public void advertsOfTheNewestGroupPopUpAndOpenTheirTargets() throws Exception {
		// The advert pager only exists once the adverts arrive; shownOrNull returns null until
		// then, after which shown() can be used.
		waitFor(() -> OrderTabTest.shownOrNull(R.id.pop_adv_vp) != null);
		ViewPager pages = (ViewPager) OrderTabTest.shown(R.id.pop_adv_vp);
		// Two adverts: one opens an article and the other opens the supply shop.
		assertEquals(2, pages.getAdapter().getCount());
		// the pages as the pager holds them: the current one first, then its neighbour
		View article = pages.getChildAt(0);
		View supply = pages.getChildAt(1);

		// The article button starts WebViewActivity with the advert as a serializable "modle"
		// extra; building that screen loads the advert's page with a currentTime query appended.
		article.findViewById(R.id.adapter_mult_adv_bu).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("年终商家大会", ((NewsModle) web.getSerializableExtra("modle")).getTitle());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_main)).getLastLoadedUrl()
				.startsWith("http://www.lifeapp.example/ads/31.html?currentTime="));

		// The supply advert starts SupplyActivity instead and passes the advert's type id as a
		// string extra.
		supply.findViewById(R.id.adapter_mult_adv_bu).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(SupplyActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("21", shop.getStringExtra("selectTypeId"));
	}

	@Test
	public void unreadMarkLeadsToTheMessagesWhichOpenTheirArticles() throws Exception {
		View dot = OrderTabTest.ordersTab(main, R.id.red_dot);
		// The dot turns visible only after the backend reports unread messages, hence the wait.
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// Opening the message centre hides the dot at once, before the list is loaded.
		OrderTabTest.ordersTab(main, R.id.title_right_left_rv).performClick();
		assertEquals(View.GONE, dot.getVisibility());
		Intent open = shadowOf(main).getNextStartedActivity();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) news.findViewById(R.id.lv_news);
		ListView list = pull.getRefreshableView();
		// Four messages make the first load, asserted in the order the adapter holds them.
		waitFor(() -> messages(list).size() == 4);
		assertEquals("[您的店铺已通过审核, 新功能：扫码付款, 11月账单已生成, 采购满减活动]", messages(list).toString());
		// Listing the first page still leaves unread rows; unread() turns false only after the
		// pull below.
		assertTrue(unread());

		// pulled down: the older message comes on top
		long t = SystemClock.uptimeMillis();
		// A down, then moves 20 px apart from y 20 to y 600 (30 moves), then an up, all with one
		// time stamp, form the pull-down gesture the refresh view reacts to.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		// The pull adds one row, the older message, on top.
		waitFor(() -> messages(list).size() == 5);
		assertEquals("春节期间配送安排", messages(list).get(0));
		assertFalse(unread());

		// Header rows come before the items, so the third message is at the header count plus 2.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		row.performClick();
		Intent article = shadowOf(news).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_main)).getLastLoadedUrl()
				.startsWith("http://www.lifeapp.example/news/3.html?currentTime="));

		// A fresh MainActivity from the same intent checks that the dot stays hidden on a new load
		// of the tab, not only in the old view.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		OrderTabTest.tab(again, R.id.home_tabView, "订单");
		TestSupport.waitForAnswers();
		assertEquals(View.GONE, OrderTabTest.ordersTab(again, R.id.red_dot).getVisibility());
	}

	/** Titles of the message rows. */
	private static List<String> messages(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only NewsModle items count; any other adapter entries are skipped.
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NewsModle) {
				out.add(((NewsModle) item).getTitle());
			}
		}
		return out;
	}

	/** Whether the backend holds a message of the merchant's user that was not listed yet. */
	private static boolean unread() throws Exception {
		for (JsonElement e : TestSupport.backend().getAsJsonArray("messages")) {
			// A message is for this user when its userId is "0" or "1".
			String to = e.getAsJsonObject().get("userId").getAsString();
			// toString gives the JSON text of readBy, so the check looks for the quoted "1"
			// anywhere in it: ["1","7"] matches, while [1] or ["12"] do not. For example, userId
			// "0" with readBy ["1"] is read, and userId "1" without readBy is unread.
			boolean read = e.getAsJsonObject().has("readBy") && e.getAsJsonObject().get("readBy").toString().contains("\"1\"");
			if ((to.equals("0") || to.equals("1")) && !read) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void shopAndPayCodesAreMadeForTheMerchant() throws Exception {
		// The title image opens a dialog whose scan entry starts StoreCodeActivity.
		OrderTabTest.ordersTab(main, R.id.title_right_img).performClick();
		OrderTabTest.shown(R.id.order_dialog_scan).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreCodeActivity.class.getName(), open.getComponent().getClassName());
		StoreCodeActivity codes = Robolectric.buildActivity(StoreCodeActivity.class, open).setup().get();
		List<ImageView> images = new ArrayList<>();
		// The list is rebuilt on every poll, so it ends up holding only the images present once
		// both codes have loaded.
		waitFor(() -> {
			images.clear();
			collect(codes.getWindow().getDecorView(), images);
			return images.size() == 2 && code(images.get(0)) && code(images.get(1));
		});
		assertEquals(2, images.size());
		assertTrue(code(images.get(0)));
		assertTrue(code(images.get(1)));
	}

	/** Whether the image shows a 200 x 200 code from the backend (not the placeholder). */
	private static boolean code(ImageView v) {
		// Any other drawable or size counts as the placeholder; only a 200 by 200 bitmap passes.
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 200
				&& ((BitmapDrawable) d).getBitmap().getHeight() == 200;
	}

	private static void collect(View v, List<ImageView> out) {
		// Walks the tree depth first in child order, so the images come in layout order.
		if (v.getId() == R.id.iv_store_code) {
			out.add((ImageView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
