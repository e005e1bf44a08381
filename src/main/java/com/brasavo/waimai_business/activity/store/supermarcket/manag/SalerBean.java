/*
 * Serializable data for one cashier: identity, contact, login and photo details, and a numeric
 * cashier type. There are no setters, so the values can only be set by code that writes the fields
 * directly, such as deserialization.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import java.io.Serializable;

public class SalerBean implements Serializable {
    private String id;
    private String name;
    private String mobile;
    private String password;
    private String idCard;
    private String headImageUrl;
    /**
     * Stays 0 when the data does not set it.
     */
    private int cashierType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public int getCashierType() {
        return cashierType;
    }
}
