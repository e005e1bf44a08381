package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * Serializable member row of user name, photo URL, money, charge money and update time, all String
 * with getters only; both amounts stay text, so sums need null checks and parsing first.
 */
public class VipPeopleBean implements Serializable {
    private String userName;
    private String photoUrl;
    private String money;
    private String charge_money;
    private String update_time;

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getMoney() {
        return money;
    }

    public String getCharge_money() {
        return charge_money;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
