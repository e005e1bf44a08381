/*
 * ButterKnife view binder for TransferMoneyOkActivity: bind finds each required view by ID in the
 * source and stores it in the matching field of the target, and unbind clears those fields again.
 * The three text fields are cast to the field type, while m_okbtn is stored as a plain View.
 */
package com.brasavo.waimai_business.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class TransferMoneyOkActivity$$ViewBinder<T extends com.brasavo.waimai_business.account.TransferMoneyOkActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is missing from the layout, so each of these four views
    // must exist.
    view = finder.findRequiredView(source, R.id.m_txt3, "field 'm_txt3'");
    target.m_txt3 = finder.castView(view, R.id.m_txt3, "field 'm_txt3'");
    view = finder.findRequiredView(source, R.id.m_txt1, "field 'm_txt1'");
    target.m_txt1 = finder.castView(view, R.id.m_txt1, "field 'm_txt1'");
    view = finder.findRequiredView(source, R.id.m_txt2, "field 'm_txt2'");
    target.m_txt2 = finder.castView(view, R.id.m_txt2, "field 'm_txt2'");
    view = finder.findRequiredView(source, R.id.m_okbtn, "field 'm_okbtn'");
    target.m_okbtn = view;
  }

  @Override
  public void unbind(T target) {
    target.m_txt3 = null;
    target.m_txt1 = null;
    target.m_txt2 = null;
    target.m_okbtn = null;
  }
}
