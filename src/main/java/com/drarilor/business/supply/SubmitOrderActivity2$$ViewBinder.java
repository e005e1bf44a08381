/*
 * Connects each layout view of the order-submit screen to the matching field of
 * SubmitOrderActivity2 and later releases those references. ButterKnife calls bind once the layout
 * is inflated, which fills the fields the activity uses from initView onward, and calls unbind
 * when the bindings are dropped. Every field assigned in bind is set back to null in unbind.
 */
package com.drarilor.business.supply;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class SubmitOrderActivity2$$ViewBinder<T extends SubmitOrderActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids stops binding with a
   * ButterKnife error; the quoted text names the field in that error. castView is used only where
   * the field type is narrower than View, such as ImageView, TextView, Button or LinearLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_weixin, "field 'layout_weixin'");
    target.layout_weixin = view;
    view = finder.findRequiredView(source, R.id.add_address, "field 'add_address'");
    target.add_address = view;
    view = finder.findRequiredView(source, R.id.content_p, "field 'content_p'");
    target.content_p = finder.castView(view, R.id.content_p, "field 'content_p'");
    view = finder.findRequiredView(source, R.id.img_yuer, "field 'img_yuer'");
    target.img_yuer = finder.castView(view, R.id.img_yuer, "field 'img_yuer'");
    view = finder.findRequiredView(source, R.id.shop_name, "field 'shop_name'");
    target.shop_name = finder.castView(view, R.id.shop_name, "field 'shop_name'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit'");
    target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
    view = finder.findRequiredView(source, R.id.shou_address_layout, "field 'shou_address_layout'");
    target.shou_address_layout = view;
    view = finder.findRequiredView(source, R.id.order_address, "field 'order_address'");
    target.order_address = finder.castView(view, R.id.order_address, "field 'order_address'");
    view = finder.findRequiredView(source, R.id.txt_yuer_money, "field 'txt_yuer_money'");
    target.txt_yuer_money = finder.castView(view, R.id.txt_yuer_money, "field 'txt_yuer_money'");
    view = finder.findRequiredView(source, R.id.w_all_price, "field 'w_all_price'");
    target.w_all_price = finder.castView(view, R.id.w_all_price, "field 'w_all_price'");
    view = finder.findRequiredView(source, R.id.ll_yuer, "field 'layout_yuer'");
    target.layout_yuer = view;
    view = finder.findRequiredView(source, R.id.content_p_child, "field 'content_p_child'");
    target.content_p_child = view;
    view = finder.findRequiredView(source, R.id.img_weixin, "field 'img_weixin'");
    target.img_weixin = finder.castView(view, R.id.img_weixin, "field 'img_weixin'");
    view = finder.findRequiredView(source, R.id.items_view, "field 'items_view'");
    target.items_view = finder.castView(view, R.id.items_view, "field 'items_view'");
    view = finder.findRequiredView(source, R.id.shou_address, "field 'shou_address'");
    target.shou_address = view;
  }

  /**
   * Nulls every bound field so the activity no longer holds on to its views. Any code that touches
   * these fields after unbind would get null.
   */
  @Override public void unbind(T target) {
    target.layout_weixin = null;
    target.add_address = null;
    target.content_p = null;
    target.img_yuer = null;
    target.shop_name = null;
    target.btn_commit = null;
    target.shou_address_layout = null;
    target.order_address = null;
    target.txt_yuer_money = null;
    target.w_all_price = null;
    target.layout_yuer = null;
    target.content_p_child = null;
    target.img_weixin = null;
    target.items_view = null;
    target.shou_address = null;
  }
}
