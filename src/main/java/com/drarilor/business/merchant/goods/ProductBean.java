/*
 * A product in the merchant's goods list. Price and stock price are held as text, stock count and
 * the online flag as ints. The only setter is setDisplay, so every other value is filled by
 * reflection, such as a JSON parser, or keeps its default. Being Serializable lets it travel in an
 * Intent or Bundle.
 */
package com.drarilor.business.merchant.goods;

import java.io.Serializable;

public class ProductBean implements Serializable {
    private String menuId;
    private int merchantId;
    private String typeId;
    private String typeName;
    private String name;
    private String barcode;
    /**
     * Prices are strings, so any arithmetic or comparison on them has to parse them first.
     */
    private String price;
    private String stockPrice;
    private int repertory;
    private String intro;
    private String menuImg;
    private String display;
    private int isonline;

    public String getMenuId() {
        return menuId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getPrice() {
        return price;
    }

    public String getStockPrice() {
        return stockPrice;
    }

    public int getRepertory() {
        return repertory;
    }

    public String getIntro() {
        return intro;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * This is the one value a screen can change on an existing product; everything else has to
     * come from the parsed data.
     */
    public void setDisplay(String display) {
        this.display = display;
    }

    public int getIsonline() {
        return isonline;
    }
}
