// Stand-in for xUtils 2.x com.lidroid.xutils.http.callback.RequestCallBack (library not served by any registry).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of HttpUtils.send on the main thread.
 */
public abstract class RequestCallBack<T> {
    public RequestCallBack() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
