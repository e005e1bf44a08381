/*
 * Holds a building value and four order counts, each stored as a String exactly as set, with no
 * total computed across them.
 */
package com.brasavo.waimai_business.domain;

public class OrderCount {
    private String building;
    /**
     * The four counts start as null and need parsing, e.g. Integer.parseInt(getUnsent_count()),
     * before any arithmetic; a null or non-numeric value makes that call throw.
     */
    private String unsent_count;
    private String sending_count;
    private String exception_count;
    private String timeout_count;

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUnsent_count() {
        return unsent_count;
    }

    public void setUnsent_count(String unsent_count) {
        this.unsent_count = unsent_count;
    }

    public String getSending_count() {
        return sending_count;
    }

    public void setSending_count(String sending_count) {
        this.sending_count = sending_count;
    }

    public String getException_count() {
        return exception_count;
    }

    public void setException_count(String exception_count) {
        this.exception_count = exception_count;
    }

    public String getTimeout_count() {
        return timeout_count;
    }

    public void setTimeout_count(String timeout_count) {
        this.timeout_count = timeout_count;
    }


}
