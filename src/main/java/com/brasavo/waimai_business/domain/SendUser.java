package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable person record with id, name, photo URL, latitude and longitude as read-only String
 * fields, plus scope_id.
 */
public class SendUser implements Serializable {
    private String user_id;
    private String username;
    private String photourl;
    private String latitude;
    private String longitude;
    private String scope_id;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getScope_id() {
        return scope_id;
    }

    /**
     * scope_id is the only field with a setter, so it alone can be changed after the record is
     * filled.
     */
    public void setScope_id(String scope_id) {
        this.scope_id = scope_id;
    }
}
