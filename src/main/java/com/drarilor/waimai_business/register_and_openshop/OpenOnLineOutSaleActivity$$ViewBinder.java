/*
 * Wires the five widgets of the online-takeaway opening screen into the activity's fields and
 * clears them again. bind looks up each view by id through the ButterKnife finder and casts it to
 * the field's type; unbind nulls the same five fields so the activity no longer holds them. bind
 * must run before the activity reads any of these fields.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class OpenOnLineOutSaleActivity$$ViewBinder<T extends OpenOnLineOutSaleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the layout, and the quoted field name
        // is what appears in that error and in any failed cast.
        view = finder.findRequiredView(source, R.id.open_onLine_shop_sure_bu, "field 'open_onLine_shop_sure_bu'");
        target.open_onLine_shop_sure_bu = finder.castView(view, R.id.open_onLine_shop_sure_bu, "field 'open_onLine_shop_sure_bu'");
        view = finder.findRequiredView(source, R.id.open_onLine_shop_select_city_tv, "field 'open_onLine_shop_select_city_tv'");
        target.open_onLine_shop_select_city_tv = finder.castView(view, R.id.open_onLine_shop_select_city_tv, "field 'open_onLine_shop_select_city_tv'");
        view = finder.findRequiredView(source, R.id.open_onLine_shop_phone_et, "field 'open_onLine_shop_phone_et'");
        target.open_onLine_shop_phone_et = finder.castView(view, R.id.open_onLine_shop_phone_et, "field 'open_onLine_shop_phone_et'");
        view = finder.findRequiredView(source, R.id.open_onLine_shop_address_tv, "field 'open_onLine_shop_address_tv'");
        target.open_onLine_shop_address_tv = finder.castView(view, R.id.open_onLine_shop_address_tv, "field 'open_onLine_shop_address_tv'");
        view = finder.findRequiredView(source, R.id.open_onLine_shop_name_et, "field 'open_onLine_shop_name_et'");
        target.open_onLine_shop_name_et = finder.castView(view, R.id.open_onLine_shop_name_et, "field 'open_onLine_shop_name_et'");
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is reset here, so a new bound field needs a matching line
        // in both methods.
        target.open_onLine_shop_sure_bu = null;
        target.open_onLine_shop_select_city_tv = null;
        target.open_onLine_shop_phone_et = null;
        target.open_onLine_shop_address_tv = null;
        target.open_onLine_shop_name_et = null;
    }
}
