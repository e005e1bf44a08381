/*
 * Checks that MD5.GetMD5Code returns the lowercase hex digest, for a six-digit password and for
 * empty input.
 */
package com.brasavo.waimai_business.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

	@Test
	public void lowercaseHexOfTheMd5() {
		assertEquals("96e79218965eb72c92a549dd5a330112", MD5.GetMD5Code("111111"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.GetMD5Code(""));
	}
}
