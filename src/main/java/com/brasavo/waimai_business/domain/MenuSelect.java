package com.brasavo.waimai_business.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable group of a type name and its list of MenuDetail items.
 */
public class MenuSelect implements Serializable {
    private String typeName;
    private List<MenuDetail> menuDetail;

    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns the held list itself, so changes made by a caller reach this bean.
     */
    public List<MenuDetail> getMenuDetail() {
        return menuDetail;
    }
}
