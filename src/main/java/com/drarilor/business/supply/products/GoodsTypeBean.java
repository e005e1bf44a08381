/*
 * Serializable goods type with id, name and goods count as strings, plus a warehouse id.
 */
package com.drarilor.business.supply.products;

import java.io.Serializable;

public class GoodsTypeBean implements Serializable {
    private String typeId;
    private String typeName;
    /**
     * The count is text, so it must be parsed before any arithmetic.
     */
    private String goodsCount;
    private String warehouseId;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    /**
     * The only setter here, so the warehouse id can be filled in after the other values.
     */
    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }
}
