/*
 * Adds, subtracts and multiplies doubles through BigDecimal values built from each number's
 * decimal text, then turns the result back into a double.
 */
package com.brasavo.waimai_business.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (money), through BigDecimal.
 */
public class Arith {

	public static double add(double v1, double v2) {
		// valueOf goes through the shortest decimal text, so add(0.1, 0.2) gives 0.3 rather than
		// 0.30000000000000004.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** v1 - v2. */
	public static double del(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double mul(double v1, int v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double mul(Double v1, int v2) {
		return mul(v1.doubleValue(), v2);
	}
}
