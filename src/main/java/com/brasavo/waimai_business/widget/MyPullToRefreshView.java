package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;

/**
 * PullToRefreshView calculated listview paging
 */
public class MyPullToRefreshView extends PullToRefreshListView2 {
    /**
     * start is the paging offset and num is the page size. start is only changed by setStart or by
     * a "down" reset.
     */
    private int start = 0;
    private int num = 10;

    public MyPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPullToRefreshView(Context context) {
        super(context);
    }

    public MyPullToRefreshView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public MyPullToRefreshView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * @param isUpScroll "down" resets the start value to 0
     * @return
     */
    public int getStart(Object isUpScroll) {
        // "down" means pull-to-refresh, which restarts paging at offset 0. Any other value, null
        // included, leaves start as it is.
        if (isUpScroll != null && isUpScroll.toString().equals("down")) {
            start = 0;
        }
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNum() {
        return num;
    }

    /**
     * Every time the set request number
     *
     * @param num
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Refresh the load data settings
     *
     * @param isUpScroll
     * @param listAdd
     * @param adapter
     * @param eptyLayout
     */
    public void notifyDataSetChange(Object isUpScroll, List listAdd, BaseGenericAdapter adapter, EptyLayout eptyLayout) {
        // A refresh clears the old items first, so the new batch replaces the list instead of
        // extending it.
        if (isUpScroll != null && isUpScroll.toString().equals("down")) {
            adapter.clearList();
            onRefreshComplete();
        }
        if (listAdd != null && !listAdd.isEmpty()) {
            adapter.addList(listAdd);
            footerStatus(0);
            // A batch shorter than num sets the footer to status 2, for example 7 items with num
            // 10.
            if (listAdd.size() < num) {
                footerStatus(2);
            }
            if (adapter.getCount() == 0) {
                eptyLayout.showEmpty();
            } else {
                eptyLayout.showContext();
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty or null batch shows the empty view only when nothing is loaded yet, so an
            // empty load-more keeps the existing items visible.
            footerStatus(2);
            if (adapter.getCount() == 0) {
                eptyLayout.showEmpty();
            }
        }
    }

    /**
     * Refresh the load data settings
     *
     * @param isUpScroll
     * @param listAdd
     * @param adapter
     * @param eptyLayout
     * @param maxCount   listData's totle
     */
    @SuppressWarnings("rawtypes")
    public void notifyDataSetChange(Object isUpScroll, List listAdd, BaseGenericAdapter adapter, EptyLayout eptyLayout, int maxCount) {
        // This overload uses equals on the object itself, so only a String "down" matches. The
        // other overload compares toString().
        if (isUpScroll != null && "down".equals(isUpScroll)) {
            adapter.clearList();
            onRefreshComplete();
        }
        if (listAdd != null && !listAdd.isEmpty()) {
            adapter.addList(listAdd);
            footerStatus(0);
            if (isUpScroll != null && "up".equals(isUpScroll)) {
                // Here status 2 is set only on "up" and only when the loaded items reach maxCount,
                // for example 20 items in total with maxCount 20.
                if (adapter.getCount() >= maxCount) {
                    footerStatus(2);
                }
            }
            if (adapter.getCount() == 0) {
                eptyLayout.showEmpty();
            } else {
                eptyLayout.showContext();
                adapter.notifyDataSetChanged();
            }
        } else {
            footerStatus(2);
            if (adapter.getCount() == 0) {
                eptyLayout.showEmpty();
            }
        }
    }
}
