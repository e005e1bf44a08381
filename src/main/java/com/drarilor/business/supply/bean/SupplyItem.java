/*
 * Plain Serializable holder for one goods item: id, name, image, price and unit, stock and
 * inventory as separate int counts, a buy limit, promotion flags and a sales count.
 */
package com.drarilor.business.supply.bean;

import java.io.Serializable;

public class SupplyItem implements Serializable {
    private int id;
    private String name;
    private String imgURL;
    /**
     * The price is kept as text, so any arithmetic needs parsing first.
     */
    private String sellPrice;
    private int stock;
    /**
     * Stored apart from stock; nothing in this class ties the two counts together.
     */
    private int inventory;
    private String unitName;
    private int buyControl;
    private String discountShow;
    private String hidePrice;
    /**
     * A boolean, while hidePrice and discountShow are kept as strings.
     */
    private boolean promotion;
    /**
     * Has only a setter here; it stays 0 until setSales is called.
     */
    private int sales;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getInventory() {
        return inventory;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getBuyControl() {
        return buyControl;
    }

    public String getDiscountShow() {
        return discountShow;
    }

    public String getHidePrice() {
        return hidePrice;
    }

    public boolean isPromotion() {
        return promotion;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }
}
