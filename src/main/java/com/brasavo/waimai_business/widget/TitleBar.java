/*
 * Builds a vertical title bar: the constructor taking an AttributeSet creates a RelativeLayout as
 * tall as the title_height dimension, and a left TextView with white text sized in pixels from
 * title_textSize. The orange title color and the two text resources are read in field
 * initializers, so they are set before either constructor body runs.
 */
package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

public class TitleBar extends LinearLayout {

    private Context mContext;
    private RelativeLayout tabLayout;
    private TextView tv_left;
    private TextView tv_center;

    /**
     * Field initializers run after the superclass constructor returns, so getResources() already
     * has a context here.
     */
    private int titleColor=getResources().getColor(R.color.orange);
    private float titleHight=getResources().getDimension(R.dimen.title_height);
    private int textColor=getResources().getColor(R.color.white);
    private  float textSize=getResources().getDimension(R.dimen.title_textSize);

    public TitleBar(Context context) {
        super(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.setOrientation(VERTICAL);

        tabLayout=new RelativeLayout(context);
        tabLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int)titleHight));

        tv_left = new TextView(context);
        tv_left.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        tv_left.setTextColor(textColor);
        // COMPLEX_UNIT_PX keeps the dimension, already converted to pixels by getDimension, from
        // being scaled a second time.
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

}
