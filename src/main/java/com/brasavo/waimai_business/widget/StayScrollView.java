/*
 * A ScrollView that pins a given header view to the screen by adding it to the WindowManager once
 * the scroll offset passes a threshold, and removes it when scrolled back. Touch events report the
 * offset directly, and after the finger lifts a handler keeps polling it so a fling is followed.
 * The offset goes either to a caller's listener or, if none is set, to the built-in show and hide
 * logic. Callers must set the view, height and threshold through the setters before scrolling.
 */
package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * ScrollView hang automatically
 *
 */
public class StayScrollView extends ScrollView {

    /**
     * whether hang and roll on the header
     */
    private boolean isTop = true;
    /**
     * positions at which the view is suspended, and the height of the suspended view
     */
    private int layoutTop, layoutBottom, layoutHeight;
    /**
     * The view to pin, set through setStayLayout.
     */
    private View view;
    /**
     * the view currently added to the window, or null
     */
    private View suspendView;
    private int stayLayoutId;
    private Context mContext;
    private int screenWidth;
    private WindowManager.LayoutParams suspendLayoutParams;
    private WindowManager mWindowManager;
    /**
     * The last offset read by the handler; polling stops once a new reading equals it.
     */
    private int lastScrollY;
    private OnScrollListener onScrollListener;
    /**
     * After the finger lifts, this polls every 5 ms while the scroll offset read from
     * getScrollY() keeps changing. It stops once two readings match, and that final reading is
     * still reported.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null)
                onScrollListener.onScroll(scrollY);
            else
                showView(scrollY);

        }
    };

    public StayScrollView(Context context) {
        this(context, null);
    }

    public StayScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StayScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Every touch event reports the current offset right away; ACTION_UP also starts the polling
     * so movement after the finger lifts is still tracked.
     */
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        } else {
            lastScrollY = getScrollY();
            showView(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * In top mode the view pins once scrollY reaches layoutTop, for example layoutTop 300 pins at
     * 320 and unpins at 280; otherwise it stays pinned while scrollY is at most layoutBottom. The
     * null checks keep it from being added or removed twice.
     */
    private void showView(int scrollY) {
        if (!isTop) {
            if (scrollY <= layoutBottom) {
                if (suspendView == null) {
                    showSuspend();
                }
            } else {
                if (suspendView != null) {
                    removeSuspend();
                }
            }
        } else {
            if (scrollY >= layoutTop) {
                if (suspendView == null) {
                    showSuspend();
                }
            } else {
                if (suspendView != null) {
                    removeSuspend();
                }
            }
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setStayLayout(View view) {
        this.view = view;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending polls are cleared and the pinned view removed, so nothing stays in the window
        // after this view leaves the screen.
        handler.removeCallbacksAndMessages(null);
        removeSuspend();
        super.onDetachedFromWindow();
    }

    private void removeSuspend() {
        if (suspendView != null) {
            mWindowManager.removeView(suspendView);
            suspendView = null;
        }
    }

    /**
     * Callers check that nothing is pinned first, since the addView at the end runs on every call.
     */
    private void showSuspend() {
        if (suspendView == null) {
            suspendView = view;
            // Params are built once and cached, so later changes to isTop or layoutHeight do not
            // affect a view pinned again.
            if (suspendLayoutParams == null) {
                suspendLayoutParams = new WindowManager.LayoutParams();
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
                // Not focusable, not touch-modal: the pinned view takes no key focus and touches
                // outside it reach the window behind.
                suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                suspendLayoutParams.gravity = isTop ? Gravity.TOP
                        : Gravity.BOTTOM;
                suspendLayoutParams.width = screenWidth;
                suspendLayoutParams.height = layoutHeight;
                suspendLayoutParams.x = 0;
                // In top mode the pinned view is placed at this ScrollView's top offset within its
                // parent.
                suspendLayoutParams.y = isTop ? getTop() : 0;
            }
        }
        mWindowManager.addView(suspendView, suspendLayoutParams);
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public void setLayoutTop(int layoutTop) {
        this.layoutTop = layoutTop;
    }

    public void setLayoutBottom(int layoutBottom) {
        this.layoutBottom = layoutBottom;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }
}
