/*
 * Binds the supply item detail screen's layout views into the activity's fields, and releases them
 * again. bind resolves each view by its resource id from the given source and stores it in the
 * matching field; unbind clears those same fields. bind has to run before the activity touches any
 * bound field, and no field may be used after unbind.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

/**
 * Knows the target's package-private fields by name, so renaming a field or changing its type in
 * SupplyItemDetaiActivity means changing the matching assignment and cast here.
 */
public class SupplyItemDetaiActivity$$ViewBinder<T extends SupplyItemDetaiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description that is used in the error raised when a required view
   * is missing from the source. A layout lacking any of these ids therefore fails while binding,
   * not later when the view is first used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found view to the field's declared type, such as TextView here, so the
    // layout element behind this id must be of that type.
    view = finder.findRequiredView(source, R.id.shopcart_allprice, "field 'shopCartPriceTxt'");
    target.shopCartPriceTxt = finder.castView(view, R.id.shopcart_allprice, "field 'shopCartPriceTxt'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'item_name'");
    target.item_name = finder.castView(view, R.id.item_name, "field 'item_name'");
    view = finder.findRequiredView(source, R.id.top_gridview, "field 'top_gridview'");
    target.top_gridview = finder.castView(view, R.id.top_gridview, "field 'top_gridview'");
    view = finder.findRequiredView(source, R.id.item_info, "field 'item_info'");
    target.item_info = finder.castView(view, R.id.item_info, "field 'item_info'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.item_sale_info, "field 'item_sale_info'");
    target.item_sale_info = finder.castView(view, R.id.item_sale_info, "field 'item_sale_info'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
    // ll_add, shopcart_myorders, shopcart_okBtn and ll_sub are declared as plain View, so they are
    // stored directly without a cast.
    view = finder.findRequiredView(source, R.id.ll_add, "field 'll_add'");
    target.ll_add = view;
    view = finder.findRequiredView(source, R.id.shopcart_myorders, "field 'shopcart_myorders'");
    target.shopcart_myorders = view;
    view = finder.findRequiredView(source, R.id.shopcart_okBtn, "field 'shopcart_okBtn'");
    target.shopcart_okBtn = view;
    view = finder.findRequiredView(source, R.id.item_price, "field 'item_price'");
    target.item_price = finder.castView(view, R.id.item_price, "field 'item_price'");
    view = finder.findRequiredView(source, R.id.item_img, "field 'item_img'");
    target.item_img = finder.castView(view, R.id.item_img, "field 'item_img'");
    view = finder.findRequiredView(source, R.id.item_stock, "field 'item_stock'");
    target.item_stock = finder.castView(view, R.id.item_stock, "field 'item_stock'");
    view = finder.findRequiredView(source, R.id.item_info_name, "field 'item_info_name'");
    target.item_info_name = finder.castView(view, R.id.item_info_name, "field 'item_info_name'");
    view = finder.findRequiredView(source, R.id.shopcart_allcount, "field 'shopCartCountTxt'");
    target.shopCartCountTxt = finder.castView(view, R.id.shopcart_allcount, "field 'shopCartCountTxt'");
    view = finder.findRequiredView(source, R.id.top_name, "field 'top_name'");
    target.top_name = finder.castView(view, R.id.top_name, "field 'top_name'");
    view = finder.findRequiredView(source, R.id.item_sale, "field 'item_sale'");
    target.item_sale = finder.castView(view, R.id.item_sale, "field 'item_sale'");
    view = finder.findRequiredView(source, R.id.item_src_price, "field 'item_src_price'");
    target.item_src_price = finder.castView(view, R.id.item_src_price, "field 'item_src_price'");
    view = finder.findRequiredView(source, R.id.ll_sub, "field 'll_sub'");
    target.ll_sub = view;
    view = finder.findRequiredView(source, R.id.shopcart_okBtn_txt, "field 'shopcart_okBtn_txt'");
    target.shopcart_okBtn_txt = finder.castView(view, R.id.shopcart_okBtn_txt, "field 'shopcart_okBtn_txt'");
  }

  /**
   * Nulls every field set in bind, twenty in all, so the target keeps no references to the views;
   * any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.shopCartPriceTxt = null;
    target.item_name = null;
    target.top_gridview = null;
    target.item_info = null;
    target.scrollView = null;
    target.item_sale_info = null;
    target.tv_num = null;
    target.ll_add = null;
    target.shopcart_myorders = null;
    target.shopcart_okBtn = null;
    target.item_price = null;
    target.item_img = null;
    target.item_stock = null;
    target.item_info_name = null;
    target.shopCartCountTxt = null;
    target.top_name = null;
    target.item_sale = null;
    target.item_src_price = null;
    target.ll_sub = null;
    target.shopcart_okBtn_txt = null;
  }
}
