/*
 * Copies the nine view references a ButterKnife bind needs into a SupplyOrderAdapter.ViewHolder,
 * and clears them again on unbind. bind looks up each id in the source view and casts it to the
 * holder field's declared type. ButterKnife fails with the quoted field name if a required view is
 * missing or has another type.
 */
package com.drarilor.business.supply;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class SupplyOrderAdapter$ViewHolder$$ViewBinder<T extends SupplyOrderAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup reuses the local view. The quoted string only goes into the error message
        // when the id is absent from the inflated layout.
        view = (View) finder.findRequiredView(source, R.id.order_state, "field 'order_state'");
        target.order_state = (TextView) finder.castView(view, R.id.order_state, "field 'order_state'");
        view = (View) finder.findRequiredView(source, R.id.btn2, "field 'btn2'");
        target.btn2 = (TextView) finder.castView(view, R.id.btn2, "field 'btn2'");
        view = (View) finder.findRequiredView(source, R.id.all_layout, "field 'all_layout'");
        // all_layout is declared as a plain View in the holder, so this one needs no cast step.
        target.all_layout = view;
        view = (View) finder.findRequiredView(source, R.id.items_view, "field 'items_view'");
        target.items_view = (LinearLayout) finder.castView(view, R.id.items_view, "field 'items_view'");
        view = (View) finder.findRequiredView(source, R.id.down_time, "field 'down_time'");
        target.down_time = (TextView) finder.castView(view, R.id.down_time, "field 'down_time'");
        view = (View) finder.findRequiredView(source, R.id.order_id, "field 'order_id'");
        target.order_id = (TextView) finder.castView(view, R.id.order_id, "field 'order_id'");
        view = (View) finder.findRequiredView(source, R.id.btn1, "field 'btn1'");
        target.btn1 = (TextView) finder.castView(view, R.id.btn1, "field 'btn1'");
        view = (View) finder.findRequiredView(source, R.id.btn3, "field 'btn3'");
        target.btn3 = (TextView) finder.castView(view, R.id.btn3, "field 'btn3'");
        view = (View) finder.findRequiredView(source, R.id.supply_name, "field 'supply_name'");
        target.supply_name = (TextView) finder.castView(view, R.id.supply_name, "field 'supply_name'");
    }

    @Override
    public void unbind(T target) {
        // Unbind nulls the same nine fields so the holder stops referencing the row's views. The
        // order of clearing does not matter.
        target.order_state = null;
        target.btn2 = null;
        target.all_layout = null;
        target.items_view = null;
        target.down_time = null;
        target.order_id = null;
        target.btn1 = null;
        target.btn3 = null;
        target.supply_name = null;
    }
}
