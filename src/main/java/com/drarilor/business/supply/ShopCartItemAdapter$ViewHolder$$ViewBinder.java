/*
 * Binds the eleven view fields of a cart-row holder to the views found by resource id in a source,
 * and clears them again. bind fetches each view as required, so a layout missing any of these ids
 * fails during binding, with the quoted field name in the error text. castView then converts the
 * found view to the field's declared type. unbind nulls the same eleven fields, so the holder
 * stops referencing the row's views.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.RoundedImageView;

public class ShopCartItemAdapter$ViewHolder$$ViewBinder<T extends ShopCartItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first looks up the view under its id and then casts it. The order of fields
   * has no effect, but every id must exist in the row layout passed as source.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_count, "field 'txt_count'");
    target.txt_count = finder.castView(view, R.id.txt_count, "field 'txt_count'");
    view = finder.findRequiredView(source, R.id.txt_itemName, "field 'txt_itemName'");
    target.txt_itemName = finder.castView(view, R.id.txt_itemName, "field 'txt_itemName'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
    view = finder.findRequiredView(source, R.id.txt_price, "field 'txt_price'");
    target.txt_price = finder.castView(view, R.id.txt_price, "field 'txt_price'");
    view = finder.findRequiredView(source, R.id.item_pic, "field 'item_pic'");
    target.item_pic = finder.castView(view, R.id.item_pic, "field 'item_pic'");
    view = finder.findRequiredView(source, R.id.src_price, "field 'src_price'");
    target.src_price = finder.castView(view, R.id.src_price, "field 'src_price'");
    view = finder.findRequiredView(source, R.id.ll_add, "field 'll_add'");
    target.ll_add = finder.castView(view, R.id.ll_add, "field 'll_add'");
    view = finder.findRequiredView(source, R.id.select_img, "field 'select_img'");
    target.select_img = finder.castView(view, R.id.select_img, "field 'select_img'");
    view = finder.findRequiredView(source, R.id.ll_sub, "field 'll_sub'");
    target.ll_sub = finder.castView(view, R.id.ll_sub, "field 'll_sub'");
    view = finder.findRequiredView(source, R.id.sale_info, "field 'sale_info'");
    target.sale_info = finder.castView(view, R.id.sale_info, "field 'sale_info'");
    view = finder.findRequiredView(source, R.id.txt_sale, "field 'txt_sale'");
    target.txt_sale = finder.castView(view, R.id.txt_sale, "field 'txt_sale'");
  }

  /**
   * Resets exactly the fields that bind set, leaving the holder's other state (item, cart entry,
   * adapter) untouched.
   */
  @Override public void unbind(T target) {
    target.txt_count = null;
    target.txt_itemName = null;
    target.tv_num = null;
    target.txt_price = null;
    target.item_pic = null;
    target.src_price = null;
    target.ll_add = null;
    target.select_img = null;
    target.ll_sub = null;
    target.sale_info = null;
    target.txt_sale = null;
  }
}
