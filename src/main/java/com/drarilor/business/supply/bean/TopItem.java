/*
 * Holds one goods record with plain getters and setters, and converts it into a SupplyItem for
 * code that works with SupplyItem, such as ShopCart.
 */
package com.drarilor.business.supply.bean;

public class TopItem {
    public double marketPrice;
    public int normalLimit, inventory, warehouseGoodsId, sales;
    public String img, name;

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNormalLimit() {
        return normalLimit;
    }

    public void setNormalLimit(int normalLimit) {
        this.normalLimit = normalLimit;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getWarehouseGoodsId() {
        return warehouseGoodsId;
    }

    public void setWarehouseGoodsId(int warehouseGoodsId) {
        this.warehouseGoodsId = warehouseGoodsId;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }


    /**
     * Copies six fields onto a new SupplyItem: warehouseGoodsId becomes its id and marketPrice
     * becomes a sell-price string through concatenation, so 12.0 becomes "12.0", which
     * ShopCartItem can parse back. normalLimit is not copied.
     */
    public SupplyItem to() {
        SupplyItem si = new SupplyItem();
        si.setId(this.warehouseGoodsId);
        si.setImgURL(img);
        si.setName(this.name);
        si.setStock(this.inventory);
        si.setSellPrice(this.marketPrice + "");
        si.setSales(this.sales);
        return si;
    }
}
