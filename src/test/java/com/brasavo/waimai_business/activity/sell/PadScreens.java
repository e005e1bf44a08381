package com.brasavo.waimai_business.activity.sell;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** What the pad's screens show: the texts of the visible views. */
final class PadScreens {

	/** The module's screens are made for pads and TVs. */
	static final String PAD = "w1280dp-h2400dp";

	/** The screens a test opened: their timers (which the screens never stop) are stopped after the test. */
	private static final List<Activity> OPENED = new ArrayList<>();

	private PadScreens() {
	}

	/** Opens the screen as the host does (created, started, resumed, shown). */
	static <T extends Activity> T show(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		OPENED.add(activity);
		return activity;
	}

	static <T extends Activity> T show(Class<T> screen) {
		return show(screen, null);
	}

	/** Stops the timers of the opened screens and of their pages, so that they send nothing into later tests. */
	static void stopTimers() throws IllegalAccessException {
		for (Activity a : OPENED) {
			List<Object> owners = new ArrayList<>();
			owners.add(a);
			for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					f.setAccessible(true);
					if (f.get(a) instanceof Fragment) {
						owners.add(f.get(a));
					}
				}
			}
			for (Object o : owners) {
				for (Field f : o.getClass().getDeclaredFields()) {
					f.setAccessible(true);
					if (f.get(o) instanceof Timer) {
						((Timer) f.get(o)).cancel();
					}
				}
			}
		}
		OPENED.clear();
	}

	static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/** What each row of a list shows (the rows its adapter makes), one line a row. */
	static String rows(Activity activity, int listId) {
		View found = activity.findViewById(listId);
		AbsListView list = found instanceof PullToRefreshBase ? (AbsListView) ((PullToRefreshBase<?>) found).getRefreshableView()
				: (AbsListView) found;
		StringBuilder sb = new StringBuilder();
		if (list == null || list.getAdapter() == null) {
			return "";
		}
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = headers; i < list.getAdapter().getCount() - footers; i++) {
			collect(list.getAdapter().getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Taps the row of a list or grid that shows the text. */
	static void tap(Activity screen, int listId, String shown) {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		String[] rows = PadScreens.rows(screen, listId).split("\n");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].contains(shown)) {
				int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
				list.performItemClick(null, position, position);
				return;
			}
		}
		throw new AssertionError("no row showing " + shown + " in " + PadScreens.rows(screen, listId));
	}

	/**
	 * Clicks the view of this id that reacts (a console page repeats the menu of the screens around it, with no
	 * listeners on its copy).
	 */
	static void click(Activity activity, int id) {
		View v = clickable(activity.getWindow().getDecorView(), id);
		if (v == null) {
			throw new AssertionError("nothing to click with id " + id);
		}
		v.performClick();
	}

	private static View clickable(View v, int id) {
		if (v.getId() == id && v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = clickable(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
