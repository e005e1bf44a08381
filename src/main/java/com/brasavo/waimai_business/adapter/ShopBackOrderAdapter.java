/*
 * Empty adapter class with no members or behaviour.
 */
package com.brasavo.waimai_business.adapter;

public class ShopBackOrderAdapter {
}
