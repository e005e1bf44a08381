package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable category with id, name and deliveryFee as read-only String and a selection flag.
 */
public class TypeBean implements Serializable {
    private String id;
    private String name;
    private String deliveryFee;
    /**
     * The only writable field; primitive, so it reads false until setIsSelect(true).
     */
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
