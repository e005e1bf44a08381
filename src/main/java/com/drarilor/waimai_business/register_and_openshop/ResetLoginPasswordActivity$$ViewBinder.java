/*
 * Connects the five view fields of ResetLoginPasswordActivity to views in its inflated layout
 * through ButterKnife, and clears them again. Each lookup uses findRequiredView, so binding fails
 * as soon as one of the five ids is absent. unbind nulls exactly the fields that bind set, so the
 * activity stops holding its views.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class ResetLoginPasswordActivity$$ViewBinder<T extends ResetLoginPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by id in source and then cast to the field's declared type (Button or
   * EditText). The description string names the field in the error if the lookup or the cast
   * fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reset_login_password_get_check_bu, "field 'reset_login_password_get_check_bu'");
    target.reset_login_password_get_check_bu = (Button) finder.castView(view, R.id.reset_login_password_get_check_bu, "field 'reset_login_password_get_check_bu'");
    view = finder.findRequiredView(source, R.id.reset_login_password_phone_et, "field 'reset_login_password_phone_et'");
    target.reset_login_password_phone_et = (EditText) finder.castView(view, R.id.reset_login_password_phone_et, "field 'reset_login_password_phone_et'");
    view = finder.findRequiredView(source, R.id.reset_login_password_check_num_et, "field 'reset_login_password_check_num_et'");
    target.reset_login_password_check_num_et = (EditText) finder.castView(view, R.id.reset_login_password_check_num_et, "field 'reset_login_password_check_num_et'");
    view = finder.findRequiredView(source, R.id.reset_login_password_new_password_et, "field 'reset_login_password_new_password_et'");
    target.reset_login_password_new_password_et = (EditText) finder.castView(view, R.id.reset_login_password_new_password_et, "field 'reset_login_password_new_password_et'");
    view = finder.findRequiredView(source, R.id.reset_login_password_sure, "field 'reset_login_password_sure'");
    target.reset_login_password_sure = (Button) finder.castView(view, R.id.reset_login_password_sure, "field 'reset_login_password_sure'");
  }

  /**
   * Mirrors bind field for field; a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.reset_login_password_get_check_bu = null;
    target.reset_login_password_phone_et = null;
    target.reset_login_password_check_num_et = null;
    target.reset_login_password_new_password_et = null;
    target.reset_login_password_sure = null;
  }
}
