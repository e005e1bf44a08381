/*
 * Shows each TotalBean as one row with its name and quantity, reusing rows through a ViewHolder
 * kept in the view tag so the two TextView lookups happen only on first inflation.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.TotalBean;

import java.util.List;

public class TotalAdapter extends BaseGenericAdapter<TotalBean> {

    public TotalAdapter(Context context, List<TotalBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent, so layout parameters on the item's root are not applied
            // from the list.
            convertView = mInflater.inflate(R.layout.lineshopcool_items_items, null);
            holder.lblmenuName = (TextView) convertView.findViewById(R.id.lblmenuName);
            holder.lblmenuber = (TextView) convertView.findViewById(R.id.lblmenuber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every bind, which overwrites whatever a recycled row last showed.
        holder.lblmenuName.setText(list.get(position).getName());
        holder.lblmenuber.setText(list.get(position).getQuantity());
        return convertView;
    }

    private class ViewHolder {
        TextView lblmenuName;
        TextView lblmenuber;
    }
}
