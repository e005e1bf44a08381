// Stand-in for xUtils 2.x com.lidroid.xutils.HttpUtils (library not served by any registry).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpSender;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * A small HTTP client: each request runs over java.net.HttpURLConnection on a background thread,
 * and its callback is posted to the main looper. Responses are not cached, so the cache expiry
 * setting is only kept.
 */
public class HttpUtils {
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private long currentHttpCacheExpiry;
    private int soTimeout = DEFAULT_TIMEOUT;

    public HttpUtils() {
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    /** Read timeout of the connection, in milliseconds. */
    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
            RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>();
        HttpSender.start(method, url, params, callBack, handler, DEFAULT_TIMEOUT, soTimeout,
                new Handler(Looper.getMainLooper()));
        return handler;
    }
}
