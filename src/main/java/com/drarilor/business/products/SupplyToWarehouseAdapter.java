/*
 * Declares a class with no fields or methods.
 */
package com.drarilor.business.products;

public class SupplyToWarehouseAdapter {
}
