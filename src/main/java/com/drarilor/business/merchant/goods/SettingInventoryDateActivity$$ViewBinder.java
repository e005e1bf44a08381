/*
 * Generated view binding for SettingInventoryDateActivity. bind finds the input field, the save
 * button and the title back image in the source and stores them on the activity, and wires a
 * debounced click on the back image to backClick. unbind clears the three references so the
 * activity stops holding the views.
 */
package com.drarilor.business.merchant.goods;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasavo.waimai_business.R;

public class SettingInventoryDateActivity$$ViewBinder<T extends SettingInventoryDateActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
    target.btn_save = view;
    view = finder.findRequiredView(source, R.id.title_left_img, "field 'title_left_img' and method 'backClick'");
    target.title_left_img = view;
    // Debounced so that several quick taps on the back image do not run backClick several times in
    // a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override 
  public void unbind(T target) {
    target.editText = null;
    target.btn_save = null;
    target.title_left_img = null;
  }
}
