/*
 * makeToast and showShortText both pass true to ToastUtil.show and showLongText passes false, so
 * the first two behave the same.
 */
package com.brasavo.waimai_business.utils;

import android.content.Context;

import com.brasavo.waimai_business.common.ToastUtil;

/**
 * Toast helper; the work is done by ToastUtil.
 */
public class ToastManager {

	public static void makeToast(Context context, String msg) {
		ToastUtil.show(context, msg, true);
	}

	public static void showShortText(Context context, String msg) {
		ToastUtil.show(context, msg, true);
	}

	public static void showLongText(Context context, String msg) {
		ToastUtil.show(context, msg, false);
	}
}
