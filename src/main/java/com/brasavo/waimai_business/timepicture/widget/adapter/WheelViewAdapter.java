package com.brasavo.waimai_business.timepicture.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {


    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a View for an item
     *
     * @param index the item index
     * @param convertView last item View
     * @param parent the wheel View
     * @return the wheel View represent
     */
    public View getItem(int index,  View convertView, ViewGroup parent);

    /**
     * Gets a empty View
     *
     * @param convertView cached View
     * @param parent the wheel View
     * @return the empty View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
