/*
 * Serializable dish line of name, quantity, price and image, all as String; LineCoolBean extends
 * it unchanged, so both share these fields and getters.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class CoolBean implements Serializable {
    private String name;
    private String quantity;
    private String price;
    private String image;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }
}
