package com.brasavo.waimai_business.timepicture.widget.adapter;

public interface OnWheelScrollListeners {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(Operation wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(Operation wheel);
}
