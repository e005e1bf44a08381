/*
 * Binds the view fields of the goods add and edit screen to the views in its layout, and clears
 * them again. bind looks up each id with findRequiredView, so a missing id makes the finder fail
 * instead of leaving a field null. It then casts the found view to the field's declared type.
 * unbind nulls the same sixteen fields that bind set, so the target no longer holds its views
 * after unbinding.
 */
package com.drarilor.business.merchant.goods;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

/**
 * T is any subtype of the activity, so one binder serves subclasses too. The fields it writes must
 * not be private, because this class assigns them directly from the same package.
 */
public class AddOrEditGoodsActivity$$ViewBinder<T extends AddOrEditGoodsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the finder searches for each id. The quoted text with every lookup
     * names the field for the finder's failure reporting.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // Scratch reference reused by every lookup. It is overwritten before each cast, so no
      // pairing of lookup and field depends on an earlier one.
      View view;
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_sale_price, "field 'add_or_edit_goods_sale_price'");
      target.add_or_edit_goods_sale_price = finder.castView(view, R.id.add_or_edit_goods_sale_price, "field 'add_or_edit_goods_sale_price'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_name, "field 'add_or_edit_goods_name'");
      target.add_or_edit_goods_name = finder.castView(view, R.id.add_or_edit_goods_name, "field 'add_or_edit_goods_name'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_into_price, "field 'add_or_edit_goods_into_price'");
      target.add_or_edit_goods_into_price = finder.castView(view, R.id.add_or_edit_goods_into_price, "field 'add_or_edit_goods_into_price'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_new_count, "field 'add_or_edit_goods_new_count'");
      target.add_or_edit_goods_new_count = finder.castView(view, R.id.add_or_edit_goods_new_count, "field 'add_or_edit_goods_new_count'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_type, "field 'add_or_edit_goods_type'");
      target.add_or_edit_goods_type = finder.castView(view, R.id.add_or_edit_goods_type, "field 'add_or_edit_goods_type'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_save, "field 'add_or_edit_goods_save'");
      target.add_or_edit_goods_save = finder.castView(view, R.id.add_or_edit_goods_save, "field 'add_or_edit_goods_save'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_num, "field 'add_or_edit_goods_num'");
      target.add_or_edit_goods_num = finder.castView(view, R.id.add_or_edit_goods_num, "field 'add_or_edit_goods_num'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_upOrDown, "field 'add_or_edit_goods_upOrDown'");
      target.add_or_edit_goods_upOrDown = finder.castView(view, R.id.add_or_edit_goods_upOrDown, "field 'add_or_edit_goods_upOrDown'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_count_ll, "field 'add_or_edit_goods_count_ll'");
      target.add_or_edit_goods_count_ll = finder.castView(view, R.id.add_or_edit_goods_count_ll, "field 'add_or_edit_goods_count_ll'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_num_ll, "field 'add_or_edit_goods_num_ll'");
      target.add_or_edit_goods_num_ll = finder.castView(view, R.id.add_or_edit_goods_num_ll, "field 'add_or_edit_goods_num_ll'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_parent, "field 'add_or_edit_goods_parent'");
      target.add_or_edit_goods_parent = finder.castView(view, R.id.add_or_edit_goods_parent, "field 'add_or_edit_goods_parent'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_iv, "field 'add_or_edit_goods_iv'");
      target.add_or_edit_goods_iv = finder.castView(view, R.id.add_or_edit_goods_iv, "field 'add_or_edit_goods_iv'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_onOrOutLine, "field 'add_or_edit_goods_onOrOutLine'");
      target.add_or_edit_goods_onOrOutLine = finder.castView(view, R.id.add_or_edit_goods_onOrOutLine, "field 'add_or_edit_goods_onOrOutLine'");
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_subscribe, "field 'add_or_edit_goods_subscribe'");
      target.add_or_edit_goods_subscribe = finder.castView(view, R.id.add_or_edit_goods_subscribe, "field 'add_or_edit_goods_subscribe'");
      // back_view is declared as a plain View, so the found view is assigned without castView.
      view = finder.findRequiredView(source, R.id.back_view, "field 'back_view'");
      target.back_view = view;
      view = finder.findRequiredView(source, R.id.add_or_edit_goods_count, "field 'add_or_edit_goods_count'");
      target.add_or_edit_goods_count = finder.castView(view, R.id.add_or_edit_goods_count, "field 'add_or_edit_goods_count'");
    }

    /**
     * Nulls exactly the fields set in bind. A field added to bind needs a matching line here, or
     * the target keeps a reference to it after unbinding.
     */
    @Override public void unbind(T target) {
      target.add_or_edit_goods_sale_price = null;
      target.add_or_edit_goods_name = null;
      target.add_or_edit_goods_into_price = null;
      target.add_or_edit_goods_new_count = null;
      target.add_or_edit_goods_type = null;
      target.add_or_edit_goods_save = null;
      target.add_or_edit_goods_num = null;
      target.add_or_edit_goods_upOrDown = null;
      target.add_or_edit_goods_count_ll = null;
      target.add_or_edit_goods_num_ll = null;
      target.add_or_edit_goods_parent = null;
      target.add_or_edit_goods_iv = null;
      target.add_or_edit_goods_onOrOutLine = null;
      target.add_or_edit_goods_subscribe = null;
      target.back_view = null;
      target.add_or_edit_goods_count = null;
    }
  }
