/*
 * Holds one order with its detail lines, money amounts, courier data, a dine-in refund flag and a
 * seat number, filled by setters and read by getters without any computation between fields.
 * Amounts mix types: origin, delivery_fee and totalMoney are strings while card and score_money
 * are floats, so totals must be converted and combined by the caller. toString lists all 29 fields
 * for inspection.
 */
package com.brasavo.waimai_business.domain;

import java.util.List;

/**
 * 商户订单
 */
public class StoreOrder {
    /**
     * id, sale_type and urgent_time are ints defaulting to 0, while other id-like fields such as
     * courier_id, order_num and pay_id are strings that start as null.
     */
    private int id;
    private String title;
    private String pay_state;
    private String order_type;
    /**
     * state, pay_state and rstate are separate strings; changing one does not update the others,
     * and no allowed values are checked.
     */
    private String rstate;
    private String origin;
    private String courier_id;
    private String create_time;
    private String mobile;
    private String state;
    private String order_num;
    private int sale_type;
    private String pay_id;
    /**
     * timeRemark uses camel case while most fields use underscores, so field-name-based mapping
     * expects the key timeRemark for this one.
     */
    private String timeRemark;
    /**
     * urgent_time is an int here, while OrderBean holds a field of the same name as a String, so
     * copying between them needs conversion.
     */
    private int urgent_time;
    /**
     * The detail list is stored by reference with no copy, so later changes to the caller's list
     * show through getMerchantOrderDetail.
     */
    private List<OrderDetail> merchantOrderDetail;
    private String delivery_fee;// 配送费
    private String totalMoney;
    /**
     * card and score_money are floats defaulting to 0.0, so an absent discount reads as zero;
     * nothing subtracts them from totalMoney here.
     */
    private float card;// 优惠
    private float score_money;// 积分抵扣
    private String remark;
    private String rereason;
    private String ifCourier;
    private String courier_mobile;
    private String start_send_time;
    /**
     * The field keeps the is prefix, but the getter isMerchantDelivery and setter
     * setMerchantDelivery give a JavaBeans property named merchantDelivery, so bean-based and
     * field-based mapping see different names.
     */
    private boolean isMerchantDelivery;
    private boolean dineInOrderChargebackable; //扫码点餐订单是否可退款
    /**
     * flash_msg stays null until set, so callers iterating getFlash_msg() must handle null as well
     * as an empty list.
     */
    private List<String> flash_msg;
    private String seat_num;

    public List<String> getFlash_msg() {
        return flash_msg;
    }

    public void setFlash_msg(List<String> flash_msg) {
        this.flash_msg = flash_msg;
    }

    public boolean isDineInOrderChargebackable() {
        return dineInOrderChargebackable;
    }

    public void setDineInOrderChargebackable(boolean dineInOrderChargebackable) {
        this.dineInOrderChargebackable = dineInOrderChargebackable;
    }

    public boolean isMerchantDelivery() {
        return isMerchantDelivery;
    }

    /**
     * The parameter is named merchantDelivery, not the field's name, so the assignment needs no
     * this qualifier.
     */
    public void setMerchantDelivery(boolean merchantDelivery) {
        isMerchantDelivery = merchantDelivery;
    }


    public String getStart_send_time() {
        return start_send_time;
    }

    public void setStart_send_time(String start_send_time) {
        this.start_send_time = start_send_time;
    }

    public String getCourier_mobile() {
        return courier_mobile;
    }

    public void setCourier_mobile(String courier_mobile) {
        this.courier_mobile = courier_mobile;
    }

    public String getIfCourier() {
        return ifCourier;
    }

    public void setIfCourier(String ifCourier) {
        this.ifCourier = ifCourier;
    }

    public String getRereason() {
        return rereason;
    }

    public void setRereason(String rereason) {
        this.rereason = rereason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getCard() {
        return card;
    }

    public void setCard(float card) {
        this.card = card;
    }

    public float getScore_money() {
        return score_money;
    }

    public void setScore_money(float score_money) {
        this.score_money = score_money;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getRstate() {
        return rstate;
    }

    public void setRstate(String rstate) {
        this.rstate = rstate;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    public int getSale_type() {
        return sale_type;
    }

    public void setSale_type(int sale_type) {
        this.sale_type = sale_type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getTimeRemark() {
        return timeRemark;
    }

    public void setTimeRemark(String timeRemark) {
        this.timeRemark = timeRemark;
    }

    public int getUrgent_time() {
        return urgent_time;
    }

    public void setUrgent_time(int urgent_time) {
        this.urgent_time = urgent_time;
    }

    public List<OrderDetail> getMerchantOrderDetail() {
        return merchantOrderDetail;
    }

    public void setMerchantOrderDetail(List<OrderDetail> merchantOrderDetail) {
        this.merchantOrderDetail = merchantOrderDetail;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    /**
     * Lists all 29 fields, placing sale_type before order_num unlike their declaration order;
     * lists print through List.toString, which calls each OrderDetail's own toString. A new field
     * must be added here by hand to appear.
     */
    @Override
    public String toString() {
        return "StoreOrder [id=" + id + ", title=" + title + ", pay_state="
                + pay_state + ", order_type=" + order_type + ", rstate="
                + rstate + ", origin=" + origin + ", courier_id=" + courier_id
                + ", create_time=" + create_time + ", mobile=" + mobile
                + ", state=" + state + ", sale_type=" + sale_type
                + ", order_num=" + order_num + ", pay_id=" + pay_id
                + ", timeRemark=" + timeRemark + ", urgent_time=" + urgent_time
                + ", merchantOrderDetail=" + merchantOrderDetail
                + ", delivery_fee=" + delivery_fee + ", totalMoney="
                + totalMoney + ", card=" + card + ", score_money=" + score_money
                + ", remark=" + remark + ", rereason=" + rereason
                + ", ifCourier=" + ifCourier + ", courier_mobile="
                + courier_mobile + ", start_send_time=" + start_send_time
                + ", isMerchantDelivery=" + isMerchantDelivery
                + ", dineInOrderChargebackable=" + dineInOrderChargebackable
                + ", flash_msg=" + flash_msg + ", seat_num="+seat_num+"]";
    }

}
