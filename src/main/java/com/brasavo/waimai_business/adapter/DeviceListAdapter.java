/*
 * Shows each device name of a plain string list in one layout_device_listview_item row; recycled
 * rows are reused and only their text changes.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.List;

/**
 * The merchant's devices by name (OperatingActivity), to pick the one to log in.
 */
public class DeviceListAdapter extends BaseGenericAdapter<String> {

    public DeviceListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_device_name;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_device_listview_item, parent, false);
            tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            // The tag holds the TextView itself rather than a holder object, since the row has a
            // single field to fill; the getTag cast in the else branch relies on this.
            convertView.setTag(tv_device_name);
        } else {
            tv_device_name = (TextView) convertView.getTag();
        }
        tv_device_name.setText(list.get(position));
        return convertView;
    }
}
