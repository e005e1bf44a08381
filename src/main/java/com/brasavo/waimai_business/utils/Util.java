package com.brasavo.waimai_business.utils;

import android.content.Context;

/**
 * Price text and dp conversion.
 */
public class Util {

	/** A price with two decimals, e.g. 3.5 gives "3.50". */
	public static String GetPrice(double price) {
		return DataUtil.getTwo(price);
	}

	/** A price with two decimals; null gives "0.00". */
	public static String GetPrice(Double price) {
		return DataUtil.getTwo(price == null ? 0 : price.doubleValue());
	}

	public static int dip2px(Context context, int dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
