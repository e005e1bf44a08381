/*
 * Supplies wheel items as TextViews: getItem checks the index against the subclass's
 * getItemsCount, reuses a passed TextView or builds one styled here, then fills it from
 * getItemText. Wheels register DataSetObserver instances in a list made on first use, and
 * subclasses call notifyDataChangedEvent after their data changes so each observer can relayout.
 */
package com.brasavo.waimai_business.timepicture.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are single-line TextViews; subclasses give the count and the text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Text colour of the items */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /** Text size of the items, in sp */
    public static final int DEFAULT_TEXT_SIZE = 18;

    /**
     * Used to build item views and to read display density, so it must be non-null before any item
     * is created.
     */
    protected Context context;
    /**
     * Null until the first registration, which is why every use checks for null first.
     */
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices, including every index when the count is 0, give null instead of a
        // view, and the wheel must skip null items.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Reuses convertView only when it is a TextView; any other view is ignored and a freshly
        // styled one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text becomes an empty string, so a recycled view never keeps the previous item's
        // text.
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        // 8 dp of vertical padding: at density 2.0 this is 16 px top and bottom.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * Tells the registered wheels that the items changed.
     */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            // Iterates over a copy so an observer that unregisters inside onChanged does not cause
            // a ConcurrentModificationException.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onChanged();
            }
        }
    }
}
