/*
 * Shows a DatePickerPopWindow for a given time string and turns its hour wheels with synthetic
 * taps. A receiver records the broadcasts the window sends: STARTTIMECHANGE and ENDTIMECHANGE
 * carry the picked time, and TIMECONFIRM is sent on confirm. The hour and minute wheels open at 8
 * and 30. Confirm first asks for a start time and refuses an end earlier than the start.
 */
package com.brasavo.waimai_business.widget.WheelView;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.timepicture.widget.adapter.Operation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** DatePickerPopWindow, as a caller shows it. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerPopWindowTest {

	private Activity activity;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A tap on a wheel the given number of rows below its middle (the wheel steps there and settles). */
	private static void tapRows(Operation wheel, int visible, int rows) {
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
		int row = wheel.getHeight() / visible;
		float y = wheel.getHeight() / 2f + rows * row;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void datePickerBroadcastsTheChosenTimesAndChecksTheirOrder() throws Exception {
		List<String> heard = new ArrayList<String>();
		IntentFilter f = new IntentFilter("STARTTIMECHANGE");
		f.addAction("ENDTIMECHANGE");
		f.addAction("TIMECONFIRM");
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Records each action with its start or end extra, or with an empty suffix when it
				// has neither, so a confirm is recorded as "TIMECONFIRM ".
				heard.add(i.getAction() + " " + (i.hasExtra("starttime") ? i.getStringExtra("starttime")
						: i.hasExtra("endtime") ? i.getStringExtra("endtime") : ""));
			}
		}, f);
		DatePickerPopWindow p = new DatePickerPopWindow(activity, "20261217083000");
		View v = p.getContentView();
		Operation hour = (Operation) v.findViewById(R.id.time);
		Operation minute = (Operation) v.findViewById(R.id.min);
		Operation endHour = (Operation) v.findViewById(R.id.time2);
		assertEquals(8, hour.getCurrentItem());
		assertEquals(30, minute.getCurrentItem());

		// Before any wheel has moved, confirm only warns that a start time is needed.
		v.findViewById(R.id.ll_confirm).performClick();
		assertEquals("Tip:请选择开始时间!!!", ShadowToast.getTextOfLatestToast());
		// One row down moves the start hour from 8 to 9, giving 09:30.
		tapRows(hour, 7, 1);
		tapRows(endHour, 5, 2); // 02:00, before 09:30
		waitFor(() -> heard.size() >= 2);
		assertEquals("STARTTIMECHANGE 09:30", heard.get(0));
		assertEquals("ENDTIMECHANGE 02:00", heard.get(1));
		v.findViewById(R.id.ll_confirm).performClick();
		assertEquals("Tip:结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());

		// Three taps of three rows each step the end hour 2 → 5 → 8 → 11.
		for (int i = 0; i < 3; i++) {
			tapRows(endHour, 5, 3); // 11:00
		}
		v.findViewById(R.id.ll_confirm).performClick();
		waitFor(() -> heard.contains("TIMECONFIRM "));
		// TIMECONFIRM is the last entry, so the entry before it holds the final end time.
		assertEquals("ENDTIMECHANGE 11:00", heard.get(heard.size() - 2));
	}
}
