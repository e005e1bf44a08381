/*
 * Binds the map view and the pull-to-refresh view of SelectAddressActivity by id through
 * ButterKnife and nulls both fields on unbind. Both lookups are required, so a missing id fails
 * the bind.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class SelectAddressActivity$$ViewBinder<T extends SelectAddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id, then cast to MapView or MyPullToRefreshView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_address_mapView, "field 'select_address_mapView'");
    target.select_address_mapView = (MapView) finder.castView(view, R.id.select_address_mapView, "field 'select_address_mapView'");
    view = finder.findRequiredView(source, R.id.select_address_mptrv, "field 'select_address_mptrv'");
    target.select_address_mptrv = (MyPullToRefreshView) finder.castView(view, R.id.select_address_mptrv, "field 'select_address_mptrv'");
  }

  @Override public void unbind(T target) {
    target.select_address_mapView = null;
    target.select_address_mptrv = null;
  }
}
