/*
 * An item offered for purchase: image, money and unit text, pay name and pay type, topic, and a
 * selection flag.
 */
package com.drarilor.business.store.bean;

import java.io.Serializable;

public class BuyPosMotionBean implements Serializable {
    /**
     * itemId and payName have setters but no getters here.
     */
    private int itemId;
    private String image;
    /**
     * Money is kept as text, not as a number.
     */
    private String money;
    private String payName;
    private String payType;
    private String topic;
    private String unit;
    /**
     * selected is selection state rather than item data. It stays false until setSelected is
     * called, and a list can flip it to mark the chosen row.
     */
    private boolean selected;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
