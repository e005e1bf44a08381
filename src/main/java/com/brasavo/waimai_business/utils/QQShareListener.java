/*
 * Reports the outcome of a QQ share to the user. The Tencent UI listener shows a short toast for
 * cancel, error and completion, using the context passed at construction. The error details and
 * the response object are not shown.
 */
package com.brasavo.waimai_business.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShareListener implements IUiListener {
    private Context context;

    public QQShareListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel() {
        Toast.makeText(this.context,"您取消了QQ分享",Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onError(UiError uiError) {
        Toast.makeText(this.context,"QQ分享失败",Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onComplete(Object response) {
        Toast.makeText(this.context,"QQ分享成功",Toast.LENGTH_SHORT).show();
    }
}
