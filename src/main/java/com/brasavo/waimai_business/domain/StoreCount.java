/*
 * Holds a set of counts and money totals as primitives, with plain accessors and no derived
 * values, so every field reads 0 or 0.0 until set.
 */
package com.brasavo.waimai_business.domain;

/**
 * 商户统计
 */
public class StoreCount {
    private int num_order;
    /**
     * The yesterday fields pair with num_order and all_origin; nothing here computes a difference,
     * so for 30 and 25 orders the caller subtracts to get 5.
     */
    private int num_yesterday_order;
    private double all_origin;
    private double all_origin_yesterday;
    private int num_member;
    /**
     * conversion_rate is stored as given and not derived from num_order or num_member, so its
     * scale, fraction or percent, is whatever the setter received.
     */
    private double conversion_rate;
    private double bidding_money;
    private double money;
    /**
     * num_message_no_read is an int, so a value of 0 is indistinguishable from never having been
     * set.
     */
    private int num_message_no_read;

    public int getNum_order() {
        return num_order;
    }

    public void setNum_order(int num_order) {
        this.num_order = num_order;
    }

    public int getNum_yesterday_order() {
        return num_yesterday_order;
    }

    public void setNum_yesterday_order(int num_yesterday_order) {
        this.num_yesterday_order = num_yesterday_order;
    }

    public double getAll_origin() {
        return all_origin;
    }

    public void setAll_origin(double all_origin) {
        this.all_origin = all_origin;
    }

    public double getAll_origin_yesterday() {
        return all_origin_yesterday;
    }

    public void setAll_origin_yesterday(double all_origin_yesterday) {
        this.all_origin_yesterday = all_origin_yesterday;
    }

    public int getNum_member() {
        return num_member;
    }

    public void setNum_member(int num_member) {
        this.num_member = num_member;
    }

    public double getConversion_rate() {
        return conversion_rate;
    }

    public void setConversion_rate(double conversion_rate) {
        this.conversion_rate = conversion_rate;
    }

    public double getBidding_money() {
        return bidding_money;
    }

    public void setBidding_money(double bidding_money) {
        this.bidding_money = bidding_money;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getNum_message_no_read() {
        return num_message_no_read;
    }

    public void setNum_message_no_read(int num_message_no_read) {
        this.num_message_no_read = num_message_no_read;
    }


}
