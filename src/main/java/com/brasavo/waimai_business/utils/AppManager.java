package com.brasavo.waimai_business.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The one stack of open activities. Screens register themselves when created;
 * com.drarilor.business.base.ActivityManager is a static front to the same stack.
 */
public class AppManager {

	private static final AppManager INSTANCE = new AppManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		// Screens that were closed without going through this class are dropped here.
		for (Activity old : new ArrayList<Activity>(activities)) {
			if (old.isDestroyed()) {
				activities.remove(old);
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Drops the activity from the stack without finishing it (it is being destroyed). */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes the activity and drops it from the stack. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every activity of the given class that is on the stack. */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
		activities.clear();
	}

	/** Leaves the app: every open screen is finished. */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
