/*
 * Wires the activity's views after its layout is set: the date panel is stored in layout_date, and
 * three buttons forward clicks to the activity. Cancel goes to onCancelClick, search to
 * onSearchClick, and the title's left button to onClickCenterLeft. Each click goes through a
 * DebouncingOnClickListener, so rapid repeated taps produce one handler call. unbind clears only
 * layout_date, and the listeners stay on their views.
 */
package com.drarilor.business.suplierusercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasavo.waimai_business.R;

public class TodayComeRecordActivity$$ViewBinder<T extends TodayComeRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is missing, so this
    // must run after setContentView.
    view = finder.findRequiredView(source, R.id.layout_date, "field 'layout_date'");
    target.layout_date = view;
    view = finder.findRequiredView(source, R.id.bnt_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_search, "method 'onSearchClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_center_left, "method 'onClickCenterLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCenterLeft(p0);
      }
    });
  }

  /**
   * Only the field is cleared. The listeners still reference target until their views are
   * released.
   */
  @Override public void unbind(T target) {
    target.layout_date = null;
  }
}
