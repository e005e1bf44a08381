/*
 * Renders a wheel of items from a WheelViewAdapter, with AbstractWheelView handling scrolling and
 * calling back here for the item count, item height, drawing and listener notification.
 * setViewAdapter moves the data observer to the new adapter and resets the cached height, recycled
 * views and scroll offset; a data change only clears the cached height and relayouts. Item height
 * is measured from item 0 and cached until reset, and onMeasure multiplies it by visibleItems.
 * drawItem recycles views by slot offset, so the adapter reuses the view last drawn in the same
 * slot.
 */
package com.brasavo.waimai_business.timepicture.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brasavo.waimai_business.widget.WheelView.AbstractWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view: shows visibleItems items of a WheelViewAdapter with the current item in the middle
 * between two lines; dragging and tapping as AbstractWheelView. Scrolling listeners hear the start
 * and end of each scroll, changing listeners every change of the current item.
 */
public class Operation extends AbstractWheelView {

    /**
     * Null until setViewAdapter; getItemsCount then reports 0, so measuring requests no item.
     */
    private WheelViewAdapter viewAdapter;
    /**
     * Cached item height in px; 0 means not yet measured, and getItemHeight recomputes it.
     */
    private int itemHeight;
    /**
     * Recycled views indexed by offset + half; replaced with a new array whenever its length stops
     * matching the visible count.
     */
    private View[] itemViews = new View[0];

    /**
     * Listeners are kept in insertion order; adding the same one twice makes it get each call
     * twice.
     */
    private final List<OnWheelChangedListeners> changingListeners = new ArrayList<OnWheelChangedListeners>();
    private final List<OnWheelScrollListeners> scrollingListeners = new ArrayList<OnWheelScrollListeners>();

    /**
     * Registered on the current adapter; any data change drops the cached height so the next
     * measure reads item 0 again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is handled the same way as a change.
            onChanged();
        }
    };

    public Operation(Context context) {
        super(context);
    }

    public Operation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Operation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Detaches from the old adapter first so its later changes no longer relayout this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Clears the height cache, the recycled views (built by the old adapter) and the scroll
        // offset before relayout.
        itemHeight = 0;
        itemViews = new View[0];
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListeners listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListeners listener) {
        scrollingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        // Clamped to at least 1, so 0 or a negative count still shows one item.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    @Override
    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Copies before iterating so a listener may add another during the call; the new one is
        // first called on the next change.
        for (OnWheelChangedListeners l : new ArrayList<OnWheelChangedListeners>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void notifyScrollingStarted() {
        for (OnWheelScrollListeners l : new ArrayList<OnWheelScrollListeners>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyScrollingFinished() {
        for (OnWheelScrollListeners l : new ArrayList<OnWheelScrollListeners>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    @Override
    protected int getItemHeight() {
        // Measured on demand: item 0 is built unattached and measured unconstrained; if there is
        // none or it measures 0, 40 dp is used, e.g. 120 px at density 3.0.
        if (itemHeight <= 0) {
            if (getItemsCount() > 0) {
                // A null convertView makes the adapter build a fresh view, so measuring never
                // disturbs a recycled one.
                View item = viewAdapter.getItem(0, null, null);
                if (item != null) {
                    item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    itemHeight = item.getMeasuredHeight();
                }
            }
            if (itemHeight <= 0) {
                itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the larger of the suggested minimum and item 0's natural width, plus horizontal
        // padding; only item 0 is measured for this.
        int width = getSuggestedMinimumWidth();
        if (getItemsCount() > 0) {
            View item = viewAdapter.getItem(0, null, null);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                width = Math.max(width, item.getMeasuredWidth());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        // Height fits exactly visibleItems rows: 5 items of 40 px with 10 px top and bottom
        // padding give 5*40+20 = 220 px.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most parent spec override these wanted sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void drawItem(Canvas canvas, int index, int offset, int top, int height, int width) {
        // half is one more than half the visible count, and offset must lie in -half..half to
        // index the array: with 5 visible, half is 3, the array has 7 slots, and offset -3 maps to
        // index 0.
        int half = visibleItems / 2 + 1;
        if (itemViews.length != half * 2 + 1) {
            itemViews = new View[half * 2 + 1];
        }
        // the item views are drawn here, never attached, so they get no parent
        View item = viewAdapter.getItem(index, itemViews[offset + half], null);
        // Stores what the adapter returned, even null, so the slot passes it back on the next
        // draw; a null result leaves nothing to draw.
        itemViews[offset + half] = item;
        if (item == null) {
            return;
        }
        // Gives the view layout params only if it has none, so existing params are kept.
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Sized exactly to width by height and laid out at 0,0; the canvas translate then places
        // it at top, and save/restore keeps that shift from reaching later items.
        item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        item.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(0, top);
        item.draw(canvas);
        canvas.restore();
    }
}
