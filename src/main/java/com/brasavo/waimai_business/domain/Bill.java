/*
 * Serializable read-only record of a remark, creation time, type and money amount, all kept as
 * String, so callers must parse money or time themselves.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class Bill implements Serializable {
    private String remark;
    private String create_time;
    private String type;
    private String money;

    public String getRemark() {
        return remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }
}
