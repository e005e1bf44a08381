/*
 * Checks and formats strings using regular expressions and per-character scans. It tests phone
 * number shape, characters outside word characters and the kind of the first character, counts
 * length with CJK characters as two, and groups text into blocks of four.
 */
package com.brasavo.waimai_business.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMacher {

	/**
	 * 识别是否是手机号
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isPhone(String phone) {
		// Requires a leading 1 followed by 3-8 and exactly nine more digits, anchored at both ends.
		String regEx = "^[1][3-8]\\d{9}$";
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(phone);
		// Calling find on a pattern anchored at both ends amounts to a whole-string match:
		// 13812345678 passes, while 12812345678 and 1381234567 fail.
		boolean rs = mat.find();
		return rs;
	}

	/**
	 * 是否含有特殊字符
	 */
	public static boolean checkSpe(String args) {
		// \W matches any character outside letters, digits and underscore, so spaces, punctuation
		// and Chinese characters all count; ab_1 gives false and a b gives true.
		Pattern p = Pattern.compile("\\W");// 特殊字符
		Matcher m = p.matcher(args);
		boolean match = m.find();
		return match;
	}

	public static boolean checkFirLet(String args) {
		// Only the first character is tested, so args must be non-empty. It passes if it lies in
		// the CJK range u4e00 to u9fa5 or is an ASCII letter.
		char c = args.charAt(0);
		Pattern p;
		Matcher m;
		boolean temp = false;
		p = Pattern.compile("[\u4e00-\u9fa5]");
		m = p.matcher("" + c);
		if (m.find())
			temp = true;
		else {
			p = Pattern.compile("[a-zA-Z]");
			if (p.matcher("" + c).find())
				temp = true;
		}
		return temp;
	}
	
	/**
	 * Example: ab中 counts 1 + 1 + 2 = 4.
	 */
	public static int getLength(String s) {
        double valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < s.length(); i++) {
            // 获取一个字符
            String temp = s.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }

        return (int) Math.ceil(valueLength);
	}
	
	/**
	 * Splits text into four-character groups, each followed by a space, and appends any remainder:
	 * 1234567890 becomes 1234 5678 90, while 12345678 becomes 1234 5678 with a trailing space.
	 */
	public static String TuangouMather(String text) {
		String temp = "";
		int i=0;
		int size = text.length();
		for (; i < size/4; i++) {
			temp += text.substring(i*4, (i+1)*4)+" ";
		}
		if ((size%4)!=0) {
			temp += text.substring(i*4, text.length());			
		}
		return temp;
	}
}
