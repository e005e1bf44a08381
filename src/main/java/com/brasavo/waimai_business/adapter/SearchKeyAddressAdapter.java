/*
 * Shows the name of each SearchKeyAddressBean in a search_key_address_items row, reusing recycled
 * rows with the name TextView stored in the tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.SearchKeyAddressBean;

import java.util.List;

/**
 * The places found by name around the shop (SearchKeyAddressActivity).
 */
public class SearchKeyAddressAdapter extends BaseGenericAdapter<SearchKeyAddressBean> {

    public SearchKeyAddressAdapter(Context context, List<SearchKeyAddressBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_name;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_key_address_items, parent, false);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(tv_name);
        } else {
            tv_name = (TextView) convertView.getTag();
        }
        // Only the name field is drawn; nothing else of the bean reaches the row.
        tv_name.setText(list.get(position).getName());
        return convertView;
    }
}
