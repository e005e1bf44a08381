/*
 * Numeric password field that draws its own box: init caps input at 6 digits, hides the cursor and
 * removes the default background, and onDraw draws a rounded border split into 6 equal cells with
 * one filled dot per typed character. The typed text itself is not drawn, since onDraw never calls
 * the superclass.
 */
package com.brasavo.waimai_business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for a numeric payment password: a row of boxes, one dot per digit typed; it takes at most
 * getPasswordLength() digits.
 */
public class PasswordInputView extends EditText {

	/**
	 * Sets both the input length filter and the number of cells drawn, so changing it changes both
	 * together.
	 */
	private static final int PASSWORD_LENGTH = 6;

	private Paint borderPaint;
	private Paint dotPaint;
	private final RectF rect = new RectF();
	/**
	 * Screen density, read once in init, used to turn dp values into pixels.
	 */
	private float density;

	public PasswordInputView(Context context) {
		super(context);
		init(context);
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PasswordInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		// The length filter truncates input past 6 characters, pasted text included, so the text
		// never exceeds the cell count.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		setBackgroundDrawable(null);
		setMinHeight((int) (48 * density));
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		// At least 1 px wide even on screens with density below 1.
		borderPaint.setStrokeWidth(Math.max(1, density));
		borderPaint.setColor(0xFFCCCCCC);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(0xFF333333);
	}

	/** Number of digits of a complete password. */
	public int getPasswordLength() {
		return PASSWORD_LENGTH;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the rectangle by half the stroke width so the border is not cut off at the view
		// edges: a 2 px stroke on a 300x48 view gives a rect from 1 to 299 by 1 to 47.
		float half = borderPaint.getStrokeWidth() / 2;
		rect.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawRoundRect(rect, 4 * density, 4 * density, borderPaint);
		// Cells share the width equally: a 298 px rect gives cells of about 49.7 px, split by 5
		// inner lines.
		float cell = rect.width() / PASSWORD_LENGTH;
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			float x = rect.left + i * cell;
			canvas.drawLine(x, rect.top, x, rect.bottom, borderPaint);
		}
		int typed = getText() == null ? 0 : getText().length();
		// Dot radius is a sixth of the smaller of cell width and height, so dots fit inside narrow
		// or short cells.
		float radius = Math.min(cell, rect.height()) / 6;
		// Dot i is centred in cell i; the PASSWORD_LENGTH bound keeps dots inside the cells even
		// if the text were longer.
		for (int i = 0; i < typed && i < PASSWORD_LENGTH; i++) {
			canvas.drawCircle(rect.left + cell * (i + 0.5f), rect.centerY(), radius, dotPaint);
		}
	}
}
