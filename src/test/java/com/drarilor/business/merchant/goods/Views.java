package com.drarilor.business.merchant.goods;

import static com.brasavo.waimai_business.TestSupport.login;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.view.sliding.AbBottomTabView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.MainActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.drarilor.waimai_businesss.activity.menu.BaseMenuFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the goods tests read on a screen: texts, list rows, the dialog on top. */
public final class Views {

	private Views() {
	}

	/** The first shown TextView under root (root included) whose text is exactly text, or null. */
	public static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.getVisibility() == View.VISIBLE) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = text(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the shown view with this text under root. */
	public static void click(View root, String text) {
		TextView v = text(root, text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	/** The rows of a list as the list lays them out (header and footer rows left out). */
	public static List<View> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 8000);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				out.add(list.getChildAt(i));
			}
		}
		return out;
	}

	/** Whether a row of the list shows the text. */
	public static boolean shows(ListView list, String text) {
		for (View row : rows(list)) {
			if (text(row, text) != null) {
				return true;
			}
		}
		return false;
	}

	/** The row of the list that shows the text. */
	public static View row(ListView list, String text) {
		for (View row : rows(list)) {
			if (text(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Drags the row at from by its sort handle onto the row at to, as a finger would. */
	public static void drag(ListView list, int from, int to) {
		List<View> rows = rows(list);
		View handle = rows.get(from).findViewById(R.id.iv_sortImg);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		list.offsetDescendantRectToMyCoords(handle, r);
		float x = r.centerX();
		float y = rows.get(to).getTop() + rows.get(to).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the main screen's 商品 tab and returns the tab's fragment (its answers not awaited). */
	public static BaseMenuFragment showGoodsTab(MainActivity main) {
		AbBottomTabView tabs = (AbBottomTabView) main.findViewById(R.id.home_tabView);
		click(tabs.getChildAt(1), "商品");
		return (BaseMenuFragment) tabs.getViewPager().getAdapter().instantiateItem(tabs.getViewPager(), 3);
	}

	/** The merchant's goods tab, opened from the launcher, and the screens it starts. */
	public static final class GoodsTab {
		public final ActivityController<MainActivity> main;
		public final BaseMenuFragment fragment;
		/** The tab's list of menu types. */
		public final ListView list;

		public GoodsTab() throws Exception {
			main = Robolectric.buildActivity(MainActivity.class, login("13800000001", "111111")).setup();
			fragment = showGoodsTab(main.get());
			list = ((MyPullToRefreshView) fragment.getView().findViewById(R.id.lv_menu)).getRefreshableView();
			waitFor(() -> rows(list).size() == 3);
			// the store's takeout state, asked when the tab is shown, is in before the test acts
			TestSupport.waitForTakeoutState(fragment);
		}

		/** The screen that the tab (or a screen it started) started last, opened. */
		public <T extends Activity> T next(Activity from, Class<T> screen) {
			Intent intent = shadowOf(from).getNextStartedActivity();
			assertNotNull("nothing started", intent);
			assertEquals(screen.getName(), intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		}

		public <T extends Activity> T next(Class<T> screen) {
			return next(main.get(), screen);
		}

		/** Back on the tab: it loads its list anew, until it shows what the test then reads. */
		public void back(BooleanSupplier shown) throws InterruptedException {
			main.pause().resume();
			waitFor(shown);
		}
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p.getContentView();
	}

	/** The view of the dialog shown last. */
	public static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d.getWindow().getDecorView();
	}
}
