/*
 * The day header row of the supplier's daily record list: date, weekday, total money and count as
 * text.
 */
package com.drarilor.business.suplierusercenter;

import com.drarilor.business.store.bean.Model;

import java.io.Serializable;

/**
 * Day header row of the supplier's daily record list (ui type 0).
 */
public class RecordTitileBean implements Model, Serializable {
    private String date;
    private String week;
    private String sum_money;
    private String sum_num;

    /**
     * Unlike the entry rows, headers are built in code through this constructor, with every value
     * passed as a string.
     */
    public RecordTitileBean(String date, String week, String sum_money, String sum_num) {
        this.date = date;
        this.week = week;
        this.sum_money = sum_money;
        this.sum_num = sum_num;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getSum_money() {
        return sum_money;
    }

    public String getSum_num() {
        return sum_num;
    }

    @Override
    public int getUiType() {
        // 0 marks a header. The entries of the same list return 1.
        return 0;
    }
}
