package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable message with title, content and creation time as String, readable only through
 * getters and null until filled.
 */
public class MyMessage implements Serializable {
    private String title;
    private String content;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
