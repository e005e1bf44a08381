// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout around a refreshable view T. Dragging down while T is at its start
 * shows the header; releasing after pulling far enough starts a refresh, which calls the
 * OnRefreshListener and shows the refreshing label until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** How far (in dp) the finger must pull before releasing starts a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    public enum Mode {
        /** No pull to refresh. */
        DISABLED,
        /** Pull down from the start (top) to refresh. */
        PULL_FROM_START
    }

    /** The header's animation; the stand-in draws a plain text header whatever the style. */
    public enum AnimationStyle {
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private T refreshableView;
    private final LoadingLayout header;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean built;

    private final int touchSlop;
    private final int pullDistance;
    private float initialY;
    private boolean tracking;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        // The XML visibility belongs to this view, not to the wrapped one.
        refreshableView.setVisibility(View.VISIBLE);
        super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addHeader(header);
        built = true;
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    /** Creates the wrapped view; attrs are those of this view's XML tag (null when built in code). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its very start, so a downward drag means "pull". */
    protected abstract boolean isReadyForPullStart();

    /** Puts the header above the wrapped view; list views put it in the list instead. */
    void addHeader(View header) {
        super.addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children declared inside this view's XML tag go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Ends the refreshing state and hides the header. */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        tracking = false;
        header.hide();
    }

    private boolean canPull() {
        return mode == Mode.PULL_FROM_START && !refreshing && isEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                tracking = isReadyForPullStart();
                initialY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !beingDragged && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = isReadyForPullStart();
                initialY = event.getY();
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !beingDragged && event.getY() - initialY > touchSlop) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    if (event.getY() - initialY >= pullDistance) {
                        header.showRelease();
                    } else {
                        header.showPull();
                    }
                    return true;
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = beingDragged;
                beingDragged = false;
                tracking = false;
                if (dragged) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && event.getY() - initialY >= pullDistance) {
                        startRefresh();
                    } else {
                        header.hide();
                    }
                    return true;
                }
                return false;
            default:
                return beingDragged;
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.showRefreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
