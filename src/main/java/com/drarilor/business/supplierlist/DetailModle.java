/*
 * Holds one supplier order with plain accessors for most of its fields. Five getters for time
 * fields read the stored string as epoch milliseconds and format it with the instance's pattern;
 * if parsing fails, they return the raw string. The two money getters pass their stored double
 * through Util.GetPrice and return that text, while the matching setters still take the raw
 * double. The order's goods are kept as a list of ItemDetailModle2 entries.
 */
package com.drarilor.business.supplierlist;

import com.brasavo.waimai_business.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DetailModle {
	/**
	 * One formatter per instance is shared by all five time getters. It formats in the device's
	 * default time zone, so the same millisecond value can show different clock times on different
	 * devices.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String deliveryBeginTime;
	private String deliveryEndTime;
	private double deliveryFee;
	private String merchantName;
	private List<ItemDetailModle2> orderDetail;
	private long orderId;
	private String orderState;
	private String orderNum;
	private double origin;
	private String payId;
	private String payState;
	private String payTime;
	private String receiverAddress;
	private String receiverDetailAddress;
	private int warehouseId;
	private String warehousePhone;
	private int courierId;
	private String courierPhone;
	private String receiverMobile;
	private String receiverName;
	private String completeTime;
	private String createTime;
	private String receiverAddressId;
	private String supplyMerchantName;
	private int warehouseOrderId;
	private String supplyMerchantAddress;
	private String supplyMerchantMobile;
	
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * Formats completeTime as a date if it parses as a long. Any exception falls back to the
	 * stored text, so "abc" returns "abc". A null field also returns null, because parseLong
	 * throws NumberFormatException for null.
	 */
	public String getCompleteTime() {
		String string = "";
		try {
			long mTime = Long.parseLong(completeTime);
			string =sdf.format(new Date(mTime));
		} catch (Exception e) {
			string=completeTime;
		}
		return string;
	}
	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	/**
	 * Follows the same rule as getCompleteTime. For example, "1000" becomes the formatted instant
	 * one second after the epoch in local time.
	 */
	public String getCreateTime() {
		String string = "";
		try {
			long mTime = Long.parseLong(createTime);
			string =sdf.format(new Date(mTime));
		} catch (Exception e) {
			string=createTime;
		}
		return string;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Follows the same parse-or-fallback rule for deliveryBeginTime.
	 */
	public String getDeliveryBeginTime() {
		String string = "";
		try {
			long mTime = Long.parseLong(deliveryBeginTime);
			string =sdf.format(new Date(mTime));
		} catch (Exception e) {
			string=deliveryBeginTime;
		}
		return string;
	}
	public void setDeliveryBeginTime(String deliveryBeginTime) {
		this.deliveryBeginTime = deliveryBeginTime;
	}
	/**
	 * Follows the same parse-or-fallback rule for deliveryEndTime.
	 */
	public String getDeliveryEndTime() {
		String string = "";
		try {
			long mTime = Long.parseLong(deliveryEndTime);
			string =sdf.format(new Date(mTime));
		} catch (Exception e) {
			string=deliveryEndTime;
		}
		return string;
	}
	public void setDeliveryEndTime(String deliveryEndTime) {
		this.deliveryEndTime = deliveryEndTime;
	}
	/**
	 * Returns the text produced by Util.GetPrice, not the stored double. Callers get a String even
	 * though setDeliveryFee takes a number.
	 */
	public String getDeliveryFee() {
		return Util.GetPrice(deliveryFee);
	}
	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public List<ItemDetailModle2> getOrderDetail() {
		return orderDetail;
	}
	public void setOrderDetail(List<ItemDetailModle2> orderDetail) {
		this.orderDetail = orderDetail;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	/**
	 * Same conversion as getDeliveryFee, applied to origin.
	 */
	public String getOrigin() {
		return Util.GetPrice(origin);
	}
	public void setOrigin(double origin) {
		this.origin = origin;
	}
	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	/**
	 * Follows the same parse-or-fallback rule for payTime. A time string that is not numeric is
	 * shown exactly as it was stored.
	 */
	public String getPayTime() {
		String string = "";
		try {
			long mTime = Long.parseLong(payTime);
			string =sdf.format(new Date(mTime));
		} catch (Exception e) {
			string=payTime;
		}
		return string;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getReceiverAddress() {
		return receiverAddress;
	}
	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}
	public String getReceiverDetailAddress() {
		return receiverDetailAddress;
	}
	public void setReceiverDetailAddress(String receiverDetailAddress) {
		this.receiverDetailAddress = receiverDetailAddress;
	}
	public String getReceiverMobile() {
		return receiverMobile;
	}
	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	/**
	 * Reads userId, which is declared just below these accessors rather than with the other
	 * fields.
	 */
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	private int userId;
	public String getWarehousePhone() {
		return warehousePhone;
	}
	public void setWarehousePhone(String warehousePhone) {
		this.warehousePhone = warehousePhone;
	}
	public int getWarehouseId() {
		return warehouseId;
	}
	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}
	public int getCourierId() {
		return courierId;
	}
	public void setCourierId(int courierId) {
		this.courierId = courierId;
	}
	public String getCourierPhone() {
		return courierPhone;
	}
	public void setCourierPhone(String courierPhone) {
		this.courierPhone = courierPhone;
	}
	public String getReceiverAddressId() {
		return receiverAddressId;
	}
	public void setReceiverAddressId(String receiverAddressId) {
		this.receiverAddressId = receiverAddressId;
	}
	public String getSupplyMerchantName() {
		return supplyMerchantName;
	}
	public void setSupplyMerchantName(String supplyMerchantName) {
		this.supplyMerchantName = supplyMerchantName;
	}
	public int getWarehouseOrderId() {
		return warehouseOrderId;
	}
	public void setWarehouseOrderId(int warehouseOrderId) {
		this.warehouseOrderId = warehouseOrderId;
	}
	public String getSupplyMerchantAddress() {
		return supplyMerchantAddress;
	}
	public void setSupplyMerchantAddress(String supplyMerchantAddress) {
		this.supplyMerchantAddress = supplyMerchantAddress;
	}
	public String getSupplyMerchantMobile() {
		return supplyMerchantMobile;
	}
	public void setSupplyMerchantMobile(String supplyMerchantMobile) {
		this.supplyMerchantMobile = supplyMerchantMobile;
	}

	
}
