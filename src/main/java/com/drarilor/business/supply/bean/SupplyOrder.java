/*
 * Serializable, read-only view of one supply order. There are no setters, so every field keeps its
 * null default unless filled from outside, such as by deserialization; the order's lines are held
 * as a list of OrderDetail.
 */
package com.drarilor.business.supply.bean;

import java.io.Serializable;
import java.util.List;

public class SupplyOrder implements Serializable {
    private String id;
    private String payId;
    private String orderState;
    private String origin;
    /**
     * The fee is kept as text, like every other value here.
     */
    private String deliveryFee;
    private String createTime;
    private String supplyMerchantName;
    private String warehousePhone;
    private String courierPhone;
    private List<OrderDetail> orderDetail;

    public String getId() {
        return id;
    }

    public String getPayId() {
        return payId;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSupplyMerchantName() {
        return supplyMerchantName;
    }

    public String getWarehousePhone() {
        return warehousePhone;
    }

    public String getCourierPhone() {
        return courierPhone;
    }

    /**
     * Returns the held list itself, so changes made by a caller show in this order; null if never
     * filled.
     */
    public List<OrderDetail> getOrderDetail() {
        return orderDetail;
    }
}
