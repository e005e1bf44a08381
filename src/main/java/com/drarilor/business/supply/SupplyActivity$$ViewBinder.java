/*
 * Connects the supply list screen's layout to its fields. bind looks up each view by resource id
 * in source through the Finder and stores it in the matching field of target, casting it to the
 * field's declared type where needed. unbind sets the same eighteen fields back to null.
 */
package com.drarilor.business.supply;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

/**
 * T can be SupplyActivity or a subclass of it. The fields written here have no access modifier in
 * SupplyActivity, so this binder must stay in the same package.
 */
public class SupplyActivity$$ViewBinder<T extends com.drarilor.business.supply.SupplyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here with a message
   * that carries the quoted field description, not with a null later on. The pairs do not depend
   * on each other, so their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.as_left, "field 'leftListView'");
    target.leftListView = finder.castView(view, R.id.as_left, "field 'leftListView'");
    view = finder.findRequiredView(source, R.id.as_right, "field 'rightListView'");
    target.rightListView = finder.castView(view, R.id.as_right, "field 'rightListView'");
    view = finder.findRequiredView(source, R.id.supply_price_txt, "field 'supply_price_txt'");
    target.supply_price_txt = finder.castView(view, R.id.supply_price_txt, "field 'supply_price_txt'");
    view = finder.findRequiredView(source, R.id.supply_type_txt, "field 'supply_type_txt'");
    target.supply_type_txt = finder.castView(view, R.id.supply_type_txt, "field 'supply_type_txt'");
    view = finder.findRequiredView(source, R.id.top_titlebar, "field 'top_titlebar'");
    target.top_titlebar = finder.castView(view, R.id.top_titlebar, "field 'top_titlebar'");
    // The id and the field name differ here (shopcart_allprice goes into cart_price), as they do
    // for shopcart_allcount and as_shop_cart. Renaming either one means changing the @Bind
    // annotation on the field to match.
    view = finder.findRequiredView(source, R.id.shopcart_allprice, "field 'cart_price'");
    target.cart_price = finder.castView(view, R.id.shopcart_allprice, "field 'cart_price'");
    view = finder.findRequiredView(source, R.id.supply_price_img, "field 'supply_price_img'");
    target.supply_price_img = finder.castView(view, R.id.supply_price_img, "field 'supply_price_img'");
    view = finder.findRequiredView(source, R.id.supply_price_btn, "field 'supply_price_btn'");
    target.supply_price_btn = finder.castView(view, R.id.supply_price_btn, "field 'supply_price_btn'");
    view = finder.findRequiredView(source, R.id.supply_type_btn, "field 'supply_type_btn'");
    target.supply_type_btn = finder.castView(view, R.id.supply_type_btn, "field 'supply_type_btn'");
    // viewMaskBg, tv_search, list_layout, back and shopcart_layout are declared as plain View, so
    // they take the result of findRequiredView directly, with no castView step.
    target.viewMaskBg = finder.findRequiredView(source, R.id.view_mask_bg, "field 'viewMaskBg'");
    view = finder.findRequiredView(source, R.id.anilayout, "field 'anilayout'");
    target.anilayout = finder.castView(view, R.id.anilayout, "field 'anilayout'");
    view = finder.findRequiredView(source, R.id.supply_type_img, "field 'supply_type_img'");
    target.supply_type_img = finder.castView(view, R.id.supply_type_img, "field 'supply_type_img'");
    view = finder.findRequiredView(source, R.id.supply_list, "field 'listview'");
    target.listview = finder.castView(view, R.id.supply_list, "field 'listview'");
    target.tv_search = finder.findRequiredView(source, R.id.tv_search, "field 'tv_search'");
    target.list_layout = finder.findRequiredView(source, R.id.as_list_layout, "field 'list_layout'");
    target.back = finder.findRequiredView(source, R.id.iv_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.shopcart_allcount, "field 'cart_count'");
    target.cart_count = finder.castView(view, R.id.shopcart_allcount, "field 'cart_count'");
    target.shopcart_layout = finder.findRequiredView(source, R.id.as_shop_cart, "field 'shopcart_layout'");
  }

  /**
   * Only the fields are cleared, not listeners or adapters that were attached to those views.
   * After unbind, any use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.leftListView = null;
    target.rightListView = null;
    target.supply_price_txt = null;
    target.supply_type_txt = null;
    target.top_titlebar = null;
    target.cart_price = null;
    target.supply_price_img = null;
    target.supply_price_btn = null;
    target.supply_type_btn = null;
    target.viewMaskBg = null;
    target.anilayout = null;
    target.supply_type_img = null;
    target.listview = null;
    target.tv_search = null;
    target.list_layout = null;
    target.back = null;
    target.cart_count = null;
    target.shopcart_layout = null;
  }
}
