/*
 * Serves both as the row source for a list of City entries, drawn by name in select_area_item
 * rows, and as that list's item click handler. The click looks up the clicked City in the same
 * list the rows were built from.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.phone.SelectAreaActivity2;
import com.brasavo.waimai_business.domain.City;

import java.util.List;

/**
 * Provinces or cities by name. As the item click listener of the province list it opens the
 * cities of the clicked province (SelectAreaActivity2), whose result (10010) the province screen
 * passes on.
 */
public class SelectAreaAdapter extends BaseGenericAdapter<City> implements AdapterView.OnItemClickListener {

    public SelectAreaAdapter(Context context, List<City> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_name;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_area_item, parent, false);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(tv_name);
        } else {
            tv_name = (TextView) convertView.getTag();
        }
        tv_name.setText(list.get(position).getName());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into the adapter's list, so this relies on the
        // list view having no header rows ahead of the entries.
        City province = list.get(position);
        Intent intent = new Intent(context, SelectAreaActivity2.class);
        // The id extra is sent as an int parsed from the City's id string, e.g. "110000" becomes
        // 110000, so the id string must be a whole number.
        intent.putExtra("id", Integer.parseInt(province.getId()));
        // The context must be an Activity for the cast that starts SelectAreaActivity2 for a
        // result with request code 10010; that activity's onActivityResult receives the answer.
        intent.putExtra("provinceName", province.getName());
        ((Activity) context).startActivityForResult(intent, 10010);
    }
}
