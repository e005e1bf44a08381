/*
 * Copies the view with id lv_news from the inflated layout into the activity's lv_news field on
 * bind, failing if that view is missing, and sets the field back to null on unbind.
 */
package com.drarilor.business.store;

import android.view.View;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;

public class NewsActivity$$ViewBinder<T extends com.drarilor.business.store.NewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_news, "field 'lv_news'");
    target.lv_news = finder.<MyPullToRefreshView>castView(view, R.id.lv_news, "field 'lv_news'");
  }

  @Override public void unbind(T target) {
    target.lv_news = null;
  }
}
