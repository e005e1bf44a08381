package com.brasavo.waimai_business.domain;

import java.io.Serializable;

/**
 * The logged-in account: obj[0] of ci/wUserController.do?userLogin (Gson), or built by hand after
 * registration. Kept as App.user and saved with App.getDb().saveBindingId(user).
 */
public class User implements Serializable {
    /**
     * Row id for the local database (xUtils DbUtils binds it on save); not a backend field.
     */
    private int id;
    private int userId;
    private int merchantId;
    private String username;
    private String nickname;
    private String mobile;
    private String money;
    private String merchantName;
    /**
     * "2" marks the limited store variant.
     */
    private String merchantSource;
    /**
     * 1 chain head store, 3 supplier, 4 store with a single-withdrawal cap, else an ordinary store.
     */
    private int storeType;
    /**
     * Supplier kind, e.g. "1012" or "1013".
     */
    private String supplyUserType;
    /**
     * 1 shop manager, 2 shop assistant.
     */
    private int shopFromType;
    /**
     * "Y" once the online takeout store is open.
     */
    private String isCreator;
    private boolean selfCreator;
    private boolean posBuyed;
    private double bidding_money;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantSource() {
        return merchantSource;
    }

    public void setMerchantSource(String merchantSource) {
        this.merchantSource = merchantSource;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public String getSupplyUserType() {
        return supplyUserType;
    }

    public int getShopFromType() {
        return shopFromType;
    }

    public void setIsCreator(String isCreator) {
        this.isCreator = isCreator;
    }

    public boolean isSelfCreator() {
        return selfCreator;
    }

    public boolean isPosBuyed() {
        return posBuyed;
    }

    public void setPosBuyed(boolean posBuyed) {
        this.posBuyed = posBuyed;
    }

    public double getBidding_money() {
        return bidding_money;
    }

    public void setBidding_money(double bidding_money) {
        this.bidding_money = bidding_money;
    }
}
