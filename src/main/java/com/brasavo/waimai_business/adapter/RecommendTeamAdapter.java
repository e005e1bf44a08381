/*
 * Produces one row per String in the list, but the strings themselves are never displayed, so only
 * the list's size matters. Each newly inflated row holds a HorizontalListView backed by a
 * RecommendAdapter over the shared items list. That inner adapter inflates listitem_recommend
 * views without binding any data to them.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Comment;
import com.brasavo.waimai_business.widget.HorizontalListView;

import java.util.List;

public class RecommendTeamAdapter extends BaseGenericAdapter<String>{
	private List<Comment> items;
	/**
	 * This is reassigned each time a row is inflated, so it refers to the inner adapter of the
	 * most recently created row.
	 */
	private RecommendAdapter mAdapter;
	private Context mContext;
	public RecommendTeamAdapter(Context context, List<String> list,
			List<Comment> items) {
		super(context, list);
		this.items = items;
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_recommendtopic, null);
			HorizontalListView listView = (HorizontalListView)convertView.findViewById(R.id.horizontalListView);
			mAdapter = new RecommendAdapter(mContext, items);
			listView.setAdapter(mAdapter);
		}
		return convertView;
	}
	
	
	/**
	 * Supplies one blank listitem_recommend view per Comment. It reuses a recycled view as it is
	 * and does not bind the comment's data.
	 */
	private class RecommendAdapter extends BaseGenericAdapter<Comment>{
		private List<Comment> list;
		public RecommendAdapter(Context context, List<Comment> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_recommend, null);
			}
			return convertView;
		}
		
	}

}
