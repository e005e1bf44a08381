/*
 * Fills one grouptype_team_item row per GroupType.GroupTeam with the value of getTeam, reusing
 * recycled rows.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.found.GroupType;

import java.util.List;

/**
 * The teams of a group type (GroupType screen), by name.
 */
public class GroupTypeTeamAdapter extends BaseGenericAdapter<GroupType.GroupTeam> {

    public GroupTypeTeamAdapter(Context context, List<GroupType.GroupTeam> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_team;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grouptype_team_item, parent, false);
            tv_team = (TextView) convertView.findViewById(R.id.tv_team);
            // With only one view to fill, the TextView itself is stored as the tag. A recycled row
            // passed in must come from this adapter for the cast in the else branch to hold.
            convertView.setTag(tv_team);
        } else {
            tv_team = (TextView) convertView.getTag();
        }
        tv_team.setText(list.get(position).getTeam());
        return convertView;
    }
}
