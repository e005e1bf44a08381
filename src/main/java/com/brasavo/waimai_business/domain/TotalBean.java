package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable name and quantity pair, both String, readable only through getters.
 */
public class TotalBean implements Serializable {
    private String name;
    private String quantity;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }
}
