package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable wrapper of one quantity string, read through its getter.
 */
public class QuantityBean implements Serializable {
    private String quantity;

    public String getQuantity() {
        return quantity;
    }
}
