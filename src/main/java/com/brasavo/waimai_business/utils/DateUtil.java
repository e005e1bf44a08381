package com.brasavo.waimai_business.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts.
 */
public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The time given in milliseconds (as text) as "yyyy-MM-dd HH:mm:ss"; "" if not a number. */
	public static String getDateFromTimeMillis(String millis) {
		try {
			long time = Long.parseLong(millis.trim());
			return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(time));
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getNowData() {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
	}
}
