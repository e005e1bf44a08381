/*
 * Serializable order with id, order number, a cook-done code and time, and its dish rows as
 * LineCoolBean items; getters only.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;
import java.util.List;

public class Line_CoolMenuBean implements Serializable {
    private String id;
    private String order_num;
    private String cook_done_code;
    private String cook_done_time;
    private List<LineCoolBean> menulist;

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getCook_done_code() {
        return cook_done_code;
    }

    public String getCook_done_time() {
        return cook_done_time;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this bean; null if
     * never filled.
     */
    public List<LineCoolBean> getMenulist() {
        return menulist;
    }
}
