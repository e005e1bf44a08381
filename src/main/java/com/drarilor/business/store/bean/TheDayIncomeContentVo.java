/*
 * Groups one day's income records with that day's date, total and count, and formats the total the
 * same way as IncomeVo.getNumber.
 */
package com.drarilor.business.store.bean;

import com.brasavo.waimai_business.utils.Util;

import java.util.LinkedList;
import java.util.List;

public class TheDayIncomeContentVo {
	private String dayTime; // 当天时间
	private String theDayIncome; // 当天收入
	private Integer theDayNum; // 当天营业笔数
	/**
	 * Starts as an empty list, so getList returns a list until setList replaces it.
	 */
	private List<IncomeVo> list = new LinkedList<>();

	/**
	 * A null or non-numeric total yields "0.00" instead of throwing.
	 */
	public String getTheDayIncome() {
		String price = "0.00";
		try {
			price = Util.GetPrice(Double.valueOf(Double.parseDouble(theDayIncome)));
		} catch (Exception e) {
		}
		return price;
	}

	public void setTheDayIncome(String theDayIncome) {
		this.theDayIncome = theDayIncome;
	}

	public Integer getTheDayNum() {
		return theDayNum;
	}

	public void setTheDayNum(Integer theDayNum) {
		this.theDayNum = theDayNum;
	}

	public List<IncomeVo> getList() {
		return list;
	}

	public void setList(List<IncomeVo> list) {
		this.list = list;
	}

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	@Override
	public String toString() {
		return "TheDayIncomeContentVo [dayTime=" + dayTime + ", theDayIncome=" + theDayIncome + ", theDayNum="
				+ theDayNum + ", list=" + list + "]";
	}

}
