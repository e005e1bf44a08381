/*
 * A located or picked address: city, street, full address text and coordinates. The coordinates
 * are stored as strings, and null means no position.
 */
package com.drarilor.business.supply;

import java.io.Serializable;

/**
 * A located or picked address (Baidu location / POI), kept by BaiduLocationManager.
 */
public class LocationAddress implements Serializable {
    private String city;
    private String street;
    private String address;
    /**
     * The coordinates are text, not numbers. BaiduAddressActivity passes them on as they are and
     * treats null as having no position.
     */
    private String latitude;
    private String longtitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    /**
     * Takes over every value of the given address.
     */
    public void copy(LocationAddress other) {
        // Overwrites all five fields, nulls included, so nothing of the old address survives.
        // other must be non-null.
        this.city = other.city;
        this.street = other.street;
        this.address = other.address;
        this.latitude = other.latitude;
        this.longtitude = other.longtitude;
    }
}
