package com.brasavo.waimai_business.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Checks and formats of form data.
 */
public class DataUtil {

	private static final Pattern ID_15 = Pattern.compile("[0-9]{15}");
	private static final Pattern ID_18 = Pattern.compile("[0-9]{17}[0-9Xx]");
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] ID_CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/** True when the text holds an emoji (or another character outside the basic plane). */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		int i = 0;
		while (i < str.length()) {
			int cp = str.codePointAt(i);
			if (isEmoji(cp)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	private static boolean isEmoji(int cp) {
		return cp > 0xFFFF // pictographs, flags, faces ...
				|| (cp >= 0x2600 && cp <= 0x27BF) // symbols and dingbats
				|| (cp >= 0x2300 && cp <= 0x23FF) // technical symbols (watch, hourglass ...)
				|| (cp >= 0x2B05 && cp <= 0x2B55) // arrows, stars, circles
				|| cp == 0x3030 || cp == 0x303D || cp == 0xFE0F || cp == 0x200D;
	}

	/** The value with two decimals, e.g. 12.5 gives "12.50". */
	public static String getTwo(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A mainland identity card number: 15 digits, or 18 characters with a valid check digit. */
	public static boolean isIDCard(String str) {
		if (str == null) {
			return false;
		}
		if (ID_15.matcher(str).matches()) {
			return true;
		}
		if (!ID_18.matcher(str).matches()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (str.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return Character.toUpperCase(str.charAt(17)) == ID_CHECK[sum % 11];
	}

	/** A mobile number (same rule as StringMacher.isPhone). */
	public static boolean isMobileNO(String str) {
		return str != null && StringMacher.isPhone(str);
	}
}
