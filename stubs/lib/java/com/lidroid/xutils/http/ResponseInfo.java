// Stand-in for xUtils 2.x com.lidroid.xutils.http.ResponseInfo (library not served by any registry).
package com.lidroid.xutils.http;

/**
 * The answer of a successful request: its HTTP status and body.
 */
public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", result=" + result + "}";
    }
}
