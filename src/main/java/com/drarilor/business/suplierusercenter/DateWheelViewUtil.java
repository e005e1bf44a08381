/*
 * Builds a year/month/day picker from three WheelViews, appends it to the given LinearLayout and
 * reports the chosen date as text to an OnDateChengeListener. Wheel positions are zero-based
 * indices: the year is index plus startYear, and the month and day are index plus one. Both data
 * constructors call getDataPick at once. After that, each finished scroll on any wheel runs
 * initDay, which rebuilds the month and day ranges, pulls the selection back inside them and sends
 * a fresh string. getCheckedDate formats the current selection on demand.
 */
package com.drarilor.business.suplierusercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brasavo.waimai_business.R;

import java.util.Calendar;

public class DateWheelViewUtil {

	private Context context;
	/** 选择器布局 */
	LinearLayout ll;
	private LayoutInflater inflater = null;

	/** 年 */
	private WheelView year;
	/** 月 */
	private WheelView month;
	/** 日 */
	private WheelView day;

	private NumericWheelAdapter numericWheelAdapter1;
	private NumericWheelAdapter numericWheelAdapter2;
	/**
	 * Day adapter. It is replaced whenever the day range changes, and initDay reads its item count
	 * to spot the last day.
	 */
	private NumericWheelAdapter numericWheelAdapter;
	/** 定义当前年月日 */
	private int mYear = 1996;
	/**
	 * Zero-based like Calendar.MONTH, so with the defaults around it the short constructor starts
	 * at 1 January 1996.
	 */
	private int mMonth = 0;
	private int mDay = 1;
	/**
	 * Length of the month from the last getDay call, which getCheckedDate compares with the day
	 * index; getDataPick replaces the initial 32 before any read.
	 */
	private int all_day = 32;
	/**
	 * Year at index 0 of the year wheel.
	 */
	private int startYear = 1950;// 起始日期

	private String to_day;
	/**
	 * Captured once, so every "today" limit below is the moment this object was created.
	 */
	private Calendar cal = Calendar.getInstance(); // 获取源当前时间
	View view = null;
	String birthday = "";
	/** 接口 */
	private OnDateChengeListener onDateChengeListener;

	public DateWheelViewUtil(Context contex, LinearLayout ll,
			OnDateChengeListener onDateChengeListener) {
		this.context = contex;
		this.ll = ll;
		this.onDateChengeListener = onDateChengeListener;
		getDataPick();
	}

	/**
	 * month is one-based here and stored zero-based; the listener is set before getDataPick
	 * because initDay calls it during construction.
	 */
	public DateWheelViewUtil(Context contex, LinearLayout ll, int startYear,
			int year, int month, int day,
			OnDateChengeListener onDateChengeListener) {
		this.context = contex;
		this.ll = ll;
		this.startYear = startYear;
		this.mYear = year;
		this.mMonth = month - 1;
		this.mDay = day;
		this.onDateChengeListener = onDateChengeListener;
		getDataPick();
	}

	/**
	 * Builds no views; context, layout and wheels stay null.
	 */
	public DateWheelViewUtil() {

	}

	/**
	 * 初始化布局
	 */
	@SuppressLint("NewApi")
	public View getDataPick() {

		int norYear = cal.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		int curDate = mDay;

		inflater = LayoutInflater.from(context);
		// Inflated without a parent; attached with ll.addView at the end, so each further call
		// appends another picker.
		view = inflater.inflate(R.layout.wheel_date_picker2, null);

		// 年
		year = (WheelView) view.findViewById(R.id.year);
		numericWheelAdapter1 = new NumericWheelAdapter(context, startYear,
				norYear);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(false);// 滚动循环
		year.addScrollingListener(scrollListener);

		// 月
		month = (WheelView) view.findViewById(R.id.month);
		numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(false);
		month.addScrollingListener(scrollListener);

		// 日
		day = (WheelView) view.findViewById(R.id.day);
		day.setCyclic(false);
		day.addScrollingListener(scrollListener);
		// First sized to the full default month, then narrowed by initDay if that month is the
		// current one.
		numericWheelAdapter = new NumericWheelAdapter(context, 1, getDay(
				curYear, curMonth), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
		// Runs before the default items are applied below, so this first listener call reports
		// whatever positions the wheels hold at that moment.
		initDay(curYear, curMonth);

		// 设置滑动条目数
		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		// 设置滑动属性
		year.setOverScrollMode(View.OVER_SCROLL_NEVER);
		month.setOverScrollMode(View.OVER_SCROLL_NEVER);
		day.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 设置默认值
		year.setCurrentItem(curYear - startYear);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		ll.addView(view);
		return view;
	}

	/**
	 * Shared by all three wheels; only the end of a scroll triggers work.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			int n_year = year.getCurrentItem() + startYear;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			if (wheel == month) {
				day.setCurrentItem(day.getCurrentItem());
			}

			// In the creation year the month wheel offers only January to the current month, e.g.
			// 01 to 05 in May; any other year gets all twelve.
			if (cal.get(Calendar.YEAR) == n_year) {
				numericWheelAdapter2 = new NumericWheelAdapter(context, 1,
						cal.get(Calendar.MONTH) + 1, "%02d");
				numericWheelAdapter2.setLabel("月");
				month.setViewAdapter(numericWheelAdapter2);
			} else {
				numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12,
						"%02d");
				numericWheelAdapter2.setLabel("月");
				month.setViewAdapter(numericWheelAdapter2);
			}

			initDay(n_year, n_month);
		}
	};

	/**
	 * selMonth is one-based. Resizes the day adapter, clamps month and day, rebuilds birthday and
	 * passes it to the listener.
	 */
	private void initDay(int selYear, int selMonth) {

		if (selYear == cal.get(Calendar.YEAR)
				&& selMonth == cal.get(Calendar.MONTH) + 1) {
			numericWheelAdapter = new NumericWheelAdapter(context, 1,
					cal.get(Calendar.DAY_OF_MONTH), "%02d");
			numericWheelAdapter.setLabel("日");
			day.setViewAdapter(numericWheelAdapter);
		} else {
			numericWheelAdapter = new NumericWheelAdapter(context, 1, getDay(
					selYear, selMonth), "%02d");
			numericWheelAdapter.setLabel("日");
			day.setViewAdapter(numericWheelAdapter);
		}

		if (selYear == cal.get(Calendar.YEAR)
				&& selMonth == cal.get(Calendar.MONTH) + 1
				&& day.getCurrentItem() >= cal.get(Calendar.DAY_OF_MONTH)) {
			day.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH) - 1);
		} else if (day.getCurrentItem() >= getDay(selYear, selMonth)) {
			day.setCurrentItem(getDay(selYear, selMonth) - 1);
		}

		// Calendar.MONTH is zero-based like the month index, so in the creation year a later month
		// resets to January.
		if (selYear == cal.get(Calendar.YEAR)) {
			if (month.getCurrentItem() > cal.get(Calendar.MONTH)) {
				month.setCurrentItem(0);
			}
		}
		if (selYear == cal.get(Calendar.YEAR)) {
			if (month.getCurrentItem() == cal.get(Calendar.MONTH)) {
				if (day.getCurrentItem() > cal.get(Calendar.DAY_OF_MONTH)) {
					day.setCurrentItem(0);
				}
			}
		}

		// When the selected year is one past the creation year, month and day jump to today and
		// the string carries the year minus one, i.e. today's date.
		if (year.getCurrentItem() + startYear == (cal.get(Calendar.YEAR) + 1)) {
			month.setCurrentItem(cal.get(Calendar.MONTH));
			day.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH) - 1);

			this.birthday = (year.getCurrentItem() + startYear - 1)
					+ "-"
					+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
							.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
					+ "-"
					+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day
							.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));
		} else {
			// Selecting the last item of the day adapter gives year and month only, e.g. index 27
			// of a 28-day February yields year-02 with no day part.
			if ((numericWheelAdapter.getItemsCount() - 1) == day
					.getCurrentItem()) {

				this.birthday = (year.getCurrentItem() + startYear)
						+ "-"
						+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
								.getCurrentItem() + 1)) : (month
								.getCurrentItem() + 1));
			} else {
				// Month and day under 10 get a leading zero, giving yyyy-MM-dd.
				this.birthday = (year.getCurrentItem() + startYear)
						+ "-"
						+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
								.getCurrentItem() + 1)) : (month
								.getCurrentItem() + 1))
						+ "-"
						+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day
								.getCurrentItem() + 1)) : (day
								.getCurrentItem() + 1));
			}

		}

		Log.i("Main", numericWheelAdapter.getItemsCount() + "--"
				+ day.getCurrentItem());

		onDateChengeListener.onDateChange(birthday);
	}

	/**
	 * Days in a one-based month under the Gregorian leap rule: February has 29 days in 2000 but 28
	 * in 1900, which is divisible by 100 but not 400. Months outside 1 to 12 fall to 30. The
	 * result is also stored in all_day.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// 闰年判断
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			flag = true;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		all_day = day;
		return day;

	}

	public void setOnDateChengeListener(
			OnDateChengeListener onDateChengeListener) {
		this.onDateChengeListener = onDateChengeListener;
	}

	public interface OnDateChengeListener {
		public void onDateChange(String s);
	}

	/**
	 * 获取最终时间
	 */
	public String getCheckedDate() {

		// A day index equal to all_day gives year and month only; February (index 1) with day
		// index 29 gives day 01; anything else gives yyyy-MM-dd. birthday is overwritten in each
		// case.
		if (day.getCurrentItem() == all_day) {
			this.birthday = (year.getCurrentItem() + startYear)
					+ "-"
					+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
							.getCurrentItem() + 1)) : (month.getCurrentItem() + 1));
		} else if (month.getCurrentItem() == 1 && day.getCurrentItem() == 29) {
			this.birthday = (year.getCurrentItem() + startYear)
					+ "-"
					+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
							.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
					+ "-01";
		} else {
			this.birthday = (year.getCurrentItem() + startYear)
					+ "-"
					+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
							.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
					+ "-"
					+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day
							.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));
		}
		return birthday;
	}

}
