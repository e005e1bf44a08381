/*
 * Topic detail screen with two CustomListViews, for new and hot replies, inside a ScrollView. Both
 * lists use ReplyAdapter over the same three-item list of empty strings.
 */
package com.brasavo.waimai_business.activity.found;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.ReplyAdapter;
import com.brasavo.waimai_business.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseActivity{
	private CustomListView newList ,hotList;
	private List<String> hotReplyList;
	private ScrollView scollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity);
		setLeftBtn("话题");
		setRightBtn("回复", this);
		// Called after setContentView, because initView looks up views in that layout.
		initView();
		
	}
	@Override
	public void initView() {
		// Three empty strings give each list three reply rows.
		hotReplyList = new ArrayList<String>();
		hotReplyList.add("");
		hotReplyList.add("");
		hotReplyList.add("");
		newList = (CustomListView) findViewById(R.id.newList);
		hotList = (CustomListView) findViewById(R.id.hotList);
		newList.setAdapter(new ReplyAdapter(this, hotReplyList));
		hotList.setAdapter(new ReplyAdapter(this, hotReplyList));
		scollView = (ScrollView) findViewById(R.id.scollView);
		// Scrolls back to the top after the lists are filled.
		scollView.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		
	}
}
