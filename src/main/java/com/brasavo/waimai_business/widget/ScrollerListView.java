/*
 * The pull distance is stored as the header text's layout height: touch moves grow or shrink it,
 * and letting go either holds it at full height while a refresh runs or collapses it to zero. The
 * footer text is visible only while both pullLoadEnable and footerShown are set, and loading more
 * runs through one guarded path for both the footer tap and the idle scroll at the end. The
 * refreshing and loading flags keep one request at a time; they stay set until the caller calls
 * stopRefresh or stopLoadMore.
 */
package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and a "more" footer. Pulling the top of the list down past the
 * header's height and letting go calls onRefresh; with loading enabled and the footer shown,
 * scrolling to the end or tapping the footer calls onLoadMore. stopRefresh/stopLoadMore end the
 * running request; showFoort/hideFoort show or hide the footer (e.g. hidden when there is no more
 * page).
 */
public class ScrollerListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_MORE = "查看更多";
	private static final String TEXT_LOADING = "正在加载...";

	private IXListViewListener listener;
	private TextView headerText;
	private TextView footerText;
	/**
	 * 50 dp in pixels: the height a pull must pass to arm a refresh, the height held while
	 * refreshing, and the footer row height.
	 */
	private int headerFullHeight;
	private boolean pullLoadEnable;
	private boolean footerShown = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no gesture is running; the first move after it then counts as a distance of 0.
	 */
	private float lastY = -1;

	public ScrollerListView(Context context) {
		super(context);
		init(context);
	}

	public ScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerFullHeight = (int) (50 * density);

		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(0xFF999999);
		headerText.setText(TEXT_PULL);
		// The header starts 0 px tall, so nothing shows until a pull changes this height.
		header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(0xFF999999);
		footerText.setText(TEXT_MORE);
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerFullHeight));
		addFooterView(footer, null, false);

		// The list listens to its own scrolls; a caller's setOnScrollListener would replace this
		// and stop loading at the end.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Enables or disables loading more pages (and shows or hides the footer accordingly). */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateFooter();
	}

	public void showFoort() {
		footerShown = true;
		updateFooter();
	}

	public void hideFoort() {
		footerShown = false;
		updateFooter();
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerText.setText(TEXT_PULL);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText(TEXT_MORE);
	}

	private void updateFooter() {
		footerText.setVisibility(pullLoadEnable && footerShown ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		// The footer must be showing, and neither request may be running, so a refresh also blocks
		// loading more.
		if (!pullLoadEnable || !footerShown || loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText(TEXT_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerText.getLayoutParams();
		lp.height = Math.max(0, height);
		headerText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int current = headerText.getLayoutParams().height;
			// current > 0 lets an upward move shrink a half-pulled header; returning true keeps
			// the list from scrolling meanwhile.
			if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || current > 0)) {
				setHeaderHeight(current + (int) (dy / 2));
				headerText.setText(headerText.getLayoutParams().height > headerFullHeight ? TEXT_RELEASE : TEXT_PULL);
				// Keeps the growing header row pinned at the top.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerText.getLayoutParams().height > 0) {
				// Only a release arms the refresh; a cancelled gesture just collapses. E.g. at
				// density 2 the header must pass 100 px, a finger travel over 200 px.
				if (headerText.getLayoutParams().height > headerFullHeight && ev.getAction() == MotionEvent.ACTION_UP) {
					refreshing = true;
					setHeaderHeight(headerFullHeight);
					headerText.setText(TEXT_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this holds once the footer row is in
		// view and scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
