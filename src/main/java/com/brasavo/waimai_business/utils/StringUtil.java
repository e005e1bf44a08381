package com.brasavo.waimai_business.utils;

import java.util.regex.Pattern;

/**
 * Checks of form input.
 */
public class StringUtil {

	/** Digits only, at least one: counts, codes, phone numbers. */
	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
	/** An amount: no leading zeros, at most two decimals, e.g. 1, 1.5, 0.05. */
	private static final Pattern NUMBER = Pattern.compile("(0|[1-9][0-9]*)(\\.[0-9]{1,2})?");
	/** A user name: a letter, then 4 to 15 letters, digits or underscores. */
	private static final Pattern USER_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]{4,15}");

	/** A mobile number (same rule as StringMacher.isPhone). */
	public static boolean isMobile(String str) {
		return str != null && StringMacher.isPhone(str);
	}

	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/** A password has at least 6 characters. */
	public static boolean isPassWord(String str) {
		return str != null && str.length() >= 6;
	}

	public static boolean isUserName(String str) {
		return str != null && USER_NAME.matcher(str).matches();
	}
}
