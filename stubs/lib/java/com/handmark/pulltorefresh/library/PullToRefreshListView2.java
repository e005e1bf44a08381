// Stand-in for the app's own variant of Android-PullToRefresh's PullToRefreshListView (package
// com.handmark.pulltorefresh.library, not served by any registry): a list with a paging footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull to refresh around a ListView, with a paging footer row. footerStatus tells the footer what
 * to show: 0 more can be loaded, 1 loading, 2 nothing more. While the status is 2 the
 * OnLastItemVisibleListener is not told, so no further page is asked for.
 */
public class PullToRefreshListView2 extends PullToRefreshAdapterViewBase<ListView> {
    private static final String[] FOOTER_TEXTS = {"上拉加载更多", "正在加载...", "没有更多数据了"};

    private TextView footer;
    private int footerStatus;

    public PullToRefreshListView2(Context context) {
        super(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView2(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView2(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return PullToRefreshListView.createListView(context, attrs);
    }

    @Override
    int pullHeaderRows() {
        return 1;
    }

    @Override
    void addHeader(View header) {
        PullToRefreshListView.addHeaderRow(getRefreshableView(), header);
    }

    /** Adds the paging footer row at the end of the list (once). */
    public void addFooter() {
        if (footer != null) {
            return;
        }
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText(FOOTER_TEXTS[footerStatus]);
        getRefreshableView().addFooterView(footer, null, false);
    }

    /** 0: more can be loaded, 1: loading, 2: nothing more to load. */
    public void footerStatus(int status) {
        if (status < 0 || status >= FOOTER_TEXTS.length) {
            throw new IllegalArgumentException("footer status " + status);
        }
        footerStatus = status;
        if (footer != null) {
            footer.setText(FOOTER_TEXTS[status]);
        }
    }

    @Override
    boolean mayNotifyLastItemVisible() {
        return footerStatus != 2;
    }

    public void setPullLabel(String pullLabel) {
        getLoadingLayoutProxy().setPullLabel(pullLabel);
    }

    public void setRefreshingLabel(String refreshingLabel) {
        getLoadingLayoutProxy().setRefreshingLabel(refreshingLabel);
    }

    public void setReleaseLabel(String releaseLabel) {
        getLoadingLayoutProxy().setReleaseLabel(releaseLabel);
    }
}
