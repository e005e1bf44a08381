/*
 * Binds the two EntryView rows with ids another_shop_balance_trans_into and all_account_list into
 * ChainStoreActivity's same-named fields, and clears both on unbind.
 */
package com.drarilor.business.store;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class ChainStoreActivity$$ViewBinder<T extends com.drarilor.business.store.ChainStoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails when the view is absent, so both ids must exist in the
    // layout that ChainStoreActivity inflates.
    view = finder.findRequiredView(source, R.id.another_shop_balance_trans_into, "field 'another_shop_balance_trans_into'");
    target.another_shop_balance_trans_into = finder.castView(view, R.id.another_shop_balance_trans_into, "field 'another_shop_balance_trans_into'");
    view = finder.findRequiredView(source, R.id.all_account_list, "field 'all_account_list'");
    target.all_account_list = finder.castView(view, R.id.all_account_list, "field 'all_account_list'");
  }

  @Override public void unbind(T target) {
    target.another_shop_balance_trans_into = null;
    target.all_account_list = null;
  }
}
