/*
 * One horizontal row of a menu listing showing a name, a quantity and a price, built in code as
 * text views. The name takes all the width left over after the quantity and price are measured, so
 * those two stay pinned to the right edge.
 */
package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.DensityUtil;

/**
 * menu horizontal data
 *
 */
public class MenuData extends LinearLayout {
    private Context mContext;

    public MenuData(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Each call appends three more views to this same row, so a second call puts six views on one
     * line; callers use one MenuData per item.
     */
    public void addItem(String name, String num, String price) {
        TextView tv_name = new TextView(mContext);
        tv_name.setText(name);
        // Zero width with weight 1 gives the name all remaining space, pushing the quantity and
        // price to the right.
        tv_name.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_name.setTextColor(getResources().getColor(R.color.holo_gray));

        TextView tv_num = new TextView(mContext);
        tv_num.setText(num);
        tv_num.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_num.setTextColor(getResources().getColor(R.color.holo_deep_gray));

        TextView tv_price = new TextView(mContext);
        tv_price.setText(price);
        tv_price.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_price.setTextColor(getResources().getColor(R.color.red));

        // 7dp of top and bottom padding in pixels, for example 14 px at a density of 2, is set on
        // the row each time an item is added.
        int padding = DensityUtil.dip2px(mContext, 7);
        setPadding(0, padding, 0, padding);

        addView(tv_name);
        addView(tv_num);
        addView(tv_price);
    }
}
