/*
 * Binds the seven view fields of a SupplyGoPayActivity to their views by id, then clears them
 * again. bind looks up each id as a required view. It casts the two images and the balance text to
 * their field types, while the two layouts and the commit button stay plain View.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class SupplyGoPayActivity$$ViewBinder<T extends SupplyGoPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so the layout must contain all seven ids.
    view = finder.findRequiredView(source, R.id.img_weixin, "field 'img_weixin'");
    target.img_weixin = finder.castView(view, R.id.img_weixin, "field 'img_weixin'");
    view = finder.findRequiredView(source, R.id.txt_yuer_money, "field 'txt_yuer_money'");
    target.txt_yuer_money = finder.castView(view, R.id.txt_yuer_money, "field 'txt_yuer_money'");
    view = finder.findRequiredView(source, R.id.pay_menoy, "field 'pay_menoy'");
    target.pay_menoy = finder.castView(view, R.id.pay_menoy, "field 'pay_menoy'");
    view = finder.findRequiredView(source, R.id.ll_yuer, "field 'layout_yuer'");
    target.layout_yuer = view;
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit'");
    target.btn_commit = view;
    view = finder.findRequiredView(source, R.id.img_yuer, "field 'img_yuer'");
    target.img_yuer = finder.castView(view, R.id.img_yuer, "field 'img_yuer'");
    view = finder.findRequiredView(source, R.id.ll_weixin, "field 'layout_weixin'");
    target.layout_weixin = view;
  }

  /**
   * Releases every field set in bind, so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.img_weixin = null;
    target.txt_yuer_money = null;
    target.pay_menoy = null;
    target.layout_yuer = null;
    target.btn_commit = null;
    target.img_yuer = null;
    target.layout_weixin = null;
  }
}
