package com.brasavo.waimai_business.activity.found;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.TopicAdapter;
import com.brasavo.waimai_business.domain.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's topics, opened from a row of MyTeamFragment. No backend operation serves topics, so
 * the list stays empty and the screen shows its empty text.
 */
public class TopicActivity extends BaseActivity {

	private final List<Comment> topics = new ArrayList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		initView();
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("话题");
		ListView listView = (ListView) findViewById(R.id.topic_list);
		listView.setEmptyView(findViewById(R.id.topic_empty));
		listView.setAdapter(new TopicAdapter(this, topics));
	}

	@Override
	public void onClick(View v) {
	}
}
