package com.brasavo.waimai_business.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper of the app (utils.ToastManager uses it too).
 */
public class ToastUtil {

	/** Shows msg; isShort chooses a short (true) or long (false) toast. */
	public static void show(Context context, String msg, boolean isShort) {
		Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	/** Short toast (used for form checks and results). */
	public static void showDebug(Context context, String msg) {
		show(context, msg, true);
	}

	/** Short toast. */
	public static void showToast(Context context, String msg) {
		show(context, msg, true);
	}
}
