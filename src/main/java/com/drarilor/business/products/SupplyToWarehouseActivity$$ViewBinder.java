/*
 * Binds the three views of SupplyToWarehouseActivity. bind looks each one up by its id in source
 * and stores it in the matching target field, and unbind sets the same fields back to null.
 */
package com.drarilor.business.products;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class SupplyToWarehouseActivity$$ViewBinder<T extends SupplyToWarehouseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.w_select_all, "field 'w_select_all'");
    target.w_select_all = view;
    view = finder.findRequiredView(source, R.id.w_clear_btn, "field 'w_clear_btn'");
    target.w_clear_btn = view;
    view = finder.findRequiredView(source, R.id.w_listview, "field 'w_listview'");
    target.w_listview = view;
  }

  @Override public void unbind(T target) {
    target.w_select_all = null;
    target.w_clear_btn = null;
    target.w_listview = null;
  }
}
