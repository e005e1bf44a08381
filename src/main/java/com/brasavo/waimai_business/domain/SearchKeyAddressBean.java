package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable place with a name and a latitude and longitude kept as String, so map use needs
 * parsing them to numbers first.
 */
public class SearchKeyAddressBean implements Serializable {
    private String name;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
