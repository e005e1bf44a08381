/*
 * Binds the six widgets of AccountBalanceActivity to its package-visible fields, and clears them
 * again. bind looks each one up by its resource id through the ButterKnife Finder and casts it to
 * the field's declared type. unbind nulls the same six fields so the activity stops holding those
 * views.
 */
package com.brasavo.waimai_business.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.ui.EntryView;

public class AccountBalanceActivity$$ViewBinder<T extends AccountBalanceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds a required view and then casts it. The quoted string names the
   * field in the error raised when the id is absent or the cast fails, so a layout missing any of
   * these ids stops binding at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.get_money, "field 'get_money'");
    target.get_money = finder.castView(view, R.id.get_money, "field 'get_money'");
    view = finder.findRequiredView(source, R.id.fenqi_txt, "field 'fenqi_txt'");
    target.fenqi_txt = finder.castView(view, R.id.fenqi_txt, "field 'fenqi_txt'");
    view = finder.findRequiredView(source, R.id.pay_pass_ev, "field 'pay_pass_ev'");
    target.pay_pass_ev = finder.castView(view, R.id.pay_pass_ev, "field 'pay_pass_ev'");
    view = finder.findRequiredView(source, R.id.get_moeny_ev, "field 'get_moeny_ev'");
    target.get_moeny_ev = finder.castView(view, R.id.get_moeny_ev, "field 'get_moeny_ev'");
    view = finder.findRequiredView(source, R.id.account_balance_tv, "field 'account_balance_tv'");
    target.account_balance_tv = finder.castView(view, R.id.account_balance_tv, "field 'account_balance_tv'");
    view = finder.findRequiredView(source, R.id.my_buy_cards_ev, "field 'my_buy_cards_ev'");
    target.my_buy_cards_ev = finder.castView(view, R.id.my_buy_cards_ev, "field 'my_buy_cards_ev'");
  }

  /**
   * Clears exactly the fields that bind sets; a field added to one method has to be added to the
   * other.
   */
  @Override public void unbind(T target) {
    target.get_money = null;
    target.fenqi_txt = null;
    target.pay_pass_ev = null;
    target.get_moeny_ev = null;
    target.account_balance_tv = null;
    target.my_buy_cards_ev = null;
  }
}
