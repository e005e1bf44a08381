/*
 * Holds one store summary: title, kind, logo address, balances and today's and this month's
 * figures, with one getter and setter per field. Every value but isSubbranch is a String, so
 * amounts, dates and the timestamp arrive as text and callers must parse them before doing
 * arithmetic or comparisons.
 */
package com.drarilor.business.store;

public class StoreIndexObj {
    private String all_unpayRebate;
    /**
     * The only int field; it stays 0 until set.
     */
    private int isSubbranch;
    private String kindName;
    private String logo_url;
    /**
     * Kept as text, so a missing value is null rather than 0.
     */
    private String money;
    private String month_income;
    private String title;
    private String today_date;
    private String today_income;
    private String today_pay_sum;
    /**
     * A String, not a number, kept alongside today_date as a separate field.
     */
    private String today_timestamp;

    public String getAll_unpayRebate() {
        return all_unpayRebate;
    }

    public void setAll_unpayRebate(String all_unpayRebate) {
        this.all_unpayRebate = all_unpayRebate;
    }

    public int getIsSubbranch() {
        return isSubbranch;
    }

    public void setIsSubbranch(int isSubbranch) {
        this.isSubbranch = isSubbranch;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMonth_income() {
        return month_income;
    }

    public void setMonth_income(String month_income) {
        this.month_income = month_income;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToday_date() {
        return today_date;
    }

    public void setToday_date(String today_date) {
        this.today_date = today_date;
    }

    public String getToday_income() {
        return today_income;
    }

    public void setToday_income(String today_income) {
        this.today_income = today_income;
    }

    public String getToday_pay_sum() {
        return today_pay_sum;
    }

    public void setToday_pay_sum(String today_pay_sum) {
        this.today_pay_sum = today_pay_sum;
    }

    public String getToday_timestamp() {
        return today_timestamp;
    }

    public void setToday_timestamp(String today_timestamp) {
        this.today_timestamp = today_timestamp;
    }
}
