/*
 * Binds the list view with id buy_pos_repayment_lv into BuyPosRepaymentAccount's field of the same
 * name, and clears that field again on unbind.
 */
package com.drarilor.business.store;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class BuyPosRepaymentAccount$$ViewBinder<T extends com.drarilor.business.store.BuyPosRepaymentAccount> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_pos_repayment_lv, "field 'buy_pos_repayment_lv'");
    target.buy_pos_repayment_lv = finder.castView(view, R.id.buy_pos_repayment_lv, "field 'buy_pos_repayment_lv'");
  }

  /**
   * Nulling the field drops the activity's hold on the view after unbinding.
   */
  @Override public void unbind(T target) {
    target.buy_pos_repayment_lv = null;
  }
}
