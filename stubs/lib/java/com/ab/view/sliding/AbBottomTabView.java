// Stand-in for andbase's com.ab.view.sliding.AbBottomTabView (library not served by any registry),
// with the app's setOtherClick.
package com.ab.view.sliding;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab bar: a ViewPager of fragments above a row of tabs (text with an icon on top). The
 * host must be a support FragmentActivity. Clicking a tab shows its page, unless setOtherClick
 * gave that tab its own click action.
 */
public class AbBottomTabView extends LinearLayout {
    private final ViewPager viewPager;
    private final LinearLayout tabLayout;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<Drawable> tabDrawables = new ArrayList<Drawable>();
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final SparseArray<View.OnClickListener> otherClicks = new SparseArray<View.OnClickListener>();
    private final FragmentPagerAdapter adapter;

    private int tabTextColor = Color.GRAY;
    private int tabSelectColor = Color.BLACK;
    private int tabTextSize = 12;
    private int[] tabPadding;
    private int selected = -1;

    public AbBottomTabView(Context context) {
        this(context, null);
    }

    public AbBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FragmentManager fm = findActivity(context).getSupportFragmentManager();
        adapter = new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalArgumentException("AbBottomTabView needs a FragmentActivity, got " + context);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Adds one tab per title and fragment; drawables holds two icons per tab, the plain one and then
     * the selected one. The first tab is selected when none was.
     */
    public void addItemViews(List<String> titles, List<Fragment> fragmentList, List<Drawable> drawables) {
        int start = fragments.size();
        fragments.addAll(fragmentList);
        tabDrawables.addAll(drawables);
        for (int i = start; i < fragments.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i - start));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            if (tabPadding != null) {
                tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View.OnClickListener other = otherClicks.get(index);
                    if (other != null) {
                        other.onClick(v);
                    } else {
                        setCurrentItem(index);
                    }
                }
            });
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);
        }
        adapter.notifyDataSetChanged();
        selectTab(selected < 0 ? 0 : selected);
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index, false);
        selectTab(index);
    }

    /** Makes a click on the tab at index call listener instead of showing its page. */
    public void setOtherClick(int index, View.OnClickListener listener) {
        otherClicks.put(index, listener);
    }

    public void setTabTextColor(int color) {
        tabTextColor = color;
        refreshTabs();
    }

    public void setTabSelectColor(int color) {
        tabSelectColor = color;
        refreshTabs();
    }

    /** Text size in sp. */
    public void setTabTextSize(int size) {
        tabTextSize = size;
        for (TextView tab : tabs) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        tabPadding = new int[]{left, top, right, bottom};
        for (TextView tab : tabs) {
            tab.setPadding(left, top, right, bottom);
        }
    }

    public void setTabLayoutBackgroundResource(int resId) {
        tabLayout.setBackgroundResource(resId);
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selected = index;
        refreshTabs();
    }

    private void refreshTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean on = i == selected;
            TextView tab = tabs.get(i);
            tab.setTextColor(on ? tabSelectColor : tabTextColor);
            int d = i * 2 + (on ? 1 : 0);
            Drawable icon = d < tabDrawables.size() ? tabDrawables.get(d) : null;
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }
}
