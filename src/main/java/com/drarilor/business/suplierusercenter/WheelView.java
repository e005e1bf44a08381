/*
 * A wheel view built on Operation whose scroll listeners receive this class rather than Operation.
 */
package com.drarilor.business.suplierusercenter;

import android.content.Context;
import android.util.AttributeSet;

import com.brasavo.waimai_business.timepicture.widget.adapter.OnWheelScrollListeners;
import com.brasavo.waimai_business.timepicture.widget.adapter.Operation;

/**
 * The date wheel of DateWheelViewUtil: the app's wheel view (Operation), with scrolling
 * listeners typed on this class.
 */
public class WheelView extends Operation {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wraps the listener in an OnWheelScrollListeners. Both callbacks pass WheelView.this instead
	 * of the Operation argument, so listeners get the typed view. Each call makes a new wrapper.
	 */
	public void addScrollingListener(final OnWheelScrollListener listener) {
		addScrollingListener(new OnWheelScrollListeners() {
			@Override
			public void onScrollingStarted(Operation wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(Operation wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}
}
