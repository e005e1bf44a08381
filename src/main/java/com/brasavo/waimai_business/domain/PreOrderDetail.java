/*
 * Stores a serializable order summary whose accessor names differ from its field names, so code
 * must use the accessors rather than the field names.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class PreOrderDetail implements Serializable {
    private String logo_url;
    private String pay_id;
    private String order_id;
    private String create_time;
    private String origin;
    private String money;
    private String state;

    /**
     * Accessor pairs map as imageUrl to logo_url, number to pay_id, time to create_time, prize to
     * origin, totalPrize to money and pay_state to state; JavaBeans-based tools see the accessor
     * names, while field-based mapping sees the field names.
     */
    public String getImageUrl() {
        return logo_url;
    }

    public void setImageUrl(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getNumber() {
        return pay_id;
    }

    public void setNumber(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTime() {
        return create_time;
    }

    public void setTime(String create_time) {
        this.create_time = create_time;
    }

    public String getPrize() {
        return origin;
    }

    public void setPrize(String origin) {
        this.origin = origin;
    }

    public String getTotalPrize() {
        return money;
    }

    public void setTotalPrize(String totalPrize) {
        this.money = totalPrize;
    }

    public String getPay_state() {
        return state;
    }

    public void setPay_state(String pay_state) {
        this.state = pay_state;
    }

}
