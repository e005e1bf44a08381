/*
 * A day's income summary: pay time, weekday, state, and total money and count, all as strings. It
 * is read-only, filled by reflection-based parsing, and Serializable.
 */
package com.drarilor.business.suplierusercenter;

import java.io.Serializable;

public class TodayComeRecordBean implements Serializable {
    private String payTime;
    private String week;
    private String state;
    private String sumMoney;
    private String sumNum;

    public String getPayTime() {
        return payTime;
    }

    public String getWeek() {
        return week;
    }

    public String getState() {
        return state;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public String getSumNum() {
        return sumNum;
    }
}
