/*
 * Static front for the app's activity stack: each method forwards its call to the object
 * AppManager.getAppManager() returns, so callers need no instance and what happens to the
 * activities is decided there.
 */
package com.drarilor.business.base;

import android.app.Activity;

import com.brasavo.waimai_business.utils.AppManager;

/**
 * Static access to the app's activity stack; the stack itself is AppManager.
 */
public class ActivityManager {

    public static void addActivity(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public static void finishActivity(Activity activity) {
        AppManager.getAppManager().finishActivity(activity);
    }

    public static void finishActivity(Class<?> cls) {
        AppManager.getAppManager().finishActivity(cls);
    }

    public static void finishAllActivity() {
        AppManager.getAppManager().finishAllActivity();
    }
}
