/*
 * Binds three views of BalanceDetailListActivity by resource id into its fields. Each lookup goes
 * through findRequiredView, and the list view is also cast to MyPullToRefreshView. unbind clears
 * the same three fields.
 */
package com.brasavo.waimai_business.account;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class BalanceDetailListActivity$$ViewBinder<T extends BalanceDetailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.balance_detail_list_mptv, "field 'balance_detail_list_mptv'");
    target.balance_detail_list_mptv = finder.castView(view, R.id.balance_detail_list_mptv, "field 'balance_detail_list_mptv'");
    view = finder.findRequiredView(source, R.id.pop_back, "field 'pop_back'");
    target.pop_back = view;
    view = finder.findRequiredView(source, R.id.share_parent, "field 'share_parent'");
    target.share_parent = view;
  }

  /**
   * Clears exactly the fields that bind set, so the activity no longer holds the bound views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.balance_detail_list_mptv = null;
    target.pop_back = null;
    target.share_parent = null;
  }
}
