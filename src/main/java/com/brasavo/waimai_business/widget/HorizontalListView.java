/*
 * Creates a child for every adapter row, measures each at its natural width and places them side
 * by side, shifted left by offsetX. The children are rebuilt only when dataChanged is set, by
 * setAdapter or the adapter's observer, at the next measure or layout. Drags past the touch slop
 * move offsetX, kept between zero and the content's overflow, and a release without dragging
 * clicks the row under it.
 */
package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays its rows out side by side; dragging sideways scrolls them, a tap on a row
 * is reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged;
	/** How far the rows are scrolled to the left. */
	private int offsetX;
	private int contentWidth;
	private float downX, lastX;
	private boolean dragging;
	private int touchSlop;

	/**
	 * Any adapter change, invalidation included, only flags a rebuild and asks for a new measure
	 * and layout, where populate makes the children anew.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		offsetX = 0;
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the row at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// A child's left edge is paddingLeft - offsetX plus the widths before it, so the new
			// offset is those widths: rows 100 and 80 wide give 180 for position 2.
			offsetX = getChildAt(position).getLeft() - getPaddingLeft() + offsetX;
			clampOffset();
			requestLayout();
		}
	}

	/** Makes one child per adapter row, reusing the old children as convert views. */
	private void populate() {
		// Both measure and layout call this; the flag keeps repeated passes from rebuilding the
		// children.
		if (!dataChanged) {
			return;
		}
		dataChanged = false;
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Old children are offered back by index, so the adapter may refill row i's previous
			// view.
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		populate();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An exact height, less padding, is forced on every row; otherwise rows pick their own and
		// the tallest sets the view's.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		contentWidth = totalWidth;
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		populate();
		clampOffset();
		int x = getPaddingLeft() - offsetX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, top, x + w, top + child.getMeasuredHeight());
			x += w;
		}
	}

	private void clampOffset() {
		// The furthest scroll is the content's overflow past the inner width, e.g. 900 wide rows
		// in a 400 wide view give 500; content that fits gives 0.
		int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
		offsetX = Math.max(0, Math.min(offsetX, max));
	}

	private void scrollRows(int dx) {
		int before = offsetX;
		// A finger moving right (dx > 0) lowers offsetX so the rows follow it.
		offsetX -= dx;
		clampOffset();
		int moved = before - offsetX;
		if (moved != 0) {
			for (int i = 0; i < getChildCount(); i++) {
				// Children shift by the clamped distance instead of a new layout: at offset 10 a
				// drag of 20 moves them only 10.
				getChildAt(i).offsetLeftAndRight(moved);
			}
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Taking the gesture only past the slop leaves taps to the children; lastX restarts
			// here so the first scroll step does not jump by the slop.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
				if (getParent() != null) {
					// Stops an enclosing scroller from taking the gesture away mid-drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				scrollRows((int) (x - lastX));
				lastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The release point is tested against the laid-out bounds, which already
					// include the scroll offset.
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
