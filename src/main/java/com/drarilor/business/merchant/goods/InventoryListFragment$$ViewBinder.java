/*
 * Binds the inventory list fragment's pull-to-refresh list: bind finds the required lv_inventory
 * view, casts it to MyPullToRefreshView and stores it on the fragment, and unbind sets that field
 * back to null.
 */
package com.drarilor.business.merchant.goods;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class InventoryListFragment$$ViewBinder<T extends InventoryListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_inventory, "field 'lv_inventory'");
    target.lv_inventory = finder.<MyPullToRefreshView>castView(view, R.id.lv_inventory, "field 'lv_inventory'");
  }

  @Override
  public void unbind(T target) {
    target.lv_inventory = null;
  }
}
