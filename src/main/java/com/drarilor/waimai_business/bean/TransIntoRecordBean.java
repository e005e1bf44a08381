/*
 * Read-only Serializable record holding a merchant name, an amount and a creation time, all as
 * strings with no setters.
 */
package com.drarilor.waimai_business.bean;

import java.io.Serializable;

public class TransIntoRecordBean implements Serializable {
    private String outMerchantName;
    private String money;
    private String createTime;

    public String getOutMerchantName() {
        return outMerchantName;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
