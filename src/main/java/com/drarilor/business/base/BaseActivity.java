/*
 * Supplies a shared base for fragment-based screens: onCreate registers the activity with
 * ActivityManager, inflates the layout a subclass names through getContentViewId, binds
 * ButterKnife views and then calls initView, and onDestroy unbinds. The other methods fill a title
 * bar that the subclass layout must contain. They look up fixed view ids on the activity, so they
 * only work after the content view has been set. setLeftBack wires the left button to close the
 * screen through ActivityManager rather than by calling finish directly.
 */
package com.drarilor.business.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.WheelView.SystemBarTintManager;

public abstract class BaseActivity extends FragmentActivity {

    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens before any layout exists, so a subclass that returns 0 from
        // getContentViewId is still tracked.
        ActivityManager.addActivity(this);

        int viewid = getContentViewId();
        // A layout id of 0 skips inflation and binding, and the subclass must then set its own
        // content; initView still runs either way.
        if (viewid != 0) {
            rootView = View.inflate(this, viewid, null);
            setContentView(rootView);
            ButterKnife.bind(this);
        }

        // initView runs after binding, so fields injected by ButterKnife are already filled when
        // it starts.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This repeats the 0 check from onCreate to decide whether there is a binding to release,
        // so getContentViewId must return the same value for the whole life of the activity.
        int viewid = getContentViewId();
        if (viewid != 0) {
            ButterKnife.unbind(this);
        }
    }

    /**
     * 获取布局id
     *
     * @return 布局文件id
     */
    public abstract int getContentViewId();

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * On API 19 and above the window flag makes the status bar translucent so content draws behind
     * it. The tint manager then paints the status and navigation bars with the blue color
     * resource, and that step runs on every version.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        // set a custom tint color for the status bar
        tintManager.setStatusBarTintResource(R.color.blue_color);
    }

    /**
     * 设置左边第一按钮的标题名称
     *
     * @param title
     */
    public void setLeftTxt(String title) {
        // Like every title-bar setter below, this requires the current layout to contain the
        // title-bar ids; without them findViewById yields null before the cast and setText.
        TextView tv = (TextView) findViewById(R.id.title_left_txt);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边第一按钮的图片
     *
     * @param res R.drawable
     */
    public void setLeftIco(int res) {
        ImageView iv = (ImageView) findViewById(R.id.title_left_img);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边第一按钮的点击事件
     *
     * @param OnClickListener
     */
    public void setLeftListener(View.OnClickListener OnClickListener) {
        findViewById(R.id.title_left).setOnClickListener(OnClickListener);
    }

    /**
     * 默认返回
     */
    public void setLeftBack() {
        setLeftIco(R.drawable.back);
        // The outer instance is captured explicitly so the anonymous listener can hand it to
        // ActivityManager to be finished.
        final BaseActivity activity = this;
        setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.finishActivity(activity);
            }
        });
    }

    /**
     * 设置最右边第一按钮的标题名称
     *
     * @param title
     */
    public TextView setRightTxt(String title) {
        // Returns the label so callers can style or read it later.
        TextView tv = (TextView) findViewById(R.id.title_right_txt);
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
        ImageView iv = (ImageView) findViewById(R.id.title_right_img);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置最右边第一按钮的点击事件
     *
     * @param OnClickListener
     */
    public void setRightListener(View.OnClickListener OnClickListener) {
        findViewById(R.id.title_right).setOnClickListener(OnClickListener);
    }

    /**
     * 设置中间标题
     *
     * @param title
     */
    public void setCenterTxt(String title) {
        ((TextView) findViewById(R.id.title_center_txt)).setText(title);
    }

    /**
     * 设置中间标题可点击
     *
     * @param OnClickListener
     */
    public void setCenterTxt(View.OnClickListener OnClickListener) {
        findViewById(R.id.title_center_layout).setOnClickListener(OnClickListener);
    }

    /**
     * 设置titile中间 左边的图标
     *
     * @param res R.drawable
     */
    public void setCenterLeftImg(int res) {
        ImageView iv = (ImageView) findViewById(R.id.title_center_limg);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置titile中间 右边的图标
     *
     * @param res R.drawable
     */
    public void setCenterRightImg(int res) {
        ImageView iv = (ImageView) findViewById(R.id.title_center_rimg);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

}
