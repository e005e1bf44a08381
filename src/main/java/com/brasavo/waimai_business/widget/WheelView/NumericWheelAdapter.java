package com.brasavo.waimai_business.widget.WheelView;

import android.content.Context;

import com.brasavo.waimai_business.timepicture.widget.adapter.AbstractWheelTextAdapter;

/**
 * Wheel adapter of the whole numbers min..max, each formatted with format (e.g. "%02d") and
 * followed by the label, if one is set.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
        notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }
}
