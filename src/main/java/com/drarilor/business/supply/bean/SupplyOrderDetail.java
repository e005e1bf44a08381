/*
 * Serializable, read-only view of one supply order in full. It has the same state, origin, pay id
 * and fee fields as SupplyOrder plus merchant, supply user and receiver values and the list of
 * OrderDetail lines; there are no setters, so values come only from outside filling such as
 * deserialization.
 */
package com.drarilor.business.supply.bean;

import java.io.Serializable;
import java.util.List;

public class SupplyOrderDetail implements Serializable {
    /**
     * The order key is named orderId here, where SupplyOrder names it id.
     */
    private String orderId;
    private String payId;
    private String orderState;
    private String origin;
    private String deliveryFee;
    private String merchantName;
    private String supplyMerchantName;
    private String supplyUserName;
    private String warehousePhone;
    private String receiverName;
    /**
     * The receiver's address is split into address and detail address, as in SupplyAddress.
     */
    private String receiverMobile;
    private String receiverAddress;
    private String receiverDetailAddress;
    private List<OrderDetail> orderDetail;

    public String getOrderId() {
        return orderId;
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

    public String getMerchantName() {
        return merchantName;
    }

    public String getSupplyMerchantName() {
        return supplyMerchantName;
    }

    public String getSupplyUserName() {
        return supplyUserName;
    }

    public String getWarehousePhone() {
        return warehousePhone;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getReceiverDetailAddress() {
        return receiverDetailAddress;
    }

    /**
     * Returns the held list itself, not a copy; null if never filled.
     */
    public List<OrderDetail> getOrderDetail() {
        return orderDetail;
    }
}
