/*
 * Binds the activity's tabView field to the view with id order_tab_viewpager, failing at bind time
 * if that view is missing or isn't a TopTabView.
 */
package com.drarilor.business.supply;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.TopTabView;

public class SupplyOrderListActivity$$ViewBinder<T extends SupplyOrderListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.order_tab_viewpager, "field 'tabView'");
        target.tabView = (TopTabView) finder.castView(view, R.id.order_tab_viewpager, "field 'tabView'");
    }

    /**
     * Drops the reference so the activity no longer holds the view after unbinding.
     */
    @Override public void unbind(T target) {
        target.tabView = null;
    }
}
