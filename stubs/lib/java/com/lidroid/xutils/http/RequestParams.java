// Stand-in for xUtils 2.x com.lidroid.xutils.http.RequestParams (library not served by any registry).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query-string parameters (appended to the URL) and body parameters (sent as a UTF-8
 * application/x-www-form-urlencoded body with POST; a GET sends no body), each kept in the order
 * added.
 */
public class RequestParams {
    private final List<String[]> queryStringParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public RequestParams() {
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    /**
     * A body parameter added again under the same name replaces the earlier value (BaseClient
     * re-adds "sessionkey" after fetching a fresh key).
     */
    public void addBodyParameter(String name, String value) {
        for (String[] p : bodyParams) {
            if (p[0].equals(name)) {
                p[1] = value;
                return;
            }
        }
        bodyParams.add(new String[]{name, value});
    }

    /** The query parameters encoded as name=value&amp;..., empty when there are none. */
    String encodedQueryString() {
        return encode(queryStringParams);
    }

    /** The body parameters encoded as name=value&amp;..., or null when there are none. */
    String encodedBody() {
        return bodyParams.isEmpty() ? null : encode(bodyParams);
    }

    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8"));
                sb.append('=');
                sb.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
