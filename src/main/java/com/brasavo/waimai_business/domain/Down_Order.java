/*
 * Declares an empty class with no fields or methods; instances hold no state.
 */
package com.brasavo.waimai_business.domain;

public class Down_Order {
}
