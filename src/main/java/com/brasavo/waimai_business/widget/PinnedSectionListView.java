package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of sections: rows whose view type the adapter marks as pinned are section titles. The
 * title of the section at the top stays drawn at the top edge (pushed up by the next title), with
 * a shadow under it unless turned off. Whenever that section changes, the adapter is told its
 * position through getShadowPosition.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter of a PinnedSectionListView. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		/** Whether rows of this view type are section titles. */
		boolean isItemViewTypePinned(int viewType);

		/** Told the position of the section title now at the top of the list. */
		int getShadowPosition(int position);
	}

	private boolean shadowVisible = true;
	private int topSection = -1;
	private View pinnedView;
	private GradientDrawable shadow;
	private int shadowHeight;
	private OnScrollListener userScrollListener;

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0x40000000, 0x00000000 });
		shadowHeight = (int) (6 * getResources().getDisplayMetrics().density);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				updateTopSection(firstVisibleItem);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	/** Whether a shadow is drawn under the pinned section title. */
	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		topSection = -1;
		pinnedView = null;
		super.setAdapter(adapter);
	}

	private void updateTopSection(int firstVisibleItem) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter) || adapter.getCount() == 0
				|| firstVisibleItem >= adapter.getCount() || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
		int section = firstVisibleItem;
		while (section >= 0 && !sections.isItemViewTypePinned(adapter.getItemViewType(section))) {
			section--;
		}
		if (section >= 0 && section != topSection) {
			topSection = section;
			sections.getShadowPosition(section);
		} else if (section < 0) {
			topSection = -1;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (topSection < 0 || adapter == null || topSection >= adapter.getCount() || getChildCount() == 0) {
			return;
		}
		// the first visible title row already sits at the top: nothing to pin
		View first = getChildAt(0);
		if (getFirstVisiblePosition() == topSection && first.getTop() >= 0) {
			return;
		}
		pinnedView = adapter.getView(topSection, pinnedView, this);
		if (pinnedView.getLayoutParams() == null) {
			pinnedView.setLayoutParams(generateDefaultLayoutParams());
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedView.getMeasuredHeight();
		pinnedView.layout(0, 0, width, height);
		// the next section title pushes the pinned one up
		int offset = 0;
		PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
		for (int i = 1; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			if (position < adapter.getCount() && sections.isItemViewTypePinned(adapter.getItemViewType(position))) {
				int top = getChildAt(i).getTop();
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		if (shadowVisible) {
			shadow.setBounds(0, height, width, height + shadowHeight);
			shadow.draw(canvas);
		}
		canvas.restore();
	}
}
