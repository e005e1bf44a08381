package com.brasavo.waimai_business.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View and date helpers of the lists.
 */
public class Tools {

	/** Draws a view that is not attached to a window into a bitmap of its natural size. */
	public Bitmap convertViewToBitmap(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
