package com.brasavo.waimai_business.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brasavo.waimai_business.adapter.CommonPagerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Use ViewPager can achieve the sliding effect
 */
public class CommViewPager extends LinearLayout {
    private ViewPager viewPager;
    // id given to the first pager created in each activity, so each instance gets its own
    private static int nextViewId = 1992;
    // next pager id per activity, so a recreated activity hands out the same ids again
    private static final Map<Context, Integer> nextViewIds = new WeakHashMap<Context, Integer>();

    private Context mContext;

    private List<Fragment> fragments;
    private CommonPagerViewAdapter mAdapter;


    public CommViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.rgb(255, 255, 255));
        viewPager = new ViewPager(context);
        // The pager gets its own id because the fragment manager can only place fragments into a
        // container that has an id. A counter kept per activity gives each instance in it a
        // different id, and the same id again when the activity is recreated.
        Integer viewId = nextViewIds.get(context);
        if (viewId == null) {
            viewId = nextViewId;
        }
        viewPager.setId(viewId);
        nextViewIds.put(context, viewId + 1);
        // A height of 0 with weight 1 makes the pager fill whatever vertical space this layout has
        // left.
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1));
        addView(viewPager);

        boolean isFragmentActivity = (context instanceof FragmentActivity);
        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        FragmentManager mgr = ((FragmentActivity) mContext)
                .getSupportFragmentManager();
        // This same list is handed to the adapter and is only ever appended to, by addItemsView.
        fragments=new ArrayList<Fragment>();
        mAdapter = new CommonPagerViewAdapter(mgr, fragments);
        viewPager.setAdapter(mAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                CommViewPager.this.setCurrentItem(position);
            }
        });
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Items are added after the existing ones, never in place of them, so calling this twice keeps
     * both sets. Every call jumps back to page 0.
     */
    public void addItemsView(List<Fragment> f) {
        fragments.addAll(f);
        mAdapter.notifyDataSetChanged();
        setCurrentItem(0);
    }

    public void setCurrentItem(int pos) {
        viewPager.setCurrentItem(pos);
    }

}
