/*
 * Binds the six fields of SupplyAddressAdapter.ViewHolder to views found by id in the row passed
 * as source, and sets them back to null in unbind.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class SupplyAddressAdapter$ViewHolder$$ViewBinder<T extends SupplyAddressAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the row layout. castView checks the type of
   * the TextView and ImageView fields, while tv_default_address and ll_edit are typed View and are
   * assigned directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_userTel, "field 'tv_userTel'");
    target.tv_userTel = (TextView) finder.castView(view, R.id.tv_userTel, "field 'tv_userTel'");
    view = (View) finder.findRequiredView(source, R.id.tv_default_address, "field 'tv_default_address'");
    target.tv_default_address = view;
    view = (View) finder.findRequiredView(source, R.id.img_edit, "field 'img_edit'");
    target.img_edit = (ImageView) finder.castView(view, R.id.img_edit, "field 'img_edit'");
    view = (View) finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = (TextView) finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = (View) finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
    target.tv_username = (TextView) finder.castView(view, R.id.tv_username, "field 'tv_username'");
    view = (View) finder.findRequiredView(source, R.id.ll_edit, "field 'll_edit'");
    target.ll_edit = view;
  }

  /**
   * Drops the holder's references to the row's views, so the holder no longer keeps them.
   */
  @Override public void unbind(T target) {
    target.tv_userTel = null;
    target.tv_default_address = null;
    target.img_edit = null;
    target.tv_address = null;
    target.tv_username = null;
    target.ll_edit = null;
  }
}
