/*
 * One day of supplier income: date, weekday, total money and count as text, plus that day's
 * entries.
 */
package com.drarilor.business.suplierusercenter;

import java.io.Serializable;
import java.util.List;

public class TodayRecordBean implements Serializable {
    private String date;
    private String week;
    private String sumMoney;
    private String sumNum;
    private List<RecordItemBean> supplyDayOrderIncomeList;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public String getSumNum() {
        return sumNum;
    }

    /**
     * Returns the bean's own list, not a copy, so changes made through it change this bean.
     */
    public List<RecordItemBean> getSupplyDayOrderIncomeList() {
        return supplyDayOrderIncomeList;
    }
}
