package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable menu category of id, name, cost_lunch_box and count_sum, all read-only String
 * values, so the cost and count need parsing before use.
 */
public class StoreMenuTypeBean implements Serializable {
    private String id;
    private String name;
    private String cost_lunch_box;
    private String count_sum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCost_lunch_box() {
        return cost_lunch_box;
    }

    public String getCount_sum() {
        return count_sum;
    }
}
