/*
 * One work-record row for a cashier: the name, the kind of login event and the time, all kept as
 * text. The class is serializable and is shown in the same list as the date headers.
 */
package com.brasavo.waimai_business.activity.store.supermarcket.manag;

import java.io.Serializable;

public class SalersWorkRecordBean implements UiModel, Serializable {
    private int id;
    private String loginType;
    private String name;
    private String time;

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getUiType() {
        // Type 1 tells a record row apart from SaleWorkRecordDateBean's 0, so the two values must
        // stay different.
        return 1;
    }
}
