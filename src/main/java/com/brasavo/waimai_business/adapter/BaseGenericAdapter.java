package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List<T>. The list given to the constructor is used as it is (not copied),
 * so a caller that keeps it sees the changes made through addList/clearList and vice versa.
 * Subclasses write getView.
 */
public abstract class BaseGenericAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected LayoutInflater mInflater;

	public BaseGenericAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Appends the items; the caller redraws with notifyDataSetChanged. */
	public void addList(List<T> items) {
		list.addAll(items);
	}

	/** Empties the list; the caller redraws with notifyDataSetChanged. */
	public void clearList() {
		list.clear();
	}

	public List<T> getList() {
		return list;
	}

	/** Replaces the list and redraws. */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
