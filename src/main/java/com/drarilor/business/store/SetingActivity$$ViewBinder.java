/*
 * Binds SetingActivity's four settings views by id. The version, cache and about entries are cast
 * to EntryView, while the exit control stays a plain View, and each lookup fails if its id is
 * missing from the layout. unbind clears all four fields to null.
 */
package com.drarilor.business.store;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.ui.EntryView;

public class SetingActivity$$ViewBinder<T extends com.drarilor.business.store.SetingActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ver_update, "field 'ver_update'");
    target.ver_update = (EntryView) finder.castView(view, R.id.ver_update, "field 'ver_update'");
    view = finder.findRequiredView(source, R.id.set_exit, "field 'set_exit'");
    target.set_exit = view;
    view = finder.findRequiredView(source, R.id.clear_cache, "field 'clear_cache'");
    target.clear_cache = (EntryView) finder.castView(view, R.id.clear_cache, "field 'clear_cache'");
    view = finder.findRequiredView(source, R.id.about, "field 'about'");
    target.about = (EntryView) finder.castView(view, R.id.about, "field 'about'");
  }

  @Override public void unbind(T target) {
    target.ver_update = null;
    target.set_exit = null;
    target.clear_cache = null;
    target.about = null;
  }
}
