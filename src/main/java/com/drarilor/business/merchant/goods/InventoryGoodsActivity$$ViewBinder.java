/*
 * Connects the inventory-goods screen's layout to its activity fields and click handlers. bind
 * looks up each required view by id in the given source, casts it to the field's type and stores
 * it on the target. unbind clears the same eight fields, so the target no longer holds those
 * views. bind must run before any of these fields are read, and a missing view or wrong type makes
 * the finder fail inside bind rather than later.
 */
package com.drarilor.business.merchant.goods;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.RoundedImageView;

public class InventoryGoodsActivity$$ViewBinder<T extends InventoryGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_now_stock, "field 'et_now_stock'");
    target.et_now_stock = finder.<EditText>castView(view, R.id.et_now_stock, "field 'et_now_stock'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.<TextView>castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.img_goods, "field 'img_goods'");
    target.img_goods = finder.<RoundedImageView>castView(view, R.id.img_goods, "field 'img_goods'");
    // The back arrow is both stored as a field and wired to backClick, so the description names
    // both uses for the finder's error message.
    view = finder.findRequiredView(source, R.id.title_left_img, "field 'title_left_img' and method 'backClick'");
    target.title_left_img = (View) view;
    // The anonymous listener captures target, so the view keeps a reference to the activity
    // through it until the view itself is released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.<TextView>castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_now_stock, "field 'tv_now_stock'");
    target.tv_now_stock = finder.<TextView>castView(view, R.id.tv_now_stock, "field 'tv_now_stock'");
    view = finder.findRequiredView(source, R.id.tv_diff_stock, "field 'tv_diff_stock'");
    target.tv_diff_stock = finder.<TextView>castView(view, R.id.tv_diff_stock, "field 'tv_diff_stock'");
    view = finder.findRequiredView(source, R.id.tv_encodeId, "field 'tv_encodeId'");
    target.tv_encodeId = finder.<TextView>castView(view, R.id.tv_encodeId, "field 'tv_encodeId'");
    // The save button is only wired to saveClick and never stored, which is why unbind has no line
    // for it.
    view = finder.findRequiredView(source, R.id.btn_svae, "method 'saveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.et_now_stock = null;
    target.tv_price = null;
    target.img_goods = null;
    target.title_left_img = null;
    target.tv_name = null;
    target.tv_now_stock = null;
    target.tv_diff_stock = null;
    target.tv_encodeId = null;
  }
}
