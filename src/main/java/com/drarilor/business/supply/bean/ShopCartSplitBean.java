/*
 * The cart items of one warehouse, with its id, name and delivery fee as text.
 */
package com.drarilor.business.supply.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cart's items of one warehouse (response.warehouseGroup[] of the cart split).
 */
public class ShopCartSplitBean implements Serializable {
    /**
     * warehouseId and items are public fields, so they can be changed directly. items has no
     * getter.
     */
    public int warehouseId;
    private String warehouseName;
    private String warehouseDeliveryFee;
    public List<Item> items;

    public int getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getWarehouseDeliveryFee() {
        return warehouseDeliveryFee;
    }

    /**
     * A cart item reduced to its int id.
     */
    public static class Item implements Serializable {
        private int id;

        public int getId() {
            return id;
        }
    }
}
