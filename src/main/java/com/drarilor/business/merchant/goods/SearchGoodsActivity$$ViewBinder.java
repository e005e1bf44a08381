/*
 * Connects the product search screen's views and buttons to its activity. bind looks up four
 * required views by id, casts them and stores them on the target. It also wires the clear icon to
 * searchGoodsDeleteClick and the cancle view to backClick through debouncing click listeners.
 * unbind nulls the four stored fields; the cancle view is only wired and never stored, so it has
 * no field to clear.
 */
package com.drarilor.business.merchant.goods;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class SearchGoodsActivity$$ViewBinder<T extends SearchGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lv_main'");
    target.lv_main = finder.<MyPullToRefreshView>castView(view, R.id.lv_main, "field 'lv_main'");
    // The clear icon both fills the search_goods_delete field and receives a click handler, which
    // is why the description names both.
    view = finder.findRequiredView(source, R.id.search_goods_delete, "field 'search_goods_delete' and method 'searchGoodsDeleteClick'");
    target.search_goods_delete = finder.<ImageView>castView(view, R.id.search_goods_delete, "field 'search_goods_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchGoodsDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.instructions, "field 'instructions'");
    target.instructions = finder.<ImageView>castView(view, R.id.instructions, "field 'instructions'");
    view = finder.findRequiredView(source, R.id.search_goods_et, "field 'search_goods_et'");
    target.search_goods_et = finder.<EditText>castView(view, R.id.search_goods_et, "field 'search_goods_et'");
    view = finder.findRequiredView(source, R.id.cancle, "method 'backClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.lv_main = null;
    target.search_goods_delete = null;
    target.instructions = null;
    target.search_goods_et = null;
  }
}
