/*
 * Drives the supplier's shop tab in SuplierMainActivity under Robolectric, covering closing the
 * shop, changing the delivery distance and changing the phone, each checked on the tab and in the
 * backend's supplier record. The set-up resets the backend, logs in as the supplier and keeps the
 * intent that login returns. openShopTab builds a main screen from that intent and records its
 * controller, so the tear-down can pause, stop and destroy every such screen before logging out.
 * Child screens are picked up from the next started intent with next and returned with handBack,
 * after which the test waits for the tab's text to change.
 */
package com.drarilor.business.supliershop;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.store.MineTabTest.handBack;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The supplier's shop tab: open state, delivery distance and phone; the tab shows a saved value on return. */
@RunWith(RobolectricTestRunner.class)
public class SupplierShopTest {

	/**
	 * Intent returned by logging in, reused to build every main screen in a test.
	 */
	private Intent mainIntent;
	/**
	 * Every main screen built during a test, so the tear-down can take each one through its
	 * closing lifecycle.
	 */
	private final java.util.List<ActivityController<SuplierMainActivity>> mainScreens = new java.util.ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		mainIntent = TestSupport.login("13800000003", "333333");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		// the main screens close before the log-out, as the app's own log-out does
		for (ActivityController<SuplierMainActivity> screen : mainScreens) {
			screen.pause().stop().destroy();
		}
		App.logout();
	}

	private SuplierMainActivity openShopTab() throws InterruptedException {
		// setup() takes the activity through create, start and resume before the screen's views
		// are read.
		ActivityController<SuplierMainActivity> screen = Robolectric.buildActivity(SuplierMainActivity.class, mainIntent).setup();
		mainScreens.add(screen);
		SuplierMainActivity main = screen.get();
		// The tab fills in asynchronously, and a non-empty phone is taken as the sign that it has
		// loaded.
		waitFor(() -> main.findViewById(R.id.store_phone) != null && text(main, R.id.store_phone).length() > 0);
		return main;
	}

	/**
	 * Takes the next started intent, asserts that it targets type, and builds that activity fully;
	 * if no intent was started, intent is null and the call fails with a NullPointerException, not
	 * an assertion.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Finds the supplier by id 1004 in the merchants array; it returns null if that record is
	 * absent, so callers then fail on get.
	 */
	private static JsonObject supplier() throws Exception {
		for (com.google.gson.JsonElement m : backend().getAsJsonArray("merchants")) {
			if (m.getAsJsonObject().get("id").getAsInt() == 1004) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void openStateDistanceAndPhoneAreSavedAndShownOnReturn() throws Exception {
		SuplierMainActivity main = openShopTab();
		// Seeded state before any change: open, 20 km, and the login phone.
		assertEquals("按时营业", text(main, R.id.isOpen));
		assertEquals("20公里", text(main, R.id.distance_price));
		assertEquals("13800000003", text(main, R.id.store_phone));

		main.findViewById(R.id.operating_status).performClick();
		ShopStatusActivity status = next(main, ShopStatusActivity.class);
		status.findViewById(R.id.store_close).performClick();
		handBack(main, status);
		// The tab updates only after the child screen's answer, so its text is awaited rather than
		// read at once.
		waitFor(() -> "临时歇业".equals(text(main, R.id.isOpen)));
		assertEquals("临时歇业", text(main, R.id.isOpen));
		// display N is the backend's form of the closed state shown as 临时歇业.
		assertEquals("N", supplier().get("display").getAsString());
		// closing posts a notification; the platform rejects one without a small icon
		NotificationManager notifications = (NotificationManager) status.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification closed = shadowOf(notifications).getNotification(1);
		assertNotNull(closed);
		assertNotEquals(0, closed.icon);

		main.findViewById(R.id.send_distance).performClick();
		ShopSendDistanceActivity distance = next(main, ShopSendDistanceActivity.class);
		EditText km = (EditText) distance.findViewById(R.id.et_distance);
		// The field starts prefilled with the current distance of 20.
		assertEquals("20", km.getText().toString());
		km.setText("15");
		distance.findViewById(R.id.distance_confirm).performClick();
		// 15 is over the 10-kilometre bound in the toast, and the screen stays open for a retry.
		assertEquals("配送距离不能超过10公里或低于1公里!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(distance.isFinishing());
		km.setText("8");
		distance.findViewById(R.id.distance_confirm).performClick();
		handBack(main, distance);
		// The tab shows the saved number followed by 公里.
		waitFor(() -> "8公里".equals(text(main, R.id.distance_price)));
		assertEquals("8公里", text(main, R.id.distance_price));
		assertEquals("8", supplier().get("deliveryScope").getAsString());

		main.findViewById(R.id.store_call_phones).performClick();
		ShopCallPhoneActivity phone = next(main, ShopCallPhoneActivity.class);
		EditText number = (EditText) phone.findViewById(R.id.storePhone);
		// A short hyphenated number fails the phone format check, while an 11-digit one passes it.
		number.setText("139-1111");
		phone.findViewById(R.id.phone_confirm).performClick();
		assertEquals("请输入正确的手机格式", ShadowToast.getTextOfLatestToast());
		number.setText("13911112222");
		phone.findViewById(R.id.phone_confirm).performClick();
		handBack(main, phone);
		waitFor(() -> "13911112222".equals(text(main, R.id.store_phone)));
		assertEquals("13911112222", text(main, R.id.store_phone));
		// The new number is stored in the supplier's mobile field.
		assertEquals("13911112222", supplier().get("mobile").getAsString());
	}
}
