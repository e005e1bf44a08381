package com.drarilor.business.suplierusercenter;

/**
 * Hears the start and end of a scroll of a WheelView.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
