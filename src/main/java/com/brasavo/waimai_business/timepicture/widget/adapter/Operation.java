package com.brasavo.waimai_business.timepicture.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view: shows visibleItems items of a WheelViewAdapter with the current item in the middle
 * between two lines. Dragging moves the items; on release the wheel settles on the item nearest
 * the middle. A tap on an item above or below the middle scrolls to it. Scrolling listeners hear
 * the start and end of each such scroll, changing listeners every change of the current item.
 */
public class Operation extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private int itemHeight;
    /** How far the items are drawn below their resting place, while dragged. */
    private int scrollingOffset;
    private boolean dragging;
    private float downY, lastY;
    private int touchSlop;
    private Paint linePaint;
    private View[] itemViews = new View[0];

    private final List<OnWheelChangedListeners> changingListeners = new ArrayList<OnWheelChangedListeners>();
    private final List<OnWheelScrollListeners> scrollingListeners = new ArrayList<OnWheelScrollListeners>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public Operation(Context context) {
        super(context);
        init(context);
    }

    public Operation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Operation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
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

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. Out of range it wraps on a cyclic wheel and is ignored
     * otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        index %= count;
        return index < 0 ? index + count : index;
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListeners l : new ArrayList<OnWheelChangedListeners>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListeners l : new ArrayList<OnWheelScrollListeners>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListeners l : new ArrayList<OnWheelScrollListeners>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    private int getItemHeight() {
        if (itemHeight <= 0) {
            if (getItemsCount() > 0) {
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
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int width = getWidth();
        int centerTop = (getHeight() - h) / 2;
        int count = getItemsCount();
        if (count > 0) {
            int half = visibleItems / 2 + 1;
            if (itemViews.length != half * 2 + 1) {
                itemViews = new View[half * 2 + 1];
            }
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = wrap(index, count);
                } else if (index < 0 || index >= count) {
                    continue;
                }
                int top = centerTop + i * h + scrollingOffset;
                if (top >= getHeight() || top + h <= 0) {
                    continue;
                }
                // the item views are drawn here, never attached, so they get no parent
                View item = viewAdapter.getItem(index, itemViews[i + half], null);
                itemViews[i + half] = item;
                if (item == null) {
                    continue;
                }
                if (item.getLayoutParams() == null) {
                    item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                }
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                item.layout(0, 0, width, h);
                canvas.save();
                canvas.translate(0, top);
                item.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
    }

    private boolean canStep(int dir) {
        int count = getItemsCount();
        if (count == 0) {
            return false;
        }
        if (cyclic) {
            return true;
        }
        int next = currentItem + dir;
        return next >= 0 && next < count;
    }

    private void step(int dir) {
        int old = currentItem;
        int next = currentItem + dir;
        currentItem = cyclic ? wrap(next, getItemsCount()) : next;
        notifyChangingListeners(old, currentItem);
    }

    private void scrollBy(int dy) {
        int h = getItemHeight();
        scrollingOffset += dy;
        while (scrollingOffset >= h && canStep(-1)) {
            step(-1);
            scrollingOffset -= h;
        }
        while (scrollingOffset <= -h && canStep(1)) {
            step(1);
            scrollingOffset += h;
        }
        // no further than the first or last item
        if (scrollingOffset > 0 && !canStep(-1)) {
            scrollingOffset = 0;
        }
        if (scrollingOffset < 0 && !canStep(1)) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    private void settle() {
        int h = getItemHeight();
        if (scrollingOffset > h / 2 && canStep(-1)) {
            step(-1);
        } else if (scrollingOffset < -h / 2 && canStep(1)) {
            step(1);
        }
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    notifyScrollingStarted();
                }
                if (dragging) {
                    scrollBy((int) (y - lastY));
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                    notifyScrollingFinished();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int h = getItemHeight();
                    int rows = Math.round((y - getHeight() / 2f) / h);
                    if (rows != 0) {
                        notifyScrollingStarted();
                        int dir = rows > 0 ? 1 : -1;
                        for (int i = 0; i != rows && canStep(dir); i += dir) {
                            step(dir);
                        }
                        invalidate();
                        notifyScrollingFinished();
                    }
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
