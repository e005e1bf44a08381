package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable holder of one reason string; it has a setter but no getter.
 */
public class Reason implements Serializable {
    private String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }
}
