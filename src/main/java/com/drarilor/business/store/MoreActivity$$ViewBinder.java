/*
 * Connects MoreActivity's six EntryView fields to their layout views by id through the ButterKnife
 * Finder, and clears them again in unbind.
 */
package com.drarilor.business.store;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.ui.EntryView;

public class MoreActivity$$ViewBinder<T extends MoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the id is missing from the layout,
    // and castView fails if the view found does not fit the field's type.
    view = finder.findRequiredView(source, R.id.shop_set_price, "field 'shop_set_price'");
    target.shop_set_price = finder.castView(view, R.id.shop_set_price, "field 'shop_set_price'");
    view = finder.findRequiredView(source, R.id.shop_set_phone, "field 'shop_set_phone'");
    target.shop_set_phone = finder.castView(view, R.id.shop_set_phone, "field 'shop_set_phone'");
    view = finder.findRequiredView(source, R.id.shop_set_address, "field 'shop_set_address'");
    target.shop_set_address = finder.castView(view, R.id.shop_set_address, "field 'shop_set_address'");
    view = finder.findRequiredView(source, R.id.shop_set_downorder, "field 'shop_set_downorder'");
    target.shop_set_downorder = finder.castView(view, R.id.shop_set_downorder, "field 'shop_set_downorder'");
    view = finder.findRequiredView(source, R.id.shop_set_distance, "field 'shop_set_distance'");
    target.shop_set_distance = finder.castView(view, R.id.shop_set_distance, "field 'shop_set_distance'");
    view = finder.findRequiredView(source, R.id.shop_set_time, "field 'shop_set_time'");
    target.shop_set_time = finder.castView(view, R.id.shop_set_time, "field 'shop_set_time'");
  }

  @Override public void unbind(T target) {
    // After unbind every field is null, so MoreActivity must not use them until bind runs again.
    target.shop_set_price = null;
    target.shop_set_phone = null;
    target.shop_set_address = null;
    target.shop_set_downorder = null;
    target.shop_set_distance = null;
    target.shop_set_time = null;
  }
}
