/*
 * Binds SetDeviceActivity's fields to its views. bind looks up the text field and the confirm view
 * by id, casts the first to EditText, and fails if either id is absent from the layout. unbind
 * sets both fields back to null.
 */
package com.drarilor.business.store;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class SetDeviceActivity$$ViewBinder<T extends com.drarilor.business.store.SetDeviceActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = (EditText) finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.announcement_confirm, "field 'announcement_confirm'");
    target.announcement_confirm = view;
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.announcement_confirm = null;
  }
}
