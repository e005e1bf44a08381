/*
 * Binds the withdrawal activity's view fields to views found by resource id through ButterKnife's
 * Finder, and nulls them again on unbind. Each lookup uses findRequiredView, so every one of these
 * ids must exist in the inflated layout. Fields declared as plain View are assigned directly, and
 * the others go through castView to the field's declared type.
 */
package com.brasavo.waimai_business.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

/**
 * The type bound T is the withdrawal activity, so the binder can write its package-private view
 * fields directly.
 */
public class TransferMoneyActivity2$$ViewBinder<T extends TransferMoneyActivity2> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		 // A single View variable is reused for every lookup, and each result is stored in the
		 // target before the next id is searched.
		 View view;
        view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
        target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
        view = finder.findRequiredView(source, R.id.tv_choose_card, "field 'tv_choose_card'");
        target.tv_choose_card = finder.castView(view, R.id.tv_choose_card, "field 'tv_choose_card'");
        view = finder.findRequiredView(source, R.id.day_count, "field 'day_count'");
        target.day_count = finder.castView(view, R.id.day_count, "field 'day_count'");        
        view = finder.findRequiredView(source, R.id.select_time_b, "field 'select_time_b'");
        target.select_time_b = finder.castView(view, R.id.select_time_b, "field 'select_time_b'");
        view = finder.findRequiredView(source, R.id.select_time, "field 'select_time'");
        // select_time is declared as plain View on the activity, so no castView is needed here;
        // the same holds for bt_confirm_apply and cart_list.
        target.select_time = view;
        view = finder.findRequiredView(source, R.id.bt_confirm_apply, "field 'bt_confirm_apply'");
        target.bt_confirm_apply = view;
        view = finder.findRequiredView(source, R.id.account_balance_tv, "field 'account_balance_tv'");
        target.account_balance_tv = finder.castView(view, R.id.account_balance_tv, "field 'account_balance_tv'");
        view = finder.findRequiredView(source, R.id.bt_send, "field 'bt_send'");
        target.bt_send = finder.castView(view, R.id.bt_send, "field 'bt_send'"); 
        view = finder.findRequiredView(source, R.id.part_get_et, "field 'part_get_et'");
        target.part_get_et = finder.castView(view, R.id.part_get_et, "field 'part_get_et'");
        view = finder.findRequiredView(source, R.id.cart_list, "field 'cart_list'");
        target.cart_list = view;
        view = finder.findRequiredView(source, R.id.select_time_a, "field 'select_time_a'");
        target.select_time_a = finder.castView(view, R.id.select_time_a, "field 'select_time_a'");         
	}

	/**
	 * Nulls the same eleven fields that bind assigns, so the activity stops holding views from a
	 * layout that is being released.
	 */
	@Override
	public void unbind(T target) {
		 target.et_code = null;
	     target.tv_choose_card = null;
	     target.day_count = null;
	     target.select_time_b = null;
	     target.select_time = null;
	     target.bt_confirm_apply = null;
	     target.account_balance_tv = null; 
	     target.bt_send = null;
	     target.part_get_et = null;
	     target.cart_list = null;
	     target.select_time_a=null;
	}

}
