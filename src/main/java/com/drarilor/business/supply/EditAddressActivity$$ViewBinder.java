/*
 * Wires the views of EditAddressActivity's layout into its fields and clears them again. bind
 * looks up each id in source through the Finder and casts the view to the field's declared type.
 * unbind sets each field back to null so the activity no longer holds the views. bind and unbind
 * cover the same thirteen fields.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class EditAddressActivity$$ViewBinder<T extends EditAddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines is a required lookup followed by a cast. The description string names the
   * target field, so an id missing from the layout is reported against that field instead of
   * leaving it null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_code, "field 'btn_code'");
    target.btn_code = finder.castView(view, R.id.btn_code, "field 'btn_code'");
    view = finder.findRequiredView(source, R.id.user_phone_code, "field 'user_phone_code'");
    target.user_phone_code = finder.castView(view, R.id.user_phone_code, "field 'user_phone_code'");
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btn_del'");
    target.btn_del = finder.castView(view, R.id.btn_del, "field 'btn_del'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.user_remark, "field 'user_remark'");
    target.user_remark = finder.castView(view, R.id.user_remark, "field 'user_remark'");
    // The ids man and woman fill fields named sex_man and sex_woman, so the descriptions use the
    // field names, not the ids.
    view = finder.findRequiredView(source, R.id.woman, "field 'sex_woman'");
    target.sex_woman = finder.castView(view, R.id.woman, "field 'sex_woman'");
    view = finder.findRequiredView(source, R.id.user_phone, "field 'user_phone'");
    target.user_phone = finder.castView(view, R.id.user_phone, "field 'user_phone'");
    view = finder.findRequiredView(source, R.id.man, "field 'sex_man'");
    target.sex_man = finder.castView(view, R.id.man, "field 'sex_man'");
    view = finder.findRequiredView(source, R.id.linearlayout_editAddress, "field 'linearlayout_editAddress'");
    // No cast is needed because the field is a plain View, so any view type with this id is
    // accepted.
    target.linearlayout_editAddress = view;
    view = finder.findRequiredView(source, R.id.tglBtn_isDefaultAddress, "field 'tglBtn_isDefaultAddress'");
    target.tglBtn_isDefaultAddress = finder.castView(view, R.id.tglBtn_isDefaultAddress, "field 'tglBtn_isDefaultAddress'");
    view = finder.findRequiredView(source, R.id.user_address, "field 'user_address'");
    target.user_address = finder.castView(view, R.id.user_address, "field 'user_address'");
    view = finder.findRequiredView(source, R.id.sex_group, "field 'sex_group'");
    target.sex_group = finder.castView(view, R.id.sex_group, "field 'sex_group'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit'");
    target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
  }

  @Override public void unbind(T target) {
    // Only the fields are released here; the views themselves are not touched.
    target.btn_code = null;
    target.user_phone_code = null;
    target.btn_del = null;
    target.user_name = null;
    target.user_remark = null;
    target.sex_woman = null;
    target.user_phone = null;
    target.sex_man = null;
    target.linearlayout_editAddress = null;
    target.tglBtn_isDefaultAddress = null;
    target.user_address = null;
    target.sex_group = null;
    target.btn_commit = null;
  }
}
