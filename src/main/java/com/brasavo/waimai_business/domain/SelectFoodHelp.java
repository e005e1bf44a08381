package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable wrapper of one boolean flag, false until setOver is called.
 */
public class SelectFoodHelp implements Serializable {
    private boolean over;

    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }
}
