/*
 * Groups refund fields and logistics fields as strings and string lists, set and read through
 * plain accessors, and toString joins all seven fields into one bracketed line.
 */
package com.brasavo.waimai_business.domain;

import java.util.List;

public class LogisticalBean {
    private String state;

    private String refund_reason;

    private String refund_money;

    /**
     * Both list fields store the caller's reference unchanged and start as null, so getRefund_img
     * or getLogistics_snapshot can return null before their setters run.
     */
    private List<String> refund_img;

    private String logistics_name;

    private String logistics_number;

    private List<String> logistics_snapshot;

    public List<String> getLogistics_snapshot() {
        return logistics_snapshot;
    }

    public void setLogistics_snapshot(List<String> logistics_snapshot) {
        this.logistics_snapshot = logistics_snapshot;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public void setLogistics_number(String logistics_number) {
        this.logistics_number = logistics_number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    /**
     * refund_money is kept as a String, so any arithmetic on the amount needs parsing by the
     * caller, and a non-numeric value is accepted here.
     */
    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public List<String> getRefund_img() {
        return refund_img;
    }

    public void setRefund_img(List<String> refund_img) {
        this.refund_img = refund_img;
    }

    /**
     * Lists print through their own toString, such as [a, b], and unset fields print as null, so
     * every field shows in the result.
     */
    @Override
    public String toString() {
        return "LogisticalBean [state=" + state + ", refund_reason="
                + refund_reason + ", refund_money=" + refund_money
                + ", refund_img=" + refund_img + ", logistics_name="
                + logistics_name + ", logistics_number=" + logistics_number
                + ", logistics_snapshot=" + logistics_snapshot + "]";
    }

}
