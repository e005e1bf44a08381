/*
 * Looks up the four views that BuyPosMotionActivity holds, by resource id, and stores each one,
 * cast to its field type, in the target. unbind sets the same four fields back to null so the
 * activity stops referencing them. Each lookup is required, so a layout that lacks any of these
 * ids fails at bind time instead of leaving a null field.
 */
package com.drarilor.business.store;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class BuyPosMotionActivity$$ViewBinder<T extends BuyPosMotionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The trailing string names the field in the error that is raised when the view is missing or
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.divice_buy_bu_iv, "field 'divice_buy_bu_iv'");
    target.divice_buy_bu_iv = finder.castView(view, R.id.divice_buy_bu_iv, "field 'divice_buy_bu_iv'");
    view = finder.findRequiredView(source, R.id.pos_all_buy_bu_iv, "field 'pos_all_buy_bu_iv'");
    target.pos_all_buy_bu_iv = finder.castView(view, R.id.pos_all_buy_bu_iv, "field 'pos_all_buy_bu_iv'");
    view = finder.findRequiredView(source, R.id.buy_pos_gv, "field 'buy_pos_gv'");
    target.buy_pos_gv = finder.castView(view, R.id.buy_pos_gv, "field 'buy_pos_gv'");
    view = finder.findRequiredView(source, R.id.pos_all_buy_bg_iv, "field 'pos_all_buy_bg_iv'");
    target.pos_all_buy_bg_iv = finder.castView(view, R.id.pos_all_buy_bg_iv, "field 'pos_all_buy_bg_iv'");
  }

  @Override public void unbind(T target) {
    target.divice_buy_bu_iv = null;
    target.pos_all_buy_bu_iv = null;
    target.buy_pos_gv = null;
    target.pos_all_buy_bg_iv = null;
  }
}
