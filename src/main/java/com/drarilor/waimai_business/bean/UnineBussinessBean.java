package com.drarilor.waimai_business.bean;

import java.io.Serializable;

/**
 * One store of a chain with its balance (head store first in the account list). selectState is
 * the row's check mark in the balance transfer list, not a backend field.
 */
public class UnineBussinessBean implements Serializable {
    private String id;
    private String title;
    private String address;
    private double money;
    private boolean selectState;

    public UnineBussinessBean(int id, String address, int money, String title) {
        this.id = String.valueOf(id);
        this.address = address;
        this.money = money;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public double getMoney() {
        return money;
    }

    public boolean getSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }
}
