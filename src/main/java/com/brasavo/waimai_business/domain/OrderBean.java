/*
 * Holds one order, mostly as strings, with its line items in a list of OrderMenuDetail. Getters
 * and setters pass values straight through, so numbers, times and states stay as text until a
 * caller parses them, and every field but ischeckOrder starts as null.
 */
package com.brasavo.waimai_business.domain;

import java.util.List;

/**
 * 订单bean
 */

public class OrderBean {
    private String access_datetime;// 接单时间
    private String access_time; // 失败时间里间隔
    private String order_id; // 订单id
    private String address;
    /**
     * The courier fields courier_id, courier_name and courier_mobile are independent strings;
     * setting one does not fill or clear the others.
     */
    private String courier_id;
    private String courier_mobile;
    private String courier_name;
    private String customer_name;
    private String is_mobile;
    /**
     * menu_count is a String kept apart from menus; nothing here makes it match menus.size(), so
     * the two can disagree if only one is set.
     */
    private String menu_count;
    /**
     * The menus list is stored by reference without copying, so a caller that changes the list
     * afterwards changes what getMenus returns.
     */
    private List<OrderMenuDetail> menus;
    private String merchant_id;
    private String merchant_name;
    private String order_num;
    private String mobile;
    /**
     * all_total_price is text, not a number; a value like "12.50" must be parsed by the caller,
     * and no sum over menus is taken here.
     */
    private String all_total_price;
    /**
     * order_state is free text; no set of allowed values is enforced, so comparisons must match
     * the exact strings stored.
     */
    private String order_state;
    private String time_remark; // 下单时间
    /**
     * The only field with a non-null default: it starts as false, but the setter accepts null,
     * after which getIscheckOrder returns null and unboxing it to boolean throws
     * NullPointerException.
     */
    private Boolean ischeckOrder = false;
    /**
     * urgent_time is a String here, unlike the int urgent_time in StoreOrder, so copying between
     * the two needs conversion.
     */
    private String urgent_time;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getUrgent_time() {
        return urgent_time;
    }

    public void setUrgent_time(String urgent_time) {
        this.urgent_time = urgent_time;
    }

    public String getIs_mobile() {
        return is_mobile;
    }

    public void setIs_mobile(String is_mobile) {
        this.is_mobile = is_mobile;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccess_time() {
        return access_time;
    }

    public void setAccess_time(String access_time) {
        this.access_time = access_time;
    }

    public String getAccess_datetime() {
        return access_datetime;
    }

    public void setAccess_datetime(String access_datetime) {
        this.access_datetime = access_datetime;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }


    public String getTime_remark() {
        return time_remark;
    }

    public void setTime_remark(String time_remark) {
        this.time_remark = time_remark;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }


    public String getAll_total_price() {
        return all_total_price;
    }

    public void setAll_total_price(String all_total_price) {
        this.all_total_price = all_total_price;
    }

    public String getMenu_count() {
        return menu_count;
    }

    public void setMenu_count(String menu_count) {
        this.menu_count = menu_count;
    }

    public Boolean getIscheckOrder() {
        return ischeckOrder;
    }

    public void setIscheckOrder(Boolean ischeckOrder) {
        this.ischeckOrder = ischeckOrder;
    }

    public List<OrderMenuDetail> getMenus() {
        return menus;
    }

    public void setMenus(List<OrderMenuDetail> menus) {
        this.menus = menus;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public String getCourier_mobile() {
        return courier_mobile;
    }

    public void setCourier_mobile(String courier_mobile) {
        this.courier_mobile = courier_mobile;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }
}
