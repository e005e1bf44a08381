package com.brasavo.waimai_business.utils;

import android.content.Context;

/**
 * dp to pixel conversion; ViewUtil and Util use it.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dip2px(Context context, int dpValue) {
		return dip2px(context, (float) dpValue);
	}
}
