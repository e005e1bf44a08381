/*
 * A ButterKnife view binder that fills the six view fields of InventoryActivity from their layout
 * ids. bind looks up each view with findRequiredView and casts it with castView wherever the field
 * has a specific widget type. unbind sets all six fields back to null.
 */
package com.drarilor.business.merchant.goods;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class InventoryActivity$$ViewBinder<T extends InventoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_bomtton_scan, "field 'll_bomtton_scan'");
    // This field and back are declared as plain View, so the looked-up view is assigned without a
    // cast.
    target.ll_bomtton_scan = view;
    view = finder.findRequiredView(source, R.id.img_delete, "field 'img_delete'");
    target.img_delete = finder.castView(view, R.id.img_delete, "field 'img_delete'");
    view = finder.findRequiredView(source, R.id.edit_key, "field 'edit_key'");
    target.edit_key = finder.castView(view, R.id.edit_key, "field 'edit_key'");
    view = finder.findRequiredView(source, R.id.seting, "field 'seting'");
    target.seting = finder.castView(view, R.id.seting, "field 'seting'");
    view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
    target.tab = finder.castView(view, R.id.tab, "field 'tab'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = view;
  }

  @Override public void unbind(T target) {
    target.ll_bomtton_scan = null;
    target.img_delete = null;
    target.edit_key = null;
    target.seting = null;
    target.tab = null;
    target.back = null;
  }
}
