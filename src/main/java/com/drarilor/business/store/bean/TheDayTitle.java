/*
 * Header row for one day in an income list, holding the date, income total and record count given
 * to its constructor. getUiType returns 0, as opposed to IncomeVo's 1. The weekday label is
 * computed on every getWeekDate call by parsing dayTime.
 */
package com.drarilor.business.store.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TheDayTitle implements Model {

	@Override
	public int getUiType() {
		return 0;
	}

    private String dayTime; //当天时间
    private String theDayIncome; //当天收入
    private Integer theDayNum;//当天营业笔数

    private String weekDate;

    /**
     * Always returns the label computed from dayTime, not the stored weekDate field.
     */
    public String getWeekDate() {
        return getWeekOfDate();
    }

    public void setWeekDate(String weekDate) {
        this.weekDate = "";
    }

    public TheDayTitle(String dayTime, String theDayIncome, Integer theDayNum) {
        this.dayTime = dayTime;
        this.theDayIncome = theDayIncome;
        this.theDayNum = theDayNum;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getTheDayIncome() {
        return theDayIncome;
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

    /**
     * dayTime must match "yyyy-MM-dd". Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday),
     * so subtracting 1 indexes the array: 1 gives "周日", 7 gives "周六". If parsing fails, the empty
     * result is returned.
     */
    private String getWeekOfDate() {
        String[] weekDaysName = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        Calendar calendar = Calendar.getInstance();
        String result = "";
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dayTime));
            int intWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (intWeek < 0) {
                intWeek = 0;
            }
            result = weekDaysName[intWeek-1];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
