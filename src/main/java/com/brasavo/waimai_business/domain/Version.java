package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable version record of a download URL, a message and three int fields.
 */
public class Version implements Serializable {
    private String download_url;
    private String message;
    /**
     * min_version, current_version and forceupdate are primitive int, so missing values read as 0
     * rather than null.
     */
    private int min_version;
    private int current_version;
    private int forceupdate;

    public String getDownload_url() {
        return download_url;
    }

    public String getMessage() {
        return message;
    }

    public int getMin_version() {
        return min_version;
    }

    public int getCurrent_version() {
        return current_version;
    }

    public int getForceupdate() {
        return forceupdate;
    }
}
