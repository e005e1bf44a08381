/*
 * Wires the views of a WebViewActivity layout into the activity's fields and clears them again.
 * bind looks up each id in source through the Finder, whose required lookup fails when a view is
 * missing, and casts the view to the field's type. unbind sets the same five fields back to null,
 * so any later code that reads them must check for null.
 */
package com.drarilor.business.store;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrsv_main, "field 'ptrsv_main'");
    target.ptrsv_main = finder.castView(view, R.id.ptrsv_main, "field 'ptrsv_main'");
    view = finder.findRequiredView(source, R.id.wv_main, "field 'wv_main'");
    target.wv_main = finder.castView(view, R.id.wv_main, "field 'wv_main'");
    view = finder.findRequiredView(source, R.id.tv_bg, "field 'tv_bg'");
    target.tv_bg = finder.castView(view, R.id.tv_bg, "field 'tv_bg'");
    view = finder.findRequiredView(source, R.id.pb_update, "field 'pb_update'");
    target.pb_update = finder.castView(view, R.id.pb_update, "field 'pb_update'");
    // The main field is declared as a plain View, so it takes the found view without a cast.
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = view;
  }

  @Override public void unbind(T target) {
    target.ptrsv_main = null;
    target.wv_main = null;
    target.tv_bg = null;
    target.pb_update = null;
    target.main = null;
  }
}
