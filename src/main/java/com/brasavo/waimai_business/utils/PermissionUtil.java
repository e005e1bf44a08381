/*
 * Declares an empty utility class with no fields or methods.
 */
package com.brasavo.waimai_business.utils;

public class PermissionUtil {
}
