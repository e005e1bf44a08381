package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable read-only order line shaped like OrderDetail but with its name field called
 * menu_name; quantity and price are String too.
 */
public class OrderMenuDetail implements Serializable {
    private String menu_name;
    private String quantity;
    private String price;

    public String getMenu_name() {
        return menu_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
