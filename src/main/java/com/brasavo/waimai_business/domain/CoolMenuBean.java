/*
 * Holds one record as plain strings plus a list of CoolBean entries, filled through setter calls
 * and read back through matching getters. No method validates, parses or derives anything, so each
 * value stays exactly as last set and is null until its setter runs.
 */
package com.brasavo.waimai_business.domain;

import java.util.List;

public class CoolMenuBean {
    /**
     * Every scalar field here is a String, including the time and id fields, so any parsing or
     * comparison of times or numbers falls to the caller.
     */
    private String city_id;
    private String time_remark;
    private String id;
    private String order_num;
    private String create_time;
    private String origin;
    private String success_time;
    private String complete_time;
    private String cook_done_time;
    private String pay_id;
    private String merchant_id;
    private String dine_type;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getTime_remark() {
        return time_remark;
    }

    public void setTime_remark(String time_remark) {
        this.time_remark = time_remark;
    }

    private List<CoolBean> menuList;// 商品订单列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public List<CoolBean> getMenuList() {
        return menuList;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through getMenuList, and passing null leaves the getter returning null.
     */
    public void setMenuList(List<CoolBean> menuList) {
        this.menuList = menuList;
    }


    public String getSuccess_time() {
        return success_time;
    }

    public void setSuccess_time(String success_time) {
        this.success_time = success_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getDine_type() {
        return dine_type;
    }

    public void setDine_type(String dine_type) {
        this.dine_type = dine_type;
    }

    /**
     * Like the other time fields, cook_done_time is never checked against create_time or
     * complete_time, so no order between these times is enforced here.
     */
    public String getCook_done_time() {
        return cook_done_time;
    }

    public void setCook_done_time(String cook_done_time) {
        this.cook_done_time = cook_done_time;
    }

}
