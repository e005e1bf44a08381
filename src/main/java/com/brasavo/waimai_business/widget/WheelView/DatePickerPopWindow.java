/*
 * Shows a popup with two hour and minute wheel pairs, one for a start time and one for an end
 * time. The constructor parses startTime before building the window, because initWheel presets the
 * start wheels from the parsed array. When a wheel pair stops scrolling, its listener stores the
 * time as minutes since midnight and broadcasts it as HH:mm. The confirm button broadcasts
 * TIMECONFIRM only after both pairs have been scrolled and the end comes after the start.
 */
package com.brasavo.waimai_business.widget.WheelView;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.timepicture.widget.adapter.OnWheelScrollListeners;
import com.brasavo.waimai_business.timepicture.widget.adapter.Operation;
import com.brasavo.waimai_business.utils.ToastManager;

import java.util.Calendar;
import java.util.Date;

public class DatePickerPopWindow extends PopupWindow {

    private Context context;

    private String startTime;
    private View dateView;
    private Operation hourView;
    private Operation minView;
    private Operation hourView2;
    private Operation minView2;
    private LinearLayout ll_confirm;

    private Date date;
    private int curMonth;
    private int curYear;

    private LayoutInflater mInflater;

    private int[] timeInt;
    /**
     * Start and end times as minutes since midnight, compared by the confirm button.
     */
    private int timecount1 = 0;
    private int timecount2 = 0;
    /**
     * Become true only when a wheel of that pair finishes a scroll; presetting the wheels does not
     * set them.
     */
    private boolean startstatus = false;
    private boolean endstatus = false;

    public DatePickerPopWindow(Context context, String startTime) {
        this.context = context;
        this.startTime = startTime;
        setStartTime();
        initWindow();
    }

    // startTime is expected as yyyyMMddHHmmss
    private void setStartTime(){
        // startTime needs at least 14 characters and digits in every slot read, or substring or
        // Integer.valueOf throws. Only the hour (indices 8-10) and minute (10-12) parts are used
        // afterward.
        timeInt = new int[6];
        timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
        timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
        timeInt[2] = Integer.valueOf(startTime.substring(6, 8));
        timeInt[3] = Integer.valueOf(startTime.substring(8, 10));
        timeInt[4] = Integer.valueOf(startTime.substring(10, 12));
        timeInt[5] = Integer.valueOf(startTime.substring(12, 14));
    }

    private void initWindow() {
        mInflater = LayoutInflater.from(context);
        dateView = mInflater.inflate(R.layout.wheel_date_picker, null);
        hourView = (Operation) dateView.findViewById(R.id.time);
        minView = (Operation) dateView.findViewById(R.id.min);
        hourView2 = (Operation) dateView.findViewById(R.id.time2);
        minView2 = (Operation) dateView.findViewById(R.id.min2);
        ll_confirm = (LinearLayout) dateView.findViewById(R.id.ll_confirm);

        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!startstatus){
                    ToastManager.makeToast(context, "Tip:请选择开始时间!!!");
                }else if(!endstatus){
                    ToastManager.makeToast(context, "Tip:请选择结束时间!!!");
                }else if(timecount1 >= timecount2){
                    ToastManager.makeToast(context, "Tip:结束时间不能小于开始时间");
                }else{
                    Intent intent = new Intent();
                    intent.setAction("TIMECONFIRM");
                    context.sendBroadcast(intent);
                }


            }
        });
        initWheel();
    }

    private void initWheel() {
        Calendar calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get months 1-12.
        curMonth = calendar.get(Calendar.MONTH) + 1;

        // The hour adapters start at 0, so a wheel index equals the hour it shows, and the minute
        // adapters work the same way; the listeners and the preset below rely on this.
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(context, 0, 23, "%02d");
        numericWheelAdapter4.setLabel("时");
        hourView.setViewAdapter(numericWheelAdapter4);
        hourView.setCyclic(true);
        hourView.addScrollingListener(scrollListener);

        NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(context, 0, 59, "%02d");
        numericWheelAdapter5.setLabel("分");
        minView.setViewAdapter(numericWheelAdapter5);
        minView.setCyclic(true);
        minView.addScrollingListener(scrollListener);

        NumericWheelAdapter numericWheelAdapter6 = new NumericWheelAdapter(context, 0, 23, "%02d");
        numericWheelAdapter6.setLabel("时");
        hourView2.setViewAdapter(numericWheelAdapter6);
        hourView2.setCyclic(true);
        hourView2.addScrollingListener(scrollListeners);

        NumericWheelAdapter numericWheelAdapter7 = new NumericWheelAdapter(context, 0, 59, "%02d");
        numericWheelAdapter7.setLabel("分");
        minView2.setViewAdapter(numericWheelAdapter7);
        minView2.setCyclic(true);
        minView2.addScrollingListener(scrollListeners);

        // Only the start pair is preset from startTime; the end wheels keep their default
        // position.
        hourView.setCurrentItem(timeInt[3]);
        minView.setCurrentItem(timeInt[4]);

        hourView.setVisibleItems(7);
        minView.setVisibleItems(7);


        setContentView(dateView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Opaque white background for the popup.
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        setBackgroundDrawable(dw);
        setFocusable(true);
    }

    OnWheelScrollListeners scrollListener = new OnWheelScrollListeners() {

        @Override
        public void onScrollingStarted(Operation wheel) {

        }

        @Override
        public void onScrollingFinished(Operation wheel) {
            startstatus = true;
            // Example: hour 8 and minute 5 give 8*60+5 = 485, and the zero padding below turns the
            // label into "08:05".
            timecount1 = hourView.getCurrentItem()*60+minView.getCurrentItem();
            String hours = hourView.getCurrentItem() + "";
            String minute = minView.getCurrentItem() + "";
            if(hourView.getCurrentItem() < 10){
                hours = "0" + hourView.getCurrentItem();
            }
            if(minView.getCurrentItem() < 10){
                minute = "0" + minView.getCurrentItem();
            }
            String start_time = hours + ":" + minute;
            Intent intent = new Intent();
            intent.setAction("STARTTIMECHANGE");
            intent.putExtra("starttime", start_time);
            context.sendBroadcast(intent);
        }
    };
    OnWheelScrollListeners scrollListeners = new OnWheelScrollListeners() {

        @Override
        public void onScrollingStarted(Operation wheel) {

        }

        @Override
        public void onScrollingFinished(Operation wheel) {

            endstatus = true;
            // Same computation for the end pair: hour 17 and minute 30 give 1050, and the label
            // becomes "17:30".
            timecount2 = hourView2.getCurrentItem() * 60 + minView2.getCurrentItem();
            String hours = hourView2.getCurrentItem() + "";
            String minute = minView2.getCurrentItem() + "";
            if(hourView2.getCurrentItem() < 10){
                hours = "0" + hourView2.getCurrentItem();
            }
            if(minView2.getCurrentItem() < 10){
                minute = "0" + minView2.getCurrentItem();
            }
            String end_time = hours + ":" + minute;
            Intent intent = new Intent();
            intent.setAction("ENDTIMECHANGE");
            intent.putExtra("endtime", end_time);
            context.sendBroadcast(intent);
        }


    };
    /**
     * Builds a day wheel adapter from 1 to the number of days that getDay returns for year arg1
     * and month arg2, labeled with 日.
     */
    private void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                context, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
    }

    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Any year divisible by 4 counts as a leap year here, which gives February 29 days.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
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
            // Months 4, 6, 9 and 11, and any value outside 1-12, get 30 days.
            default:
                day = 30;
                break;
        }
        return day;
    }

}
