package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable read-only order line of name, quantity and price, all String, so any arithmetic
 * needs parsing first.
 */
public class OrderDetail implements Serializable {
    private String name;
    private String quantity;
    private String price;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
