/*
 * Read-only Serializable goods record with image, barcode, type and unit names, two prices and a
 * description, all as strings with no setters.
 */
package com.drarilor.business.supply.products;

import java.io.Serializable;

public class CleanReturnGoodsInfoBean implements Serializable {
    private String id;
    private String img;
    private String barcode;
    private String typeName;
    private String name;
    private String unitName;
    /**
     * Both prices are strings; they must be parsed before they can be compared or summed.
     */
    private String marketPrice;
    private String costPrice;
    private String description;

    public String getId() {
        return id;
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

    public String getName() {
        return name;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public String getDescription() {
        return description;
    }
}
