/*
 * Inflates a listitem_my_topic row for each Comment. Tapping the row opens TopicActivity, and the
 * row holds a nested CustomListView backed by a TopicAdapter over list2. All setup happens only
 * when a new view is inflated. A recycled view is returned unchanged, so every row shows the same
 * list2 content whatever its position.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.found.TopicActivity;
import com.brasavo.waimai_business.domain.Comment;
import com.brasavo.waimai_business.widget.CustomListView;

import java.util.List;

public class MyTopicAdapter extends BaseGenericAdapter<Comment>{
	private Context mContext;
	/**
	 * This field hides the inherited list field of the same name and is assigned the constructor's
	 * list.
	 */
	private List<Comment> list;
	private List<Comment> list2;
	public MyTopicAdapter(Context context, List<Comment> list,
			List<Comment> list2) {
		super(context, list);
		this.list = list;
		this.list2 = list2;
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_my_topic, null);			
			LinearLayout mLayout = (LinearLayout)convertView.findViewById(R.id.LinearLayout_my_topic);
			mLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mContext.startActivity(new Intent(mContext,TopicActivity.class));
					
				}
			});
			CustomListView listView = (CustomListView)convertView.findViewById(R.id.listView);
			// Each newly inflated row gets its own TopicAdapter, but every one of them wraps the
			// same list2.
			TopicAdapter myTopicDetailAdapter = new TopicAdapter(mContext, list2);
			listView.setAdapter(myTopicDetailAdapter);
		}
		return convertView;
	}

	

	

}
