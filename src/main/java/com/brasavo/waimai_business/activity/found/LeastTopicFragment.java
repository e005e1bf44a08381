package com.brasavo.waimai_business.activity.found;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.TopicAdapter;
import com.brasavo.waimai_business.domain.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The "latest topics" page of FindFragment. No backend operation serves topics, so the list
 * stays empty and the page shows its empty text.
 */
public class LeastTopicFragment extends Fragment {

	private final List<Comment> topics = new ArrayList<Comment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leasttopic, container, false);
		ListView listView = (ListView) view.findViewById(R.id.least_topic_list);
		listView.setEmptyView(view.findViewById(R.id.least_topic_empty));
		listView.setAdapter(new TopicAdapter(getActivity(), topics));
		return view;
	}
}
