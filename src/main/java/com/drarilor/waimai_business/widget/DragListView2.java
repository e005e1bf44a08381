/*
 * Drags rows the way DragListView does. When the adapter is a DragListAdapter2, each hook drives
 * that adapter. Any other adapter falls back to the base hooks, whose onDragStart returns false
 * for a non-drag adapter, so no drag starts.
 */
package com.drarilor.waimai_business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * DragListView for a DragListAdapter2 (goods and goods types); with a DragListAdapter (the layout is
 * shared with the supply sort screens) it drags as DragListView does.
 */
public class DragListView2 extends DragListView {

	public DragListView2(Context context) {
		super(context);
	}

	public DragListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean onDragStart(int position) {
		ListAdapter a = getAdapter();
		if (!(a instanceof DragListAdapter2)) {
			return super.onDragStart(position);
		}
		DragListAdapter2 adapter = (DragListAdapter2) a;
		adapter.copyList();
		adapter.setInvisiblePosition(position);
		adapter.showDropItem(false);
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	protected void onDragMove(int from, int to) {
		if (!(getAdapter() instanceof DragListAdapter2)) {
			super.onDragMove(from, to);
			return;
		}
		DragListAdapter2 adapter = (DragListAdapter2) getAdapter();
		adapter.exchangeCopy(from, to);
		adapter.pastList();
		adapter.setInvisiblePosition(to);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDragEnd() {
		if (!(getAdapter() instanceof DragListAdapter2)) {
			super.onDragEnd();
			return;
		}
		DragListAdapter2 adapter = (DragListAdapter2) getAdapter();
		adapter.setInvisiblePosition(-1);
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}
}
