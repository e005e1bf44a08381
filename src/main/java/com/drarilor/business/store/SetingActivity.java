/*
 * Settings screen with four actions: logging out after a confirmation dialog, opening the about
 * page, checking for an app update, and clearing the image cache. initView labels the entries and
 * shows the installed version name beside the update entry. It also creates the loading dialog
 * that the update check receives. onClick dispatches on the clicked view id.
 */
package com.drarilor.business.store;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;

import com.drarilor.business.base.ActivityManager;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AboutOurActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.LoginActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JpushAliasUtil;
import com.brasavo.waimai_business.utils.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SetingActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.ver_update)
    EntryView ver_update;
    @Bind(R.id.set_exit)
    View set_exit;
    @Bind(R.id.clear_cache)
    EntryView clear_cache;
    @Bind(R.id.about)
    EntryView about;
    /**
     * Created once in initView and passed to a new UpdateManager on every update check.
     */
    Dialog dialog = null;

    @Override
    public int getContentViewId() {
        return R.layout.activity_seting;
    }

    @Override
    public void initView() {
        setTranslucentStatus();
        setLeftBack();
        setLeftTxt("我的");
        setCenterTxt("设置");

        ver_update.setInfo("版本更新");
        ver_update.setHint(AboutOurActivity.getLocalVersionName(SetingActivity.this));
        about.setInfo("关于我们");

        clear_cache.setInfo("清理缓存");
        dialog = DialogUtil.createLoadingDialog(this, "请稍后");
        set_exit.setOnClickListener(this);
        about.setOnClickListener(this);
        ver_update.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_exit:
                PublicDialogUitl.showDialog(this, "温馨提示", "您确定要退出吗？", "取消",
                        "确定", new PublicDialogUitl.PublicDialogListener() {

                            @Override
                            public void DialogOption(boolean flag) {
                                // A false flag does nothing, so the session stays as it was.
                                if (flag) {
                                    // Clears the in-memory user and the session, opens the login
                                    // screen, resets the push alias, and then finishes every
                                    // activity held by the activity manager.
                                    App.user = null;
                                    App.logout();
                                    Intent intent = new Intent(SetingActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    /**清空别名*/
                                    JpushAliasUtil jpushAliasUtil = new JpushAliasUtil(SetingActivity.this);
                                    jpushAliasUtil.setAlias("");

                                    ActivityManager.finishAllActivity();
                                }

                            }
                        });
                break;
            case R.id.about:
                Intent intent = new Intent(this, AboutOurActivity.class);
                startActivity(intent);
                break;
            case R.id.ver_update:
                UpdateManager updateManager = new UpdateManager(this);
                updateManager.update(dialog);
                updateManager.setmListener(new UpdateManager.onUpdateListener() {
                    @Override
                    public void onUpdate() {
                        // Reads the shared App.isUpdate flag, which this class never sets, so the
                        // message depends on the state UpdateManager leaves behind.
                        if (!App.isUpdate) {
                            ToastUtil.show(SetingActivity.this, "当前版本为最新版本！", true);
                        }
                    }
                });
                break;
            case R.id.clear_cache:
                // Clears both the memory cache and the disk cache of the shared ImageLoader
                // instance before the confirmation toast is shown through showDebug.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                ToastUtil.showDebug(this, "清理成功");
                break;
        }
    }
}
