/*
 * Serializable read-only menu item of id, name, price, image and the display and is_menu flags,
 * all kept as String, so checking a flag needs string comparison rather than a boolean test.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class MenuBean implements Serializable {
    private String id;
    private String name;
    private String price;
    private String image;
    private String display;
    private String is_menu;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getDisplay() {
        return display;
    }

    public String getIs_menu() {
        return is_menu;
    }
}
