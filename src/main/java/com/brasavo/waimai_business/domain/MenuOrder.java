/*
 * Serializable order line with six String fields: menuId, name, price and image have getters and
 * setters, while buy_count and menuTypeName can only be set, since the class has no getter for
 * them.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class MenuOrder implements Serializable {
    private String menuId;
    private String name;
    private String price;
    private String image;
    private String buy_count;
    private String menuTypeName;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Buy count is stored as text and the class itself never reads it back, so it leaves the
     * object only through serialization or field access from outside.
     */
    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public void setMenuTypeName(String menuTypeName) {
        this.menuTypeName = menuTypeName;
    }
}
