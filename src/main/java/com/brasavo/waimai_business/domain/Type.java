package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable id and name pair; same shape as City but a separate type.
 */
public class Type implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
