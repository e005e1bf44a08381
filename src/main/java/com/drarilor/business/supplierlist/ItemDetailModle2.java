/*
 * A goods line of an order: name, quantity, unit and price, all as text. It is read-only,
 * Serializable and filled by parsing. OrderDetail reuses it unchanged.
 */
package com.drarilor.business.supplierlist;

import java.io.Serializable;

public class ItemDetailModle2 implements Serializable {
    private String goodsName;
    private String goodsNum;
    private String goodsUnit;
    private String price;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public String getPrice() {
        return price;
    }
}
