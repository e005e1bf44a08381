package com.drarilor.waimai_business.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brasavo.waimai_business.R;

/**
 * ListView whose rows can be dragged into another order by their sort handle (iv_sortImg; the
 * whole row if it has none). While dragging, the row moves with the finger: each step is applied
 * to the DragListAdapter's working copy (exchangeCopy) and shown at once (pastList), the dragged
 * slot drawn empty.
 */
public class DragListView extends ListView {

	private boolean dragging;
	private int dragPosition = INVALID_POSITION;
	private final Rect handleRect = new Rect();

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION && isOnHandle(position, x, y) && onDragStart(position)) {
				dragging = true;
				dragPosition = position;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isOnHandle(int position, int x, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View handle = row.findViewById(R.id.iv_sortImg);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return true;
		}
		handle.getDrawingRect(handleRect);
		offsetDescendantRectToMyCoords(handle, handleRect);
		return handleRect.contains(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition((int) ev.getX(), y);
			if (target == INVALID_POSITION && getChildCount() > 0) {
				// above the first or below the last row
				target = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			if (target != INVALID_POSITION && target != dragPosition) {
				onDragMove(dragPosition, target);
				dragPosition = target;
			}
			// near an edge: scroll on
			int band = getHeight() / 8;
			if (y < band) {
				smoothScrollBy(-band / 2, 50);
			} else if (y > getHeight() - band) {
				smoothScrollBy(band / 2, 50);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			dragPosition = INVALID_POSITION;
			onDragEnd();
			break;
		}
		return true;
	}

	/** Starts dragging the row at position; false when the adapter is not a drag adapter. */
	protected boolean onDragStart(int position) {
		ListAdapter a = getAdapter();
		if (!(a instanceof DragListAdapter)) {
			return false;
		}
		DragListAdapter adapter = (DragListAdapter) a;
		adapter.copyList();
		adapter.setInvisiblePosition(position);
		adapter.showDropItem(false);
		adapter.notifyDataSetChanged();
		return true;
	}

	/** Moves the dragged row from one position to another. */
	protected void onDragMove(int from, int to) {
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		adapter.exchangeCopy(from, to);
		adapter.pastList();
		adapter.setInvisiblePosition(to);
		adapter.notifyDataSetChanged();
	}

	/** The dragged row is dropped where it is. */
	protected void onDragEnd() {
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		adapter.setInvisiblePosition(-1);
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}
}
