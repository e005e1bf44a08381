/*
 * Fills PublicWebViewActivity's bound fields: bind looks up each view by id in the source and
 * casts it to the field's type, and unbind sets both fields back to null.
 */
package com.brasavo.waimai_business.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class PublicWebViewActivity$$ViewBinder<T extends PublicWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with this field description if the layout has no view with that id.
    view = finder.findRequiredView(source, R.id.public_webview, "field 'public_webview'");
    target.public_webview = finder.castView(view, R.id.public_webview, "field 'public_webview'");
    view = finder.findRequiredView(source, R.id.public_progressbar, "field 'public_progressbar'");
    target.public_progressbar = finder.castView(view, R.id.public_progressbar, "field 'public_progressbar'");
  }

  @Override
  public void unbind(T target) {
    target.public_webview = null;
    target.public_progressbar = null;
  }
}
