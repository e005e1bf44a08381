/*
 * Drives the merchant's store-settings screens under Robolectric, starting from the mine tab, and
 * checks both the backend's merchant record and what the screens show on a later visit. Each test
 * starts from a reset backend and a logged-in main activity built in the set-up. Each test ends by
 * waiting for outstanding answers and then logging out. Screens are opened through the MineTabTest
 * helpers, edited by setting field text and clicking confirm buttons, and handed back to the
 * calling screen with handBack before its views are read. Saved values are read straight from the
 * backend through merchant(), apart from the device number and the phone, which are checked on
 * screen.
 */
package com.drarilor.business.store;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.idleFor;
import static com.drarilor.business.store.MineTabTest.mineTab;
import static com.drarilor.business.store.MineTabTest.mineView;
import static com.drarilor.business.store.MineTabTest.next;
import static com.drarilor.business.store.MineTabTest.text;
import static com.drarilor.business.store.MineTabTest.storeShop;
import static com.drarilor.business.store.MineTabTest.open;
import static com.drarilor.business.store.MineTabTest.handBack;
import static com.drarilor.business.store.MineTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.widget.WheelView.AbstractWheelView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The store's settings from the mine tab: each saved value is what the screens show next time. */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingsTest {

	/**
	 * Main activity with the mine tab showing, rebuilt before every test; every screen in these
	 * tests is opened from it.
	 */
	private MainActivity main;

	@Before
	public void reset() throws Exception {
		// The reset comes before logging in, so each test sees the seeded notice, hours, distance
		// and status no matter what an earlier test saved.
		TestSupport.resetBackend();
		main = mineTab("13800000001", "111111");
	}

	@After
	public void logout() throws Exception {
		// Outstanding backend answers are drained first, so no request from this test is still
		// pending when the session is cleared.
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * The first entry of the backend's merchants array, read live, so assertions check what was
	 * actually stored rather than what a screen claims.
	 */
	private static JsonObject merchant() throws Exception {
		return backend().getAsJsonArray("merchants").get(0).getAsJsonObject();
	}

	/**
	 * Sets the field's text directly, with no key events; the confirm handlers then read it as if
	 * it had been typed.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * One visit changes the status, notice and printer, then a fresh shop screen must show all
	 * three as saved.
	 */
	@Test
	public void statusNoticeAndPrinterAreSavedAndShownNextTime() throws Exception {
		StoreShopActivity shop = storeShop(main);
		assertEquals("按时营业", text(shop, R.id.isOpen));

		OperatingStatusActivity status = open(shop, R.id.operating_status, OperatingStatusActivity.class);
		status.findViewById(R.id.store_close).performClick();
		handBack(shop, status);
		assertEquals("临时歇业", text(shop, R.id.isOpen));
		assertEquals("N", merchant().get("display").getAsString());
		// closing rings the shop's notification sound
		NotificationManager nm = (NotificationManager) status.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is the one the close posts, and only the end of its sound URI is
		// compared.
		assertTrue(shadowOf(nm).getNotification(1).sound.toString().endsWith("/2131099651"));

		// The notice screen starts prefilled with the seeded notice before it is overwritten.
		NoticeActivity notice = open(shop, R.id.announcement_setting, NoticeActivity.class);
		assertEquals("欢迎光临", text(notice, R.id.notice_edit));
		type(notice, R.id.notice_edit, "本店今日八折");
		notice.findViewById(R.id.announcement_confirm).performClick();
		handBack(shop, notice);
		assertEquals("本店今日八折", merchant().get("notice").getAsString());

		SetDeviceActivity device = open(shop, R.id.ll_deivce, SetDeviceActivity.class);
		type(device, R.id.editText, "P778899");
		device.findViewById(R.id.announcement_confirm).performClick();
		handBack(shop, device);
		// The device number is confirmed through the toast and the shop screen, not through the
		// backend record.
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("P778899", text(shop, R.id.tv_deivce));

		// a new visit shows what the backend now holds
		shop.finish();
		StoreShopActivity again = storeShop(main);
		assertEquals("临时歇业", text(again, R.id.isOpen));
		assertEquals("P778899", text(again, R.id.tv_deivce));
		// The new visit's notice screen is prefilled with the saved text, not the seeded one.
		assertEquals("本店今日八折", text(open(again, R.id.announcement_setting, NoticeActivity.class),
				R.id.notice_edit));
	}

	@Test
	public void aNoticeOver100CharactersIsRefusedOnTheScreen() throws Exception {
		NoticeActivity notice = open(storeShop(main), R.id.announcement_setting, NoticeActivity.class);
		// A new char array holds only '\0', so replacing each gives 101 copies of one character,
		// one over the 100 limit named in the toast.
		type(notice, R.id.notice_edit, new String(new char[101]).replace('\0', '好'));
		notice.findViewById(R.id.announcement_confirm).performClick();
		assertEquals("Tip:公告长度0-100之间!", ShadowToast.getTextOfLatestToast());
		// Idling 300 ms gives a wrongly started save time to land, so the two checks below would
		// catch a screen that closed or a notice that was saved late.
		idleFor(300);
		assertFalse(notice.isFinishing());
		assertEquals("欢迎光临", merchant().get("notice").getAsString());
	}

	/** Turns a time wheel by some rows with a tap above or below its middle, as a finger does. */
	private static void turn(View wheel, int rows) throws Exception {
		// getItemHeight is not public, so it is reached through reflection; the tap offset depends
		// directly on the row height it returns.
		Method m = AbstractWheelView.class.getDeclaredMethod("getItemHeight");
		m.setAccessible(true);
		// Worked example: a 300-pixel wheel with 50-pixel rows and rows = -13 gives y = 150 - 650
		// = -500, far above the middle; rows = 1 gives 200.
		float y = wheel.getHeight() / 2f + rows * (Integer) m.invoke(wheel);
		long t = SystemClock.uptimeMillis();
		// The gesture is a down at the middle and an up at y 50 ms later, with no move events
		// between them.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() / 2f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void openingHoursPriceDistanceAndPhoneFromMore() throws Exception {
		StoreShopActivity shop = storeShop(main);
		MoreActivity more = open(shop, R.id.ll_more, MoreActivity.class);
		assertEquals("3", ((EntryView) more.findViewById(R.id.shop_set_distance)).getHint());

		OperationStatusUpdateActivity hours = open(more, R.id.shop_set_time, OperationStatusUpdateActivity.class);
		// The hours load asynchronously, so the start is awaited before the end is read.
		waitFor(() -> "09:00".equals(text(hours, R.id.aab_start)));
		assertEquals("21:30", text(hours, R.id.aab_end));
		hours.findViewById(R.id.aab_start).performClick();
		// an end before the start is refused on the screen
		turn(hours.findViewById(R.id.end_hour), -13);
		// Turned thirteen rows up, the end hour goes from 21 to 8, before the 09:00 start, so OK
		// is refused.
		hours.findViewById(R.id.data_ok).performClick();
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
		// One row on, the start becomes 10; fourteen rows on from 8, the end becomes 22, which
		// matches the checks below, with the minutes unchanged.
		turn(hours.findViewById(R.id.start_hour), 1);
		turn(hours.findViewById(R.id.end_hour), 14);
		hours.findViewById(R.id.data_ok).performClick();
		waitFor(() -> "10:00".equals(text(hours, R.id.aab_start)));
		assertEquals("22:30", text(hours, R.id.aab_end));
		// The backend keeps full hh:mm:ss times, while the screen shows only hh:mm.
		JsonObject span = backend().getAsJsonArray("openTimes").get(0).getAsJsonObject();
		assertEquals("10:00:00", span.get("startTime").getAsString());
		assertEquals("22:30:00", span.get("endTime").getAsString());

		DeliveryPriceActivity price = open(more, R.id.shop_set_price, DeliveryPriceActivity.class);
		// The price shows on the More screen as the hint ¥:25 and is stored as deliveryBegin 25.
		type(price, R.id.beginSendMoney, "25");
		price.findViewById(R.id.pay_price_confirm).performClick();
		handBack(more, price);
		assertEquals("¥:25", ((EntryView) more.findViewById(R.id.shop_set_price)).getHint());
		assertEquals("25", merchant().get("deliveryBegin").getAsString());

		DeliveryDistanceActivity distance = open(more, R.id.shop_set_distance, DeliveryDistanceActivity.class);
		// 12 is above the 10-kilometre bound in the toast, so the same screen is retyped with 8
		// for a second try.
		type(distance, R.id.et_distance, "12");
		distance.findViewById(R.id.distance_confirm).performClick();
		assertEquals("配送距离不能超过10公里或低于1公里!!!", ShadowToast.getTextOfLatestToast());
		type(distance, R.id.et_distance, "8");
		distance.findViewById(R.id.distance_confirm).performClick();
		handBack(more, distance);
		assertEquals("8", ((EntryView) more.findViewById(R.id.shop_set_distance)).getHint());
		assertEquals("8", merchant().get("deliveryScope").getAsString());

		CallPhoneActivity phone = open(more, R.id.shop_set_phone, CallPhoneActivity.class);
		// A 12-digit number is refused and an 8-digit one is accepted; only these two cases are
		// pinned.
		type(phone, R.id.storePhone, "075588886666");
		phone.findViewById(R.id.phone_confirm).performClick();
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.storePhone, "88886666");
		phone.findViewById(R.id.phone_confirm).performClick();
		handBack(more, phone);
		assertEquals("88886666", ((EntryView) more.findViewById(R.id.shop_set_phone)).getHint());

		// the next visit of the opening hours shows the saved span
		OperationStatusUpdateActivity again = open(more, R.id.shop_set_time, OperationStatusUpdateActivity.class);
		waitFor(() -> "10:00".equals(text(again, R.id.aab_start)));
		// Reaching this line means the wait above found the saved start on a new visit.
		assertNotNull(again);
	}
}
