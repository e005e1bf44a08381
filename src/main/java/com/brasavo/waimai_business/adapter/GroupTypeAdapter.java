/*
 * Inflates the grouptype_item layout as the row for each GroupType.GroupTeam position, reusing a
 * recycled view when one is passed in.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.found.GroupType;

import java.util.List;

public class GroupTypeAdapter extends BaseGenericAdapter<GroupType.GroupTeam> {

    public GroupTypeAdapter(Context context, List<GroupType.GroupTeam> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView triggers inflation; a recycled row is returned as is, since no
        // per-item content is set on it.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grouptype_item, null);
        }
        return convertView;
    }
}
