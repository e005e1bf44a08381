/*
 * A bank as an int id and a name. It is read-only and Serializable, filled by reflection-based
 * parsing.
 */
package com.drarilor.business.store.bean;

import java.io.Serializable;

public class BankBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
