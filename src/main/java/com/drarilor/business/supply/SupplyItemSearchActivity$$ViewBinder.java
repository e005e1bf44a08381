/*
 * Connects the search screen's annotated fields to views in its inflated layout, and later
 * releases them. bind looks up each of the twelve fields by resource id through the finder, and
 * casts only the fields whose declared type is narrower than View. unbind sets the same twelve
 * fields back to null so the activity stops holding those views.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class SupplyItemSearchActivity$$ViewBinder<T extends SupplyItemSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids makes binding fail; the
   * quoted text names the field in that failure message. Plain View fields take the found view as
   * is, while typed fields pass through castView with the same id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn3, "field 'btn3'");
    target.btn3 = view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (MyPullToRefreshView) finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.anilayout, "field 'anilayout'");
    target.anilayout = (FrameLayout) finder.castView(view, R.id.anilayout, "field 'anilayout'");
    view = finder.findRequiredView(source, R.id.btn1, "field 'btn1'");
    target.btn1 = view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) finder.castView(view, R.id.et_search, "field 'et_search'");
    // Resource ids and field names differ here: shopcart_allprice fills cart_price, as_shop_cart
    // fills shopcart_layout, iv_back fills back and shopcart_allcount fills cart_count.
    view = finder.findRequiredView(source, R.id.shopcart_allprice, "field 'cart_price'");
    target.cart_price = (TextView) finder.castView(view, R.id.shopcart_allprice, "field 'cart_price'");
    view = finder.findRequiredView(source, R.id.old_search_layout, "field 'old_search_layout'");
    target.old_search_layout = view;
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tv_search'");
    target.tv_search = (TextView) finder.castView(view, R.id.tv_search, "field 'tv_search'");
    view = finder.findRequiredView(source, R.id.btn2, "field 'btn2'");
    target.btn2 = view;
    view = finder.findRequiredView(source, R.id.as_shop_cart, "field 'shopcart_layout'");
    target.shopcart_layout = view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.shopcart_allcount, "field 'cart_count'");
    target.cart_count = (TextView) finder.castView(view, R.id.shopcart_allcount, "field 'cart_count'");
  }

  @Override public void unbind(T target) {
    target.btn3 = null;
    target.listview = null;
    target.anilayout = null;
    target.btn1 = null;
    target.et_search = null;
    target.cart_price = null;
    target.old_search_layout = null;
    target.tv_search = null;
    target.btn2 = null;
    target.shopcart_layout = null;
    target.back = null;
    target.cart_count = null;
  }
}
