// Stand-in for xUtils 2.x com.lidroid.xutils.http.HttpHandler (library not served by any registry).
package com.lidroid.xutils.http;

/**
 * Handle of a running request. After cancel() the request's callback is not called any more and
 * the connection, if open, is closed.
 */
public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile java.net.HttpURLConnection connection;

    public boolean cancel() {
        cancelled = true;
        java.net.HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Used by HttpUtils while the request runs. */
    void setConnection(java.net.HttpURLConnection connection) {
        this.connection = connection;
    }
}
