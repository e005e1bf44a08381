/*
 * Binds each TypeBean to a page_type_items cell showing its name and delivery fee. Each cell is
 * painted by the bean's selection flag: a highlight background with white text when selected, and
 * a white background with #333333 text otherwise.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.TypeBean;

import java.util.List;

/**
 * The courier (crowdsourced delivery) types in the grid of SendOrderActivity: name and fee,
 * the selected type highlighted.
 */
public class TypePageAdapter extends BaseGenericAdapter<TypeBean> {

    public TypePageAdapter(Context context, List<TypeBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.page_type_items, parent, false);
            holder = new ViewHolder();
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_type_fee = (TextView) convertView.findViewById(R.id.tv_type_fee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TypeBean bean = list.get(position);
        holder.tv_type_name.setText(bean.getName());
        // The fee is shown after ¥ as given, so a fee of 5 shows as ¥5.
        holder.tv_type_fee.setText("¥" + bean.getDeliveryFee());
        // Both colors are set on every call, not only when selected, because a recycled cell may
        // still carry the highlight of the bean it showed before.
        boolean selected = bean.getIsSelect();
        convertView.setBackgroundColor(selected ? Color.parseColor("#FB8C00") : Color.WHITE);
        // The text color is chosen against the background: white on the highlight, #333333 on
        // white.
        int textColor = selected ? Color.WHITE : Color.parseColor("#333333");
        holder.tv_type_name.setTextColor(textColor);
        holder.tv_type_fee.setTextColor(textColor);
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_type_name, tv_type_fee;
    }
}
