// Stand-in for xUtils 2.x com.lidroid.xutils.http.client.HttpRequest (library not served by any registry).
package com.lidroid.xutils.http.client;

public class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
