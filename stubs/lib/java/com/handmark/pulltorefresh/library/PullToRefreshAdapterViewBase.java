// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh around a list. It tells its OnLastItemVisibleListener each time the last item
 * comes into view (when the list is scrolled, or filled, to its end).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.onLastItemVisibleListener = listener;
    }

    /** Whether the last-item listener may be told now; list views with paging footers say no at the end. */
    boolean mayNotifyLastItemVisible() {
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header and footer rows (the pull header, a paging footer) are not items.
        int headers = 0;
        int footers = 0;
        if (view instanceof ListView) {
            headers = ((ListView) view).getHeaderViewsCount();
            footers = ((ListView) view).getFooterViewsCount();
        }
        int items = totalItemCount - headers - footers;
        boolean visible = items > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount - 1 >= headers + items - 1;
        boolean becameVisible = visible && !lastItemVisible;
        lastItemVisible = visible;
        if (becameVisible && onLastItemVisibleListener != null && mayNotifyLastItemVisible()) {
            onLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** How many leading rows of the list are the pull header (0 when it is outside the list). */
    int pullHeaderRows() {
        return 0;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // The pull header row is empty (height 0) while idle, so the list is at its start when
        // its first item is shown at the top.
        if (list.getFirstVisiblePosition() > pullHeaderRows()) {
            return false;
        }
        View first = list.getChildAt(0);
        return first.getTop() >= list.getPaddingTop();
    }
}
