/*
 * Read-only Serializable balance record: pay id and type, two amounts, remark, two times and a
 * type, all strings. As an ItemTypeModel it reports type 1, and BalanceDetailTitleBean reports 0,
 * so a list holding both can tell them apart.
 */
package com.drarilor.waimai_business.bean;

import com.drarilor.business.base.ItemTypeModel;
import java.io.Serializable;

public class BalanceDetailBean implements ItemTypeModel, Serializable {
    private String payId;
    private String payType;
    private String money;
    private String postMoney;
    private String remark;
    private String time;
    private String completeTime;
    private String type;

    public String getPayId() {
        return payId;
    }

    public String getPayType() {
        return payType;
    }

    public String getMoney() {
        return money;
    }

    public String getPostMoney() {
        return postMoney;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getType() {
        return type;
    }

    @Override
    public int getItemType() {
        // Fixed at 1; it must stay different from BalanceDetailTitleBean's 0 for the two kinds to
        // be told apart.
        return 1;
    }
}
