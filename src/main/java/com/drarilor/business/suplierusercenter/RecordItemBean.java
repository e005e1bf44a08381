/*
 * One income entry of a day in the supplier's daily record list, with type, time, money and state
 * as text. It arrives inside TodayRecordBean's supplyDayOrderIncomeList.
 */
package com.drarilor.business.suplierusercenter;

import com.drarilor.business.store.bean.Model;

import java.io.Serializable;

/**
 * One order income entry of a day (TodayRecordBean.supplyDayOrderIncomeList), ui type 1.
 */
public class RecordItemBean implements Model, Serializable {
    private String type;
    private String createTime;
    private String money;
    private String state;

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMoney() {
        return money;
    }

    public String getState() {
        return state;
    }

    @Override
    public int getUiType() {
        // The fixed 1 lets a mixed list tell entries apart from the day header rows
        // (RecordTitileBean, type 0).
        return 1;
    }
}
