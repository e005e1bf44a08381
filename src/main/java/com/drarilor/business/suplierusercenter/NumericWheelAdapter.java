package com.drarilor.business.suplierusercenter;

import android.content.Context;

/**
 * The app's numeric wheel adapter, with a constructor for plain (unformatted) numbers.
 */
public class NumericWheelAdapter extends com.brasavo.waimai_business.widget.WheelView.NumericWheelAdapter {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}
}
