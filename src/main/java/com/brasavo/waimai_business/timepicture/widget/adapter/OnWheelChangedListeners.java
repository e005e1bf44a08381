package com.brasavo.waimai_business.timepicture.widget.adapter;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed:
 * • New Wheel position is set
 * • Wheel view is scrolled
 */
public interface OnWheelChangedListeners {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    void onChanged(Operation wheel, int oldValue, int newValue);
}
