/*
 * Empty class with no fields or methods; it holds nothing.
 */
package com.brasavo.waimai_business.widget.WheelView;

public class MyTimePicture {
}
