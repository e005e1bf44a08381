/*
 * Binds the four view fields of AddressActivity to views found by id in the given source, and
 * clears them again on unbind. Because each lookup uses findRequiredView, a layout missing any of
 * these ids fails during bind. Only edit_key is cast to EditText; the other three stay plain View.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class AddressActivity$$ViewBinder<T extends AddressActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_key, "field 'edit_key'");
        target.edit_key = (EditText) finder.castView(view, R.id.edit_key, "field 'edit_key'");
        view = finder.findRequiredView(source, R.id.back, "field 'back'");
        target.back = view;
        view = finder.findRequiredView(source, R.id.search_layout_txt, "field 'search_layout_txt'");
        target.search_layout_txt = view;
        view = finder.findRequiredView(source, R.id.ll_search_x, "field 'll_search_x'");
        target.ll_search_x = view;
    }

    /**
     * unbind nulls exactly the fields that bind set, so the activity holds no view references
     * after it.
     */
    @Override
    public void unbind(T target) {
        target.edit_key = null;
        target.back = null;
        target.search_layout_txt = null;
        target.ll_search_x = null;
    }
}
