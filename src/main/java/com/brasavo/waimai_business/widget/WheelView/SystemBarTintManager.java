package com.brasavo.waimai_business.widget.WheelView;

import android.app.Activity;

/**
 * The app's name for the SystemBarTint library's manager (com.readystatesoftware.systembartint).
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
