/*
 * ButterKnife view binder for the order detail screen. bind looks up each view by id inside source
 * and stores it in the matching field of the activity, and unbind clears those fields again.
 * findRequiredView fails with an error naming the quoted field when an id is not found in the
 * inflated layout. So bind must run after the layout is set, and the fields must not be used after
 * unbind.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

/**
 * The type bound lets bind and unbind write the package-private fields of the activity, or of any
 * subclass, directly.
 */
public class SupplyOrderDetailActivity$$ViewBinder<T extends SupplyOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches, typically the activity itself. Each lookup is followed
   * by its assignment, so a missing view stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // p_layout is declared as a plain View, so it is assigned without castView. courier_layout at
    // the end is handled the same way.
    view = finder.findRequiredView(source, R.id.p_layout, "field 'p_layout'");
    target.p_layout = view;
    // castView casts the found view to the field's declared type, here TextView. The quoted field
    // name appears in the error if the cast fails.
    view = finder.findRequiredView(source, R.id.order_id, "field 'order_id_txt'");
    target.order_id_txt = finder.castView(view, R.id.order_id, "field 'order_id_txt'");
    view = finder.findRequiredView(source, R.id.courier_user_name, "field 'courier_user_name'");
    target.courier_user_name = finder.castView(view, R.id.courier_user_name, "field 'courier_user_name'");
    view = finder.findRequiredView(source, R.id.sale_user_phone, "field 'sale_user_phone_txt'");
    target.sale_user_phone_txt = finder.castView(view, R.id.sale_user_phone, "field 'sale_user_phone_txt'");
    view = finder.findRequiredView(source, R.id.courier_user_time, "field 'courier_user_time'");
    target.courier_user_time = finder.castView(view, R.id.courier_user_time, "field 'courier_user_time'");
    view = finder.findRequiredView(source, R.id.sale_store_name, "field 'sale_store_name_txt'");
    target.sale_store_name_txt = finder.castView(view, R.id.sale_store_name, "field 'sale_store_name_txt'");
    view = finder.findRequiredView(source, R.id.shou_user_phone, "field 'shou_user_phone_txt'");
    target.shou_user_phone_txt = finder.castView(view, R.id.shou_user_phone, "field 'shou_user_phone_txt'");
    view = finder.findRequiredView(source, R.id.shou_user_address, "field 'shou_user_address_txt'");
    target.shou_user_address_txt = finder.castView(view, R.id.shou_user_address, "field 'shou_user_address_txt'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit'");
    target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
    view = finder.findRequiredView(source, R.id.shou_user_name, "field 'shou_user_name_txt'");
    target.shou_user_name_txt = finder.castView(view, R.id.shou_user_name, "field 'shou_user_name_txt'");
    view = finder.findRequiredView(source, R.id.errorTxt, "field 'errorTxt'");
    target.errorTxt = finder.castView(view, R.id.errorTxt, "field 'errorTxt'");
    view = finder.findRequiredView(source, R.id.courier_user_phone, "field 'courier_user_phone'");
    target.courier_user_phone = finder.castView(view, R.id.courier_user_phone, "field 'courier_user_phone'");
    view = finder.findRequiredView(source, R.id.items_view, "field 'items_view'");
    target.items_view = finder.castView(view, R.id.items_view, "field 'items_view'");
    view = finder.findRequiredView(source, R.id.sale_user_name, "field 'sale_user_name_txt'");
    target.sale_user_name_txt = finder.castView(view, R.id.sale_user_name, "field 'sale_user_name_txt'");
    view = finder.findRequiredView(source, R.id.shou_user_store, "field 'shou_user_store_txt'");
    target.shou_user_store_txt = finder.castView(view, R.id.shou_user_store, "field 'shou_user_store_txt'");
    view = finder.findRequiredView(source, R.id.order_state, "field 'order_state_txt'");
    target.order_state_txt = finder.castView(view, R.id.order_state, "field 'order_state_txt'");
    view = finder.findRequiredView(source, R.id.courier_layout, "field 'courier_layout'");
    target.courier_layout = view;
  }

  /**
   * Sets each bound field to null in the same set as bind, so the activity stops referencing its
   * views.
   */
  @Override public void unbind(T target) {
    target.p_layout = null;
    target.order_id_txt = null;
    target.courier_user_name = null;
    target.sale_user_phone_txt = null;
    target.courier_user_time = null;
    target.sale_store_name_txt = null;
    target.shou_user_phone_txt = null;
    target.shou_user_address_txt = null;
    target.btn_commit = null;
    target.shou_user_name_txt = null;
    target.errorTxt = null;
    target.courier_user_phone = null;
    target.items_view = null;
    target.sale_user_name_txt = null;
    target.shou_user_store_txt = null;
    target.order_state_txt = null;
    target.courier_layout = null;
  }
}
