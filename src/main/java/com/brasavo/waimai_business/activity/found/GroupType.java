/*
 * Category screen that fills two list views from one list of 20 placeholder GroupTeam entries.
 * Each list uses its own adapter, but both share the same list instance. GroupTeam is a plain
 * holder for a single team string.
 */
package com.brasavo.waimai_business.activity.found;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.GroupTypeAdapter;
import com.brasavo.waimai_business.adapter.GroupTypeTeamAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupType extends BaseActivity {
	private ListView group_listview;
	private ListView groupteam_listview;
	private List<GroupTeam> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptype);
		setLeftBtn("分类");
		setRightBtn(R.drawable.search, this);
		groupteam_listview = (ListView) findViewById(R.id.groupteam_listview);
		group_listview = (ListView) findViewById(R.id.group_listview);
		list = new ArrayList<GroupTeam>();
		// Builds 20 entries, with i = 3 giving team "情感3", for example.
		for (int i = 0; i < 20; i++) {
			GroupTeam groupTeam = new GroupTeam();
			groupTeam.setTeam("情感"+i);
			list.add(groupTeam);
		}
		group_listview.setAdapter(new GroupTypeAdapter(this, list));
		groupteam_listview.setAdapter(new GroupTypeTeamAdapter(this, list));
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * An inner, non-static class, so each instance is tied to this activity.
	 */
	public class GroupTeam {
		public String team;

		public void setTeam(String team) {
			this.team = team;
		}

		public String getTeam() {
			return team;
		}
	}
}
