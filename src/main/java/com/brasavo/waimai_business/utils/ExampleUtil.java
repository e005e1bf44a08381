package com.brasavo.waimai_business.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Helpers for the push alias/tags (JpushAliasUtil).
 */
public class ExampleUtil {

	/** Letters, digits, Chinese characters and _ ! @ # $ & * + = . | are allowed. */
	private static final Pattern TAG_ALIAS = Pattern.compile("[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+");

	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		return NetUtils.isNetworkConnected(context);
	}
}
