package com.brasavo.waimai_business.timepicture.widget.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter
{
    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
     int getItemsCount();

    /**
     * Gets a string for an item
     * 
     * @param index the item index
     * @return the wheel string
     */
public String getItem(int index);

    /**
     * Gets maximum length of longest string
     * 
     * @return the maximum length of string
     */
public int getMaximumLength();
}
