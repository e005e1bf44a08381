package com.brasavo.waimai_business.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brasavo.waimai_business.widget.RoundedImageView;

/**
 * ImageView with rounded corners (the app's RoundedImageView under this name).
 */
public class RoundAngleImageView extends RoundedImageView {

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
