package com.drarilor.business.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.brasavo.waimai_business.widget.RoundedImageView;

@SuppressWarnings("unused")
public class StoreFragment2$$ViewBinder<T extends com.drarilor.business.store.StoreFragment2> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fsn_userimg_layout, "field 'fsn_userimg_layout'");
        target.fsn_userimg_layout = view;
        view = finder.findRequiredView(source, R.id.fsn_yuer, "field 'fsn_yuer'");
        target.fsn_yuer = finder.castView(view, R.id.fsn_yuer, "field 'fsn_yuer'");
        view = finder.findRequiredView(source, R.id.root, "field 'root'");
        target.root = finder.castView(view, R.id.root, "field 'root'");
        view = finder.findRequiredView(source, R.id.fsn_yue, "field 'fsn_yue'");
        target.fsn_yue = finder.castView(view, R.id.fsn_yue, "field 'fsn_yue'");
        view = finder.findRequiredView(source, R.id.fsn_day_layout, "field 'fsn_day_layout'");
        target.fsn_day_layout = view;
        view = finder.findRequiredView(source, R.id.title_right_left_rv, "field 'rv_news'");
        target.rv_news = finder.castView(view, R.id.title_right_left_rv, "field 'rv_news'");
        view = finder.findRequiredView(source, R.id.fsn_yuer_layout, "field 'fsn_yuer_layout'");
        target.fsn_yuer_layout = view;
        view = finder.findRequiredView(source, R.id.fsn_yue_layout, "field 'fsn_yue_layout'");
        target.fsn_yue_layout = view;
        view = finder.findRequiredView(source, R.id.fsn_day, "field 'fsn_day'");
        target.fsn_day = finder.castView(view, R.id.fsn_day, "field 'fsn_day'");
        view = finder.findRequiredView(source, R.id.red_dot, "field 'red_dot'");
        target.red_dot = finder.castView(view, R.id.red_dot, "field 'red_dot'");
        view = finder.findRequiredView(source, R.id.fsn_shao_layout, "field 'fsn_shao_layout'");
        target.fsn_shao_layout = view;
        view = finder.findRequiredView(source, R.id.income_select_tv, "field 'tv_select' and method 'onSelectListener'");
        target.tv_select = finder.castView(view, R.id.income_select_tv, "field 'tv_select'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectListener(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lv_today_account, "field 'lv_today_account'");
        target.lv_today_account = finder.castView(view, R.id.lv_today_account, "field 'lv_today_account'");
        view = finder.findRequiredView(source, R.id.fsn_userimg, "field 'fsn_userimg'");
        target.fsn_userimg = finder.castView(view, R.id.fsn_userimg, "field 'fsn_userimg'");
    }

    @Override
    public void unbind(T target) {
        target.fsn_userimg_layout = null;
        target.fsn_yuer = null;
        target.root = null;
        target.fsn_yue = null;
        target.fsn_day_layout = null;
        target.rv_news = null;
        target.fsn_yuer_layout = null;
        target.fsn_yue_layout = null;
        target.fsn_day = null;
        target.red_dot = null;
        target.fsn_shao_layout = null;
        target.tv_select = null;
        target.lv_today_account = null;
        target.fsn_userimg = null;
    }
}
