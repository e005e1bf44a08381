package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable item with read-only id, name and alias plus a check flag; only the flag has a
 * setter.
 */
public class RoundBean implements Serializable {
    private String id;
    private String name;
    private String alias;
    /**
     * Primitive boolean, so it reads false until setIsRoundCheck changes it.
     */
    private boolean isRoundCheck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean getIsRoundCheck() {
        return isRoundCheck;
    }

    public void setIsRoundCheck(boolean isRoundCheck) {
        this.isRoundCheck = isRoundCheck;
    }
}
