/*
 * Binds the view with id supply_cartlist into the fragment's listview field, failing with the
 * field name if the view is missing or of another type. unbind clears the field again.
 */
package com.drarilor.business.supply;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class SupplyOrderFragment$$ViewBinder<T extends SupplyOrderFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder
                .findRequiredView(source, R.id.supply_cartlist, "field 'listview'");
        target.listview = (MyPullToRefreshView) finder.castView(view, R.id.supply_cartlist,
                "field 'listview'");
    }

    @Override
    public void unbind(T target) {
        target.listview = null;
    }
}
