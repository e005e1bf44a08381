/*
 * Checks StringUtil's validators against accepted and rejected samples.
 */
package com.brasavo.waimai_business.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks that the login, registration and money screens rest on. */
public class StringUtilTest {

	@Test
	public void loginChecks() {
		assertTrue(StringUtil.isMobile("13800000001"));
		// Same length as the accepted number and differs only in its second digit, so that digit
		// alone causes the rejection; the next sample fails on length alone, at 7 digits.
		assertFalse(StringUtil.isMobile("12800000001"));
		assertFalse(StringUtil.isMobile("1380000"));
		assertTrue(StringUtil.isUserName("merchant01"));
		// A leading digit is rejected, and so is a three-character name.
		assertFalse(StringUtil.isUserName("1merchant"));
		assertFalse(StringUtil.isUserName("abc"));
		assertTrue(StringUtil.isPassWord("111111"));
		assertFalse(StringUtil.isPassWord("11111"));
	}

	@Test
	public void amountsAndCodes() {
		assertTrue(StringUtil.isNumeric("0123"));
		assertFalse(StringUtil.isNumeric("12a"));
		assertTrue(StringUtil.isNumber("0.05"));
		assertTrue(StringUtil.isNumber("15"));
		// isNumber rejects an integer with a leading zero and an amount with more than two
		// decimals, while isNumeric accepts a leading zero.
		assertFalse(StringUtil.isNumber("05"));
		assertFalse(StringUtil.isNumber("1.555"));
	}
}
