/*
 * Read-only Serializable goods record with three separate ids, name, image, barcode, type and unit
 * names, price, inventory, an int status and a description. There are no setters.
 */
package com.drarilor.business.supply.products;

import java.io.Serializable;

public class GoodsDetailBean implements Serializable {
    private String id;
    /**
     * id, warehouseGoodsId and warehouseId are kept apart, all as strings.
     */
    private String warehouseGoodsId;
    private String warehouseId;
    private String name;
    private String img;
    private String barcode;
    private String typeName;
    private String unitName;
    private String marketPrice;
    /**
     * Inventory is a string here, while status below is an int.
     */
    private String inventory;
    private int status;
    private String description;

    public String getId() {
        return id;
    }

    public String getWarehouseGoodsId() {
        return warehouseGoodsId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getInventory() {
        return inventory;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
