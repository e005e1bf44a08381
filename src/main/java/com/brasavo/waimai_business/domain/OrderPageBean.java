package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable order summary with twelve String fields: ids, order and pay numbers, creation time,
 * state, courier, customer contact, remark and type. State is the only field with a setter, so it
 * is the one value that can be changed after the bean is filled.
 */
public class OrderPageBean implements Serializable {
    private String id;
    private String orderNum;
    private String payId;
    private String createTime;
    private String state;
    private String courierId;
    private String courierMobile;
    private String address;
    private String mobile;
    private String realname;
    private String remark;
    private String type;

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPayId() {
        return payId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    /**
     * Overwrites state on this object only; nothing here sends the change on, so any other copy of
     * the order keeps its old state.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getCourierId() {
        return courierId;
    }

    public String getCourierMobile() {
        return courierMobile;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealname() {
        return realname;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }
}
