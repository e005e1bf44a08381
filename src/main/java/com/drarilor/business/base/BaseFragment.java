/*
 * Provides a base fragment that inflates its layout once and keeps the same root view when the
 * view is re-created. ButterKnife binding and initView run only on that first inflation.
 * Visibility changes reported through setUserVisibleHint become onVisible and onInvisible calls,
 * but only after initialization has set initBool, so subclasses get no callbacks before their
 * views exist. The title-bar setters search inside the cached root view and so require
 * onCreateView to have run.
 */
package com.drarilor.business.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Cached root view; once set, later onCreateView calls return it again instead of inflating a
     * new one.
     */
    protected View view;
    /**
     * Mirrors the latest user-visible hint so subclasses can check it at any time.
     */
    protected boolean isVisible;
    /**
     * Becomes true only after a real layout was inflated and initView ran, so a fragment with
     * layout id 0 never gets visibility callbacks.
     */
    protected boolean initBool = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            int viewId = getContentViewId();
            if (viewId != 0) {
                view = inflater.inflate(viewId, null);
                ButterKnife.bind(this, view);
                initView();
                initBool = true;
            } else {
                // With no layout id, an empty TextView is used as the root so onCreateView never
                // returns null; initView is not called in this branch.
                view = new TextView(getActivity());
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (view != null) {
            // Unbinding runs on every onDestroyView, although binding runs only on the first
            // onCreateView. Because view is not cleared here, the next onCreateView returns the
            // same instance without binding again.
            ButterKnife.unbind(view);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework may deliver the hint before the view exists. isVisible is recorded either
        // way, but the callbacks wait until initBool is true.
        if (getUserVisibleHint()) {
            isVisible = true;
            if (initBool) {
                onVisible();
            }
        } else {
            isVisible = false;
            if (initBool) {
                onInvisible();
            }
        }
    }

    /***
     * 获取界面布局id
     *
     * @return 界面id
     */
    public abstract int getContentViewId();

    /**
     * 初始化界面视图
     */
    public abstract void initView();

    /**
     * 页面显示状态时调用
     **/
    protected void onVisible() {
    }

    /**
     * 页面不显示状态时会调用
     **/
    protected void onInvisible() {
    }

    /**
     * 设置左边第一按钮的标题名称
     *
     * @param title
     */
    public void setLeftTxt(String title) {
        TextView tv = (TextView) view.findViewById(R.id.title_left_txt);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边第一按钮的图片
     *
     * @param res R.drawable
     */
    public void setLeftIco(int res) {
        ImageView iv = (ImageView) view.findViewById(R.id.title_left_img);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边第一按钮的点击事件
     *
     * @param OnClickListener 单击事件
     */
    public void setLeftListener(View.OnClickListener OnClickListener) {
        view.findViewById(R.id.title_left).setOnClickListener(OnClickListener);
    }

    /**
     * 设置最右边第一按钮的标题名称
     *
     * @param title
     */
    public TextView setRightTxt(String title) {
        TextView tv = (TextView) view.findViewById(R.id.title_right_txt);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
        return tv;
    }

    /**
     * 设置最右边第一按钮的图片
     *
     * @param res R.drawable
     */
    public void setRightIco(int res) {
        ImageView iv = (ImageView) view.findViewById(R.id.title_right_img);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边第一按钮的点击事件
     *
     * @param OnClickListener 单击事件
     */
    public void setRightListener(View.OnClickListener OnClickListener) {
        view.findViewById(R.id.title_right).setOnClickListener(OnClickListener);
    }

    /**
     * 设置右边第二个图标的点击事件
     *
     * @param OnClickListener 单击事件
     */
    public void setRightLeftImgListener(View.OnClickListener OnClickListener) {
        view.findViewById(R.id.title_right_left_img).setOnClickListener(OnClickListener);
    }

    /**
     * 设置中间标题
     *
     * @param title
     */
    public void setCenterTxt(String title) {
        ((TextView) view.findViewById(R.id.title_center_txt)).setText(title);
    }

    /**
     * 设置中间标题可点击
     *
     * @param OnClickListener 单击事件
     */
    public void setCenterTxt(View.OnClickListener OnClickListener) {
        view.findViewById(R.id.title_center_layout).setOnClickListener(OnClickListener);
    }

    /**
     * 设置titile中间 左边的图标
     *
     * @param res R.drawable
     */
    public void setCenterLeftImg(int res) {
        ImageView iv = (ImageView) view.findViewById(R.id.title_center_limg);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边第二个图标
     *
     * @param res R.drawable
     */
    public void setRightLeftIco(int res) {
        // Fills the icon whose click handler setRightLeftImgListener installs; both use the same
        // view id.
        ImageView iv = (ImageView) view.findViewById(R.id.title_right_left_img);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置titile中间 右边的图标
     *
     * @param res R.drawable
     */
    public void setCenterRightImg(int res) {
        ImageView iv = (ImageView) view.findViewById(R.id.title_center_rimg);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }
}
