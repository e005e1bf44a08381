package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable message row of title, content and creation_time as String; same shape as MyMessage
 * except for the time field's name.
 */
public class SMSListItem implements Serializable {
    private String title;
    private String content;
    private String creation_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreation_time() {
        return creation_time;
    }
}
