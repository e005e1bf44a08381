/*
 * Renders each MenuSelect as a type_items row carrying its type name. The name's TextView is
 * cached in the row's tag so recycled rows skip findViewById.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.MenuSelect;

import java.util.List;

/**
 * The menu types (names) in the side list of the pad's ordering screens.
 */
public class MenuTypeAdapter extends BaseGenericAdapter<MenuSelect> {

    public MenuTypeAdapter(Context context, List<MenuSelect> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_type_name;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.type_items, parent, false);
            tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(tv_type_name);
        } else {
            tv_type_name = (TextView) convertView.getTag();
        }
        // No selection state is drawn here; every row looks the same apart from its text.
        tv_type_name.setText(list.get(position).getTypeName());
        return convertView;
    }
}
