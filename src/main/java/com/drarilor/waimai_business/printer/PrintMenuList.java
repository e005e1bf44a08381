package com.drarilor.waimai_business.printer;

import java.io.Serializable;

/**
 * One item row of a receipt (PrintData.menus), filled by Gson: name, count and price as sent.
 */
public class PrintMenuList implements Serializable {
    private String name;
    private String count;
    private String price;

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }
}
