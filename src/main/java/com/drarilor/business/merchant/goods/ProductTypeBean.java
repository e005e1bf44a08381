/*
 * A product category: id, name, lunch-box cost as text and an int count. It is read-only, filled
 * by reflection-based parsing, and Serializable so it can be put in an Intent.
 */
package com.drarilor.business.merchant.goods;

import java.io.Serializable;

public class ProductTypeBean implements Serializable {
    private String id;
    private String name;
    private String costLunchBox;
    private int countSum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCostLunchBox() {
        return costLunchBox;
    }

    public int getCountSum() {
        return countSum;
    }
}
