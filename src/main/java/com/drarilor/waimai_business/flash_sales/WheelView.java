package com.drarilor.waimai_business.flash_sales;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings on a ScrollView: shows offset items above and below the selected one. When
 * a scroll stops it settles on the nearest item; a tap on an item scrolls to it. Either way the
 * listener hears the item now selected.
 */
public class WheelView extends ScrollView {

	/** Hears the item selected when the wheel comes to rest. */
	public static abstract class OnWheelViewListener {
		/** selectedIndex is the index in the list given to setItems. */
		public abstract void onSelected(int selectedIndex, String item);
	}

	private static final int COLOR_SELECTED = 0xFF0288CE;
	private static final int COLOR_OTHER = 0xFFBBBBBB;
	private static final int CHECK_DELAY = 50;

	private LinearLayout itemsLayout;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int itemHeight;
	private int selectedIndex;
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;

	/** Runs after a fling or drag until the scroll position stops changing, then settles. */
	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			if (itemHeight > 0 && !items.isEmpty()) {
				select(Math.round(y / (float) itemHeight));
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);
	}

	/** Number of items shown above and below the selected one; call before setItems. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items = new ArrayList<String>(list);
		selectedIndex = 0;
		itemsLayout.removeAllViews();
		for (int i = 0; i < offset; i++) {
			itemsLayout.addView(createItemView(""));
		}
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView tv = createItemView(items.get(i));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			itemsLayout.addView(tv);
		}
		for (int i = 0; i < offset; i++) {
			itemsLayout.addView(createItemView(""));
		}
		TextView probe = createItemView("");
		probe.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = probe.getMeasuredHeight();
		scrollTo(0, 0);
		refreshColors();
		requestLayout();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createItemView(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	/** Scrolls to the item at index and tells the listener it is selected. */
	private void select(int index) {
		if (items.isEmpty()) {
			return;
		}
		index = Math.max(0, Math.min(index, items.size() - 1));
		selectedIndex = index;
		scrollTo(0, index * itemHeight);
		lastScrollY = getScrollY();
		refreshColors();
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(index, items.get(index));
		}
	}

	private void refreshColors() {
		int highlighted = itemHeight > 0 ? Math.round(getScrollY() / (float) itemHeight) : selectedIndex;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			TextView tv = (TextView) itemsLayout.getChildAt(i);
			tv.setTextColor(i == highlighted + offset ? COLOR_SELECTED : COLOR_OTHER);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshColors();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			removeCallbacks(scrollerTask);
			postDelayed(scrollerTask, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}
}
