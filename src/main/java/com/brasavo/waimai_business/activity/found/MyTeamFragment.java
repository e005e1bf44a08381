package com.brasavo.waimai_business.activity.found;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.MyTopicAdapter;
import com.brasavo.waimai_business.domain.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my teams" page of FindFragment: one row per team (a row opens TopicActivity). No backend
 * operation serves teams, so the list stays empty and the page shows its empty text.
 */
public class MyTeamFragment extends Fragment {

	private final List<Comment> teams = new ArrayList<Comment>();
	private final List<Comment> teamTopics = new ArrayList<Comment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_topic, container, false);
		ListView listView = (ListView) view.findViewById(R.id.my_team_list);
		listView.setEmptyView(view.findViewById(R.id.my_team_empty));
		listView.setAdapter(new MyTopicAdapter(getActivity(), teams, teamTopics));
		return view;
	}
}
