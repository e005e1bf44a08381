/*
 * Copies eleven views from the inflated layout into the matching fields of a ShopCartActivity2 and
 * clears them again. bind looks up each view by id through the ButterKnife Finder; fields declared
 * with a concrete widget type go through castView, and plain View fields take the result as is.
 * unbind sets the same eleven fields back to null, so the two methods must list the same fields.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

/**
 * The type bound T lets bind and unbind write package-visible fields of ShopCartActivity2 or a
 * subclass.
 */
public class ShopCartActivity2$$ViewBinder<T extends ShopCartActivity2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each value is stored in its field before the next
        // lookup overwrites it.
        View view;
        // findRequiredView fails with the quoted description in its message when the id is absent,
        // so every one of these views must exist in the layout.
        view = finder.findRequiredView(source, R.id.car_topbar, "field 'car_topbar'");
        target.car_topbar = view;
        view = finder.findRequiredView(source, R.id.anilayout, "field 'anilayout'");
        target.anilayout = finder.castView(view, R.id.anilayout, "field 'anilayout'");
        // The description names the field cart_count, not the id shopcart_allcount, so an error
        // points at the Java field.
        view = finder.findRequiredView(source, R.id.shopcart_allcount, "field 'cart_count'");
        target.cart_count = finder.castView(view, R.id.shopcart_allcount, "field 'cart_count'");
        view = finder.findRequiredView(source, R.id.all_select_img, "field 'selectImg'");
        target.selectImg = finder.castView(view, R.id.all_select_img, "field 'selectImg'");
        view = finder.findRequiredView(source, R.id.errorTxt, "field 'errorTxt'");
        target.errorTxt = finder.castView(view, R.id.errorTxt, "field 'errorTxt'");
        view = finder.findRequiredView(source, R.id.shopcart_allprice, "field 'cart_price'");
        target.cart_price = finder.castView(view, R.id.shopcart_allprice, "field 'cart_price'");
        view = finder.findRequiredView(source, R.id.h_line, "field 'h_line'");
        target.h_line = view;
        view = finder.findRequiredView(source, R.id.all_items_btn, "field 'all_items_btn'");
        target.all_items_btn = view;
        view = finder.findRequiredView(source, R.id.supply_cartlist, "field 'listview'");
        target.listview = finder.castView(view, R.id.supply_cartlist, "field 'listview'");
        view = finder.findRequiredView(source, R.id.clear_items_btn, "field 'clear_items_btn'");
        target.clear_items_btn = view;
        view = finder.findRequiredView(source, R.id.as_shop_cart, "field 'as_shop_cart'");
        target.as_shop_cart = view;
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind set, in the same order.
        target.car_topbar = null;
        target.anilayout = null;
        target.cart_count = null;
        target.selectImg = null;
        target.errorTxt = null;
        target.cart_price = null;
        target.h_line = null;
        target.all_items_btn = null;
        target.listview = null;
        target.clear_items_btn = null;
        target.as_shop_cart = null;
    }
}
