package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable pair of a state and its creation time, both String, with getters only.
 */
public class OrderState implements Serializable {
    private String state;
    private String create_time;

    public String getState() {
        return state;
    }

    public String getCreate_time() {
        return create_time;
    }
}
