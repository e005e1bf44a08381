/*
 * Serializable pair of a name and a logo URL string, read only through getters and never assigned
 * in the class.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class Banks implements Serializable {
    private String name;
    private String logo_url;

    public String getName() {
        return name;
    }

    public String getLogo_url() {
        return logo_url;
    }
}
