// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView. The pull header is the list's first header row, so item
 * positions given to an OnItemClickListener count it (the first item is position 1).
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    @Override
    int pullHeaderRows() {
        return 1;
    }

    @Override
    void addHeader(View header) {
        addHeaderRow(getRefreshableView(), header);
    }

    /** A ListView taking the list attributes of the XML tag (divider, selector, ...). */
    static ListView createListView(Context context, AttributeSet attrs) {
        ListView list = attrs == null ? new ListView(context) : new ListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    static void addHeaderRow(ListView list, View header) {
        FrameLayout row = new FrameLayout(list.getContext());
        row.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        list.addHeaderView(row, null, false);
    }
}
