/*
 * Copies view references from an inflated layout into the fields of a StoreShopActivity, and later
 * clears them, through ButterKnife's ViewBinder contract. bind looks up each view by resource id
 * through the Finder and casts only the four fields typed as TextView or RoundedImageView. unbind
 * nulls the same seventeen fields so that the activity no longer holds its views.
 */
package com.drarilor.business.store;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.RoundedImageView;

public class StoreShopActivity$$ViewBinder<T extends com.drarilor.business.store.StoreShopActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so each of these ids must exist in
   * the layout. The quoted text names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field ll_pos_motion_buy receives the view with id ll_entry, and ll_entry further down
    // receives id ll_pos_motion_buy; both match the @Bind annotations on those fields in the
    // activity.
    view = finder.findRequiredView(source, R.id.ll_entry, "field 'll_pos_motion_buy'");
    target.ll_pos_motion_buy = view;
    view = finder.findRequiredView(source, R.id.ll_vip, "field 'll_vip'");
    target.ll_vip = view;
    view = finder.findRequiredView(source, R.id.title_left_img, "field 'title_left_img'");
    target.title_left_img = view;
    view = finder.findRequiredView(source, R.id.ll_deivce, "field 'll_deivce'");
    target.ll_deivce = view;
    view = finder.findRequiredView(source, R.id.ll_linkstore_layout, "field 'll_linkstore_layout'");
    target.ll_linkstore_layout = view;
    view = finder.findRequiredView(source, R.id.store_code, "field 'store_code'");
    target.store_code = view;
    view = finder.findRequiredView(source, R.id.ll_pos_motion_buy, "field 'll_entry'");
    target.ll_entry = view;
    view = finder.findRequiredView(source, R.id.ll_more, "field 'll_more'");
    target.ll_more = view;
    view = finder.findRequiredView(source, R.id.bf_shopname, "field 'bf_shopname'");
    // castView converts the found View to the field's declared type, while the plain View fields
    // take the lookup result directly.
    target.bf_shopname = finder.<TextView>castView(view, R.id.bf_shopname, "field 'bf_shopname'");
    view = finder.findRequiredView(source, R.id.isOpen, "field 'isOpen'");
    target.isOpen = finder.<TextView>castView(view, R.id.isOpen, "field 'isOpen'");
    view = finder.findRequiredView(source, R.id.operating_status, "field 'operating_status'");
    target.operating_status = view;
    view = finder.findRequiredView(source, R.id.announcement_setting, "field 'announcement_setting'");
    target.announcement_setting = view;
    view = finder.findRequiredView(source, R.id.ass_changeshop, "field 'ass_changeshop'");
    target.ass_changeshop = view;
    view = finder.findRequiredView(source, R.id.ll_linkstore, "field 'll_linkstore'");
    target.ll_linkstore = view;
    view = finder.findRequiredView(source, R.id.fsn_userimg, "field 'fsn_userimg'");
    target.fsn_userimg = finder.<RoundedImageView>castView(view, R.id.fsn_userimg, "field 'fsn_userimg'");
    view = finder.findRequiredView(source, R.id.tv_deivce, "field 'tv_deivce'");
    target.tv_deivce = finder.<TextView>castView(view, R.id.tv_deivce, "field 'tv_deivce'");
    view = finder.findRequiredView(source, R.id.bf_shoptype, "field 'bf_shoptype'");
    target.bf_shoptype = finder.<TextView>castView(view, R.id.bf_shoptype, "field 'bf_shoptype'");
  }

  /**
   * Sets each field bound above back to null, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.ll_pos_motion_buy = null;
    target.ll_vip = null;
    target.title_left_img = null;
    target.ll_deivce = null;
    target.ll_linkstore_layout = null;
    target.store_code = null;
    target.ll_entry = null;
    target.ll_more = null;
    target.bf_shopname = null;
    target.isOpen = null;
    target.operating_status = null;
    target.announcement_setting = null;
    target.ass_changeshop = null;
    target.ll_linkstore = null;
    target.fsn_userimg = null;
    target.tv_deivce = null;
    target.bf_shoptype = null;
  }
}
