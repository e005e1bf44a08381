/*
 * Holds one order entry with public fields that the getters and setters also expose, so direct
 * field writes and setter calls change the same state.
 */
package com.brasavo.waimai_business.domain;

/**
 * 下单
 */

public class Order {

	public String name;// 分类名
	public String type;
	/**
	 * origin and courier_id are primitives defaulting to 0.0 and 0, so an unset value reads as
	 * zero.
	 */
	public double origin;// 收入
	public long courier_id;// 配送员ID
	public String cost_delivery;// 配送费
	public String create_time;

	public Order() {
		super();
	}

	/**
	 * Takes type before name and sets only those two; every other field keeps its default.
	 */
	public Order(String type, String name) {
		super();
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getOrigin() {
		return origin;
	}
	public void setOrigin(double origin) {
		this.origin = origin;
	}
	public long getCourier_id() {
		return courier_id;
	}
	public void setCourier_id(long courier_id) {
		this.courier_id = courier_id;
	}
	public String getCost_delivery() {
		return cost_delivery;
	}
	public void setCost_delivery(String cost_delivery) {
		this.cost_delivery = cost_delivery;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}


}
