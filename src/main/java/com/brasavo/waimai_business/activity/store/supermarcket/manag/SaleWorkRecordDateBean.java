/*
 * A date header item in a list of UiModel rows; getUiType returns 0 here and 1 for
 * SalersWorkRecordBean.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import java.io.Serializable;

public class SaleWorkRecordDateBean implements UiModel, Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getUiType() {
        return 0;
    }
}
