/*
 * Holds one date string and reports item type 0, unlike BalanceDetailBean's 1, so it can sit in
 * the same ItemTypeModel list as a separate kind of entry.
 */
package com.drarilor.waimai_business.bean;

import com.drarilor.business.base.ItemTypeModel;
import java.io.Serializable;

public class BalanceDetailTitleBean implements ItemTypeModel, Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
