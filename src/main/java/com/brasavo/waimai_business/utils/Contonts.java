package com.brasavo.waimai_business.utils;

import com.brasavo.waimai_business.domain.SendUser;

import java.util.List;

/**
 * Values shared between screens.
 */
public class Contonts {

	/**
	 * The device has the built-in receipt printer (woyou service): MainActivity binds the print
	 * manager and opens on the collect-money tab, and order screens queue receipts.
	 */
	public static boolean isPrint = true;

	/** Order counts shown on the pad console's buttons. */
	public static String exception_count = "0";
	public static String timeout_count = "0";
	public static String refund_count = "0";

	/** Couriers last loaded by the pad console; null until loaded. */
	public static List<SendUser> senduserlist;
}
