package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when a child no longer fits.
 */
public class WordWrapView extends ViewGroup {

	private int spacing;

	public WordWrapView(Context context) {
		super(context);
		init(context);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			if (x > 0 && x + spacing + w > innerWidth) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += (x > 0 ? spacing : 0) + w;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			widest = Math.max(widest, x);
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + spacing + w > innerWidth) {
				y += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			if (x > 0) {
				x += spacing;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
