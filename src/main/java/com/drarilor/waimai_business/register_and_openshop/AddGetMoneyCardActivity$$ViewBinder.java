/*
 * Binds the seven annotated views of AddGetMoneyCardActivity from its layout and clears them
 * again. bind looks up each id with findRequiredView, which fails when the view is missing, and
 * then casts it to the field's declared type. unbind nulls every field that bind set, so the
 * activity keeps no view references afterwards. Both methods have to list the same fields.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class AddGetMoneyCardActivity$$ViewBinder<T extends AddGetMoneyCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is missing or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.add_get_card_bank_nums, "field 'add_get_card_bank_nums'");
    target.add_get_card_bank_nums = finder.castView(view, R.id.add_get_card_bank_nums, "field 'add_get_card_bank_nums'");
    view = finder.findRequiredView(source, R.id.add_get_card_branch_bank_name, "field 'add_get_card_branch_bank_name'");
    target.add_get_card_branch_bank_name = finder.castView(view, R.id.add_get_card_branch_bank_name, "field 'add_get_card_branch_bank_name'");
    view = finder.findRequiredView(source, R.id.show_pop_location_v, "field 'show_pop_location_v'");
    // show_pop_location_v is declared as a plain View, so it is stored without a cast.
    target.show_pop_location_v = view;
    view = finder.findRequiredView(source, R.id.add_get_card_bank_name, "field 'add_get_card_bank_name'");
    target.add_get_card_bank_name = finder.castView(view, R.id.add_get_card_bank_name, "field 'add_get_card_bank_name'");
    view = finder.findRequiredView(source, R.id.add_get_card_save_bu, "field 'add_get_card_save_bu'");
    target.add_get_card_save_bu = finder.castView(view, R.id.add_get_card_save_bu, "field 'add_get_card_save_bu'");
    view = finder.findRequiredView(source, R.id.add_get_card_phone_num, "field 'add_get_card_phone_num'");
    target.add_get_card_phone_num = finder.castView(view, R.id.add_get_card_phone_num, "field 'add_get_card_phone_num'");
    view = finder.findRequiredView(source, R.id.add_get_card_person_name, "field 'add_get_card_person_name'");
    target.add_get_card_person_name = finder.castView(view, R.id.add_get_card_person_name, "field 'add_get_card_person_name'");
  }

  @Override public void unbind(T target) {
    target.add_get_card_bank_nums = null;
    target.add_get_card_branch_bank_name = null;
    target.show_pop_location_v = null;
    target.add_get_card_bank_name = null;
    target.add_get_card_save_bu = null;
    target.add_get_card_phone_num = null;
    target.add_get_card_person_name = null;
  }
}
