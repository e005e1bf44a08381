/*
 * Connects the registration screen's seven widget fields to views in its layout. bind looks each
 * one up by resource id in the source and casts it to the field's declared type, and unbind clears
 * the same seven fields. bind must run before the activity touches any of these fields, since they
 * stay null until then.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class BussinessRegisterActivity$$ViewBinder<T extends com.drarilor.waimai_business.register_and_openshop.BussinessRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a layout lacking one of these ids makes the lookup fail, with the
   * quoted field name in the message, instead of leaving the field null. castView takes its target
   * type from the field being assigned, so an id that points at a different kind of widget also
   * fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_agreement_bu, "field 'register_agreement_bu'");
    target.register_agreement_bu = finder.castView(view, R.id.register_agreement_bu, "field 'register_agreement_bu'");
    view = finder.findRequiredView(source, R.id.delete_phone_image, "field 'delete_phone_image'");
    target.delete_phone_image = finder.castView(view, R.id.delete_phone_image, "field 'delete_phone_image'");
    view = finder.findRequiredView(source, R.id.bussiness_register_agree_cb, "field 'bussiness_register_agree_cb'");
    target.bussiness_register_agree_cb = finder.castView(view, R.id.bussiness_register_agree_cb, "field 'bussiness_register_agree_cb'");
    view = finder.findRequiredView(source, R.id.bussiness_register_check_num_et, "field 'bussiness_register_check_num_et'");
    target.bussiness_register_check_num_et = finder.castView(view, R.id.bussiness_register_check_num_et, "field 'bussiness_register_check_num_et'");
    view = finder.findRequiredView(source, R.id.bussiness_register_phone_et, "field 'bussiness_register_phone_et'");
    target.bussiness_register_phone_et = finder.castView(view, R.id.bussiness_register_phone_et, "field 'bussiness_register_phone_et'");
    view = finder.findRequiredView(source, R.id.bussiness_register_get_check_bu, "field 'bussiness_register_get_check_bu'");
    target.bussiness_register_get_check_bu = finder.castView(view, R.id.bussiness_register_get_check_bu, "field 'bussiness_register_get_check_bu'");
    view = finder.findRequiredView(source, R.id.bussiness_register_next_bu, "field 'bussiness_register_next_bu'");
    target.bussiness_register_next_bu = finder.castView(view, R.id.bussiness_register_next_bu, "field 'bussiness_register_next_bu'");
  }

  /**
   * Drops the references to the views so the activity stops holding them; after this, any use of
   * the fields sees null.
   */
  @Override public void unbind(T target) {
    target.register_agreement_bu = null;
    target.delete_phone_image = null;
    target.bussiness_register_agree_cb = null;
    target.bussiness_register_check_num_et = null;
    target.bussiness_register_phone_et = null;
    target.bussiness_register_get_check_bu = null;
    target.bussiness_register_next_bu = null;
  }
}
