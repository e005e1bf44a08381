/*
 * Checks the supplier's account tab under Robolectric: the dashboard figures, the balance screen,
 * income records for a month picked on a date wheel, arrival records, and log out. The set-up
 * resets the backend, logs in as the supplier, builds the main screen and waits for the name to be
 * filled. The tear-down drains outstanding answers and takes the main screen through pause, stop
 * and destroy before logging out. Child screens come from the next started intent through next,
 * date wheels are moved with synthetic touch gestures from drag, and list rows are counted without
 * header or footer views.
 */
package com.drarilor.business.suplierusercenter;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.rowText;
import static com.drarilor.business.supplierlist.SupplierOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.LoginActivity;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The supplier's account tab: dashboard, balance, income by day (date wheel), arrivals, log out. */
@RunWith(RobolectricTestRunner.class)
public class SupplierAccountTest {

	/**
	 * Controller kept so the tear-down can close the main screen before logging out.
	 */
	private ActivityController<SuplierMainActivity> mainScreen;
	private SuplierMainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		Intent next = TestSupport.login("13800000003", "333333");
		mainScreen = Robolectric.buildActivity(SuplierMainActivity.class, next).setup();
		main = mainScreen.get();
		// The tab loads asynchronously, and a non-empty name is taken as the sign that it has
		// loaded.
		waitFor(() -> main.findViewById(R.id.name) != null && text(main, R.id.name).length() > 0);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.waitForAnswers();
		// the main screen closes before the log-out, as the app's own log-out does
		mainScreen.pause().stop().destroy();
		App.logout();
	}

	/**
	 * Asserts that the next started intent targets type and builds that screen; if no intent was
	 * started, the call fails with a NullPointerException.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Drags a wheel by this many rows (positive: to later items), as a finger does. */
	private static void drag(View wheel, int rows) {
		// The wheel is measured here with no size limit, so getMeasuredHeight has a value from
		// which the row height is derived.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Row height is taken as one seventh of the measured height.
		int h = wheel.getMeasuredHeight() / 7;
		float y0 = 5000;
		// The finger moves up by rows times h plus 2 pixels; for example, h = 40 and rows = 3 give
		// y1 = 5000 - 120 - 2 = 4878, and a negative rows value moves it down instead.
		float y1 = y0 - rows * h - 2;
		long t = SystemClock.uptimeMillis();
		// Down, move and up are sent 10 ms apart at the same x.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y1, 0));
	}

	/** Picks the whole of December 2026 on the date wheel (the last day item stands for the month) and searches. */
	private static void pickDecember2026(Activity a) {
		// Tapping the title opens the date picker, and the assert fails if it did not appear.
		a.findViewById(R.id.title_center_left).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_date).getVisibility());
		View year = a.findViewById(R.id.year);
		// Drag distance is the target index minus the current item, so a wheel already at the
		// target moves by zero rows; for example, a target index of 11 with current item 9 gives 2
		// rows.
		drag(year, 2026 - 2015 - ((WheelView) year).getCurrentItem());
		View month = a.findViewById(R.id.month);
		drag(month, 11 - ((WheelView) month).getCurrentItem());
		// After one row back, 40 rows forward is more than any month has days, so the day wheel
		// ends on its last item.
		drag(a.findViewById(R.id.day), -1);
		drag(a.findViewById(R.id.day), 40);
		// Idling the main looper lets pending wheel work finish before the search reads the picked
		// date.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.bnt_search).performClick();
	}

	private static ListView list(Activity a) {
		// The plain ListView inside the pull-to-refresh wrapper.
		return ((MyPullToRefreshView) a.findViewById(R.id.lv_today_account)).getRefreshableView();
	}

	private static int count(ListView l) {
		// Counts data rows only; for example, an adapter count of 9 with one header and one footer
		// gives 7.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void dashboardBalanceIncomeAndArrivals() throws Exception {
		assertEquals("鲜达供应", text(main, R.id.name));
		assertEquals("供应商", text(main, R.id.tv_store_type));
		// Seeded balance as shown on the dashboard.
		assertEquals("8800.00", text(main, R.id.account_balance));

		main.findViewById(R.id.account_balance_ll).performClick();
		SupplierAccountBalanceActivity balance = next(main, SupplierAccountBalanceActivity.class);
		waitFor(() -> text(balance, R.id.account_balance_tv).length() > 0);
		assertEquals("¥8800.00", text(balance, R.id.account_balance_tv));
		// The pay password is seeded as already set.
		assertEquals("已设置", ((EntryView) balance.findViewById(R.id.pay_pass_ev)).getHint());

		// income: today has none; the whole of December 2026 has three days
		main.findViewById(R.id.into_accoun).performClick();
		TodayAccountRecordActivity income = next(main, TodayAccountRecordActivity.class);
		ListView rows = list(income);
		// Every answer is drained before counting, so a count of 0 means today has no records
		// rather than a load that is still pending.
		TestSupport.waitForAnswers();
		assertEquals(0, count(rows));
		pickDecember2026(income);
		assertEquals("2026年12月", text(income, R.id.title_center));
		// Rows mix days and orders, as the checks below show: a day at row 0, one of its orders at
		// row 1, and the next day at row 2.
		waitFor(() -> count(rows) == 7);
		assertEquals(7, count(rows));
		// The row's own text is the failure message, so a mismatch shows what the row held.
		assertTrue(rowText(rows, 0), rowText(rows, 0).contains("2026-12-16") && rowText(rows, 0).contains("¥96.00"));
		assertTrue(rowText(rows, 1), rowText(rows, 1).contains("GY201612160761") && rowText(rows, 1).contains("已到账"));
		assertTrue(rowText(rows, 2), rowText(rows, 2).contains("2026-12-15") && rowText(rows, 2).contains("¥335.00"));
		assertTrue(rowText(rows, 3), rowText(rows, 3).contains("待到账"));

		// arrivals: the days whose orders were confirmed
		main.findViewById(R.id.out_to_accoun).performClick();
		TodayComeRecordActivity arrivals = next(main, TodayComeRecordActivity.class);
		ListView days = list(arrivals);
		// Arrivals use the same picker and search as income, on their own screen.
		pickDecember2026(arrivals);
		waitFor(() -> count(days) == 2);
		assertTrue(rowText(days, 0), rowText(days, 0).contains("2026-12-16") && rowText(days, 0).contains("¥96.00"));
		assertTrue(rowText(days, 1), rowText(days, 1).contains("2026-12-14") && rowText(days, 1).contains("¥124.00"));
	}

	@Test
	public void logOutReturnsToTheLogin() throws Exception {
		// the tabs' own loads are answered first, as on a screen that the user has looked at
		TestSupport.waitForAnswers();
		// The tap opens a confirmation dialog; nothing is logged out until its true button is
		// pressed.
		main.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.public_dialog_true).performClick();
		// Confirming clears the user, starts the login screen and finishes the main screen.
		assertNull(App.user);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
