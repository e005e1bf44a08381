/*
 * Binds the activity's add-address view and its pull-to-refresh list, found by id in source, into
 * ll_address_add and listview, and clears both in unbind.
 */
package com.drarilor.business.supply;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class SupplyAddressManagerActivity$$ViewBinder<T extends SupplyAddressManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll_address_add, "field 'll_address_add'");
    target.ll_address_add = view;
    // The id supply_list is bound to the field named listview; findRequiredView fails if the id is
    // missing, and castView checks that the view is a MyPullToRefreshView.
    view = (View) finder.findRequiredView(source, R.id.supply_list, "field 'listview'");
    target.listview = (MyPullToRefreshView) finder.castView(view, R.id.supply_list, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.ll_address_add = null;
    target.listview = null;
  }
}
