/*
 * Read-only Serializable pair of a string key and a string value, with no setters.
 */
package com.drarilor.waimai_business.bean;

import java.io.Serializable;

public class BalanceDetailSelectBean implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
