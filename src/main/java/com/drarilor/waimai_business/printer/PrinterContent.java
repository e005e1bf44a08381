/*
 * Declares an empty class with no fields or methods.
 */
package com.drarilor.waimai_business.printer;

public class PrinterContent {
		
}
