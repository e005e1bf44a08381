/*
 * Connects the views of a laid-out InComeActivity to its fields and click handlers. bind looks up
 * each required view by id in source, stores three of them in the target's fields and routes
 * clicks on four views to target methods through debouncing listeners. unbind clears those three
 * fields afterwards, so bind must run before the target uses root, layout_date or title_select_tv.
 */
package com.drarilor.business.store;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasavo.waimai_business.R;

public class InComeActivity$$ViewBinder<T extends InComeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.layout_date, "field 'layout_date'");
    target.layout_date = view;
    // One lookup serves both the title_select_tv field and the onScreenClick listener; castView
    // turns the view into the field's TextView type.
    view = finder.findRequiredView(source, R.id.title_select_tv, "field 'title_select_tv' and method 'onScreenClick'");
    target.title_select_tv = finder.castView(view, R.id.title_select_tv, "field 'title_select_tv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenClick(p0);
      }
    });
    // title_center_left, bnt_cancel and bnt_search are looked up only to attach listeners, and no
    // field keeps them.
    view = finder.findRequiredView(source, R.id.title_center_left, "method 'onClickCenterLeft'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCenterLeft(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_cancel, "method 'onCancelClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_search, "method 'onSearchClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick(p0);
      }
    });
  }

  /**
   * Only the three fields are cleared here; nothing in this method removes the click listeners set
   * in bind.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.layout_date = null;
    target.title_select_tv = null;
  }
}
