/*
 * Looks up the invite-code, password and shop-name EditTexts and the submit Button of
 * BussinessRegisterNextActivity by resource id and assigns them to the activity's package-visible
 * fields. ButterKnife calls bind with the view tree to search, and the activity may only use these
 * fields after it; unbind later releases the same four fields.
 */
package com.drarilor.waimai_business.register_and_openshop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public class BussinessRegisterNextActivity$$ViewBinder<T extends BussinessRegisterNextActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source,
                R.id.bussiness_register_interview_num,
                "field 'bussiness_register_interview_num'");
        target.bussiness_register_interview_num = (EditText) finder.castView(view,
                R.id.bussiness_register_interview_num,
                "field 'bussiness_register_interview_num'");
        view = (View) finder.findRequiredView(source,
                R.id.bussiness_register_login_pass_et,
                "field 'bussiness_register_login_pass_et'");
        target.bussiness_register_login_pass_et = (EditText) finder.castView(view,
                R.id.bussiness_register_login_pass_et,
                "field 'bussiness_register_login_pass_et'");
        view = (View) finder.findRequiredView(source,
                R.id.bussiness_register_shop_name_et,
                "field 'bussiness_register_shop_name_et'");
        target.bussiness_register_shop_name_et = (EditText) finder.castView(view,
                R.id.bussiness_register_shop_name_et,
                "field 'bussiness_register_shop_name_et'");
        view = (View) finder.findRequiredView(source,
                R.id.bussiness_register_sure_register_bu,
                "field 'bussiness_register_sure_register_bu'");
        target.bussiness_register_sure_register_bu = (Button) finder.castView(view,
                R.id.bussiness_register_sure_register_bu,
                "field 'bussiness_register_sure_register_bu'");
    }

    @Override
    public void unbind(T target) {
        target.bussiness_register_interview_num = null;
        target.bussiness_register_login_pass_et = null;
        target.bussiness_register_shop_name_et = null;
        target.bussiness_register_sure_register_bu = null;
    }
}
