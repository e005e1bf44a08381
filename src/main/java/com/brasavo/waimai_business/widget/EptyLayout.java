/*
 * Wraps a pull-to-refresh list in a new RelativeLayout that stacks the list over three full-size
 * state panels: empty, loading and error. The constructor moves the list into that wrapper, taking
 * its place in the list's former parent. The show methods then keep exactly one of the four views
 * visible, driven by the data loading code and by MyPullToRefreshView.notifyDataSetChange. Both
 * retry buttons switch to loading and call initData(null) unless a caller replaces their handlers.
 */
package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.BaseInitData;

/**
 * the hint view of PpullToRefreshView
 */
public class EptyLayout {
    /**
     * The three state panels; all start hidden and share the wrapper's space with the list.
     */
    private ViewGroup mEmptyView, mLoadingView, mErrorView;
    private Button buttonEmpty, buttonError;
    private ImageView img_no_data;

    // 填充
    private RelativeLayout layout;

    /**
     * The wrapped list; it is reparented into the wrapper and its visibility is toggled against
     * the panels.
     */
    private MyPullToRefreshView myPullToRefreshView;

    private TextView textViewMessage;

    /**
     * The list must already have a parent when this runs, since setParent reads and changes that
     * parent.
     */
    public EptyLayout(Context context, final MyPullToRefreshView myPullToRefreshView, final BaseInitData initData) {
        this.myPullToRefreshView = myPullToRefreshView;

        layout = new RelativeLayout(context);

        mEmptyView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_empty, null, false);
        textViewMessage = (TextView) mEmptyView.findViewById(R.id.textViewMessage);
        img_no_data = (ImageView) mEmptyView.findViewById(R.id.img_no_data);
        mLoadingView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_loading, null, false);
        mErrorView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_error, null, false);

        // The wrapper copies the list's layout params before the list is moved, so it takes the
        // list's size and position in the old parent.
        layout.setLayoutParams(myPullToRefreshView.getLayoutParams());
        layout.addView(mEmptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(mLoadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(mErrorView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        buttonEmpty = (Button) mEmptyView.findViewById(R.id.buttonEmpty);
        buttonError = (Button) mErrorView.findViewById(R.id.buttonError);

        // The default retry shows the loading panel before reloading, so the user sees progress
        // until a show method is called with the result.
        buttonEmpty.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                showLoading();
                initData.initData(null);
            }
        });

        buttonError.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                showLoading();
                initData.initData(null);
            }
        });

        // Runs last so the list joins the wrapper after the three panels and is drawn above them.
        setParent();
    }

    /**
     * Replaces the default retry on the empty button.
     */
    public void setOnEmptyOnclickListener(OnClickListener listener) {
        buttonEmpty.setOnClickListener(listener);
    }

    /**
     * The listener goes on the whole error panel; the error button keeps its own default retry
     * handler.
     */
    public void setOnErrorOnclickListener(OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }

    /**
     * Show none view
     */
    public void hibeAll() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        myPullToRefreshView.setVisibility(View.GONE);
    }

    /**
     * Set package view
     */
    private void setParent() {

        // addView puts the wrapper at the end of the parent, so in an ordered parent such as a
        // LinearLayout the wrapped list can end up after its former siblings.
        ViewGroup parent = (ViewGroup) myPullToRefreshView.getParent();
        myPullToRefreshView.getId();
        parent.removeView(myPullToRefreshView);
        parent.addView(layout);
        layout.addView(myPullToRefreshView);
    }

    /**
     * Show empty
     */
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        myPullToRefreshView.setVisibility(View.GONE);
    }

    /**
     * Show loading
     */
    public void showLoading() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        myPullToRefreshView.setVisibility(View.GONE);
    }

    /**
     * Show error
     *
     * @param listView
     * @param obj      Refresh the operation or data source errors
     */
    public void showError(MyPullToRefreshView listView, Object obj) {
        // "up" marks a failed load-more: the list stays on screen and only its footer is reset
        // with status 0; any other value, null included, shows the full error panel.
        if (obj != null && obj.toString().equals("up")) {
            listView.footerStatus(0);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            myPullToRefreshView.setVisibility(View.GONE);
            // Stops any animation on the loading panel, and onRefreshComplete below ends the
            // pull-down refresh indicator.
            mLoadingView.clearAnimation();
            listView.onRefreshComplete();
        }
    }

    /**
     * Show Listview Layout
     */
    public void showContext() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoadingView.clearAnimation();
        myPullToRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Set the visibility of the empty view message
     *
     * @param visiable
     */
    public void setEmptyViewImageVisable(int visiable) {
        // Sets the visibility of the empty panel's message text, not its image.
        textViewMessage.setVisibility(visiable);
    }

    /**
     * Sets the exception image background
     *
     * @param id
     */
    public void setEmptyViewImageDraw(int id) {
        // The message text is hidden so the image takes its place.
        textViewMessage.setVisibility(View.GONE);
        img_no_data.setVisibility(View.VISIBLE);
        img_no_data.setBackgroundResource(id);
    }

    /**
     * Set the text of the empty view button
     *
     * @param text
     */
    public void setEmptyButtonString(String text) {
        // Removing the background leaves the button showing only its text.
        buttonEmpty.setBackgroundDrawable(null);
        buttonEmpty.setText(text);
    }

    /**
     * Set the exception button clickable Settings
     *
     * @param clickable
     */
    public void setEmptyButtonClickable(boolean clickable) {
        buttonEmpty.setClickable(clickable);
    }
}
