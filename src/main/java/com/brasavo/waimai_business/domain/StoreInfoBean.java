/*
 * Serializable store settings: title and address are read-only, while mobile, notice, display,
 * deliveryBegin, deliveryScope and printCode have getters and setters, so a screen can edit them
 * on this object. showMemberCenter is a primitive boolean with a getter only.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class StoreInfoBean implements Serializable {
    private String title;
    private String address;
    private String mobile;
    private String notice;
    private String display;
    /**
     * deliveryBegin and deliveryScope are kept as text like the rest; a caller turning them into
     * numbers must handle null and non-numeric values.
     */
    private String deliveryBegin;
    private String deliveryScope;
    private String printCode;
    /**
     * Reads false unless filled from outside, since the class never assigns it.
     */
    private boolean showMemberCenter;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDeliveryBegin() {
        return deliveryBegin;
    }

    public void setDeliveryBegin(String deliveryBegin) {
        this.deliveryBegin = deliveryBegin;
    }

    public String getDeliveryScope() {
        return deliveryScope;
    }

    public void setDeliveryScope(String deliveryScope) {
        this.deliveryScope = deliveryScope;
    }

    public String getPrintCode() {
        return printCode;
    }

    public void setPrintCode(String printCode) {
        this.printCode = printCode;
    }

    public boolean isShowMemberCenter() {
        return showMemberCenter;
    }
}
