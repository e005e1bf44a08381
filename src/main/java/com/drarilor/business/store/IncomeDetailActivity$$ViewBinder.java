/*
 * Connects IncomeDetailActivity's seven TextView fields to the views of its layout. bind looks
 * each id up in source through the ButterKnife Finder and casts the result to the field's type;
 * unbind sets the same fields back to null so the activity no longer refers to those views.
 */
package com.drarilor.business.store;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class IncomeDetailActivity$$ViewBinder<T extends IncomeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so each of
    // these ids must exist in the inflated layout; castView fails the same way if the found view
    // does not match the field type.
    view = finder.findRequiredView(source, R.id.balance_detail_order_num, "field 'balance_detail_order_num'");
    target.balance_detail_order_num = finder.castView(view, R.id.balance_detail_order_num, "field 'balance_detail_order_num'");
    view = finder.findRequiredView(source, R.id.balance_detail_pay_type, "field 'balance_detail_pay_type'");
    target.balance_detail_pay_type = finder.castView(view, R.id.balance_detail_pay_type, "field 'balance_detail_pay_type'");
    view = finder.findRequiredView(source, R.id.money_name_tv, "field 'money_name_tv'");
    target.money_name_tv = finder.castView(view, R.id.money_name_tv, "field 'money_name_tv'");
    view = finder.findRequiredView(source, R.id.balance_detail_order_type, "field 'balance_detail_order_type'");
    target.balance_detail_order_type = finder.castView(view, R.id.balance_detail_order_type, "field 'balance_detail_order_type'");
    view = finder.findRequiredView(source, R.id.balance_detail_time, "field 'balance_detail_time'");
    target.balance_detail_time = finder.castView(view, R.id.balance_detail_time, "field 'balance_detail_time'");
    view = finder.findRequiredView(source, R.id.balance_detail_remark, "field 'balance_detail_remark'");
    target.balance_detail_remark = finder.castView(view, R.id.balance_detail_remark, "field 'balance_detail_remark'");
    view = finder.findRequiredView(source, R.id.balance_detail_money, "field 'balance_detail_money'");
    target.balance_detail_money = finder.castView(view, R.id.balance_detail_money, "field 'balance_detail_money'");
  }

  @Override public void unbind(T target) {
    // Clears the fields in the order they were bound; bind must run again before the activity
    // touches them.
    target.balance_detail_order_num = null;
    target.balance_detail_pay_type = null;
    target.money_name_tv = null;
    target.balance_detail_order_type = null;
    target.balance_detail_time = null;
    target.balance_detail_remark = null;
    target.balance_detail_money = null;
  }
}
