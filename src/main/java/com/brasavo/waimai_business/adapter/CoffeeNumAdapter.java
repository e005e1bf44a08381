/*
 * Turns each MenuDetail of the inherited list into a coffee_items row. Recycled rows are reused,
 * and a holder kept in each row's tag means the two text views are looked up only once per
 * inflated row.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.MenuDetail;

import java.util.List;

/**
 * One column of the coffee menu board (CoffeeNumActivity): dish name and price. RestaurantMenutvAdapter
 * shows the same rows.
 */
public class CoffeeNumAdapter extends BaseGenericAdapter<MenuDetail> {

    public CoffeeNumAdapter(Context context, List<MenuDetail> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the layout's own size parameters
            // without attaching the row, because the ListView adds it itself.
            convertView = mInflater.inflate(R.layout.coffee_items, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuDetail menu = list.get(position);
        holder.tv_name.setText(menu.getName());
        // The price is written in its string form after the ¥ sign, so a price of 12.5 shows as
        // ¥12.5; no rounding or formatting is done here.
        holder.tv_price.setText("¥" + menu.getPrice());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name, tv_price;
    }
}
