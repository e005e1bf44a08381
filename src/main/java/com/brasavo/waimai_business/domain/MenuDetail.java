/*
 * Serializable dish detail with getters only; price is a boxed Double and today_repertory an int,
 * unlike the String fields around them.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class MenuDetail implements Serializable {
    private String menuId;
    private String name;
    /**
     * Boxed, so getPrice may return null, and unboxing that null throws NullPointerException.
     */
    private Double price;
    private String image;
    private String buy_count;
    private String intro;
    /**
     * Primitive int, so an unfilled value reads as 0, not null.
     */
    private int today_repertory;

    public String getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public String getIntro() {
        return intro;
    }

    public int getToday_repertory() {
        return today_repertory;
    }
}
