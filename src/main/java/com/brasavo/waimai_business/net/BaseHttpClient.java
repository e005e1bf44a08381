/*
 * Wraps HTTP access to one fixed server base address. Asynchronous GET and POST calls go through
 * one shared AsyncHttpClient. get(String) and GetParamJOSN instead block the calling thread, build
 * a fresh DefaultHttpClient each time and read the body as text through getresponse. Callers pass
 * relative paths, which are appended to the base address. Some overloads first check connectivity
 * through NetUtils when given a non-null Context and skip the request when offline, either
 * silently or after a short toast; the rest always send.
 */
package com.brasavo.waimai_business.net;

import android.content.Context;
import android.widget.Toast;

import com.brasavo.waimai_business.utils.NetUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class BaseHttpClient {
    /**
     * Shared by every asynchronous call in the class; the static block gives it its pool and a
     * 50,000 ms timeout when the class is first used.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static ThreadPoolExecutor cacheThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(5);
    static {
        // A fixed pool of five threads, so at most five requests run at once and further ones wait
        // in the pool's queue.
        client.setThreadPool(cacheThreadPool);
        client.setTimeout(50000);
    }

    /**
     * 得到获取图片地址
     *
     * @param type    图片类型
     * @param picName 图片名称
     */
    public static String getPic(int type, String picName) {
        // picName is appended as is, without URL encoding, so it must already be safe in a query
        // string; type 2 with picName a.jpg ends the address in ?type=2&picName=a.jpg.
        return "http://api.merchant.example/" + "fileController/downLoadPic?type=" + type + "&picName=" + picName;
    }


    /**
     * Blocking GET to a full URL. It returns the body text, or null when executing throws, because
     * result keeps its null start value. It must not run on the Android main thread, where network
     * calls are rejected.
     */
    public static String get(String url) {
        HttpGet httpGet = new HttpGet(url);
        String result = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            result = getresponse(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases this per-call client's connections whether the request worked or threw.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Reads the whole entity line by line and joins the lines with no separator, so a body of
     * "a\nb" becomes "ab". It returns null only for a null response and an empty string when
     * reading fails.
     */
    public static String getresponse(HttpResponse response) {
        if (response == null) {
            return null;
        }
        HttpEntity httpEntity = response.getEntity();
        String result = "";
        try {
            InputStream inputStream = httpEntity.getContent();
            // With no charset given, InputStreamReader decodes with the platform default, which is
            // UTF-8 on Android.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * The offline check needs a non-null Context, so a null Context always sends. When offline
     * nothing is sent and responseHandler is never called, so the caller gets no callback at all.
     */
    public static void get(Context mContext, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        //没有网络时不发请求，也不提示
        if (mContext != null && !NetUtils.isNetworkConnected(mContext)) {
        } else {
            String exactUrl = "http://api.merchant.example/" + url;
            client.get(exactUrl, params, responseHandler);
        }
    }

    /**
     * Blocking POST of paramJson as a UTF-8 JSON body to the base address plus url. It returns an
     * empty string when executing throws, while get(String) returns null in that case.
     */
    public static String GetParamJOSN(String url, JSONObject paramJson) {
        String result = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://api.merchant.example/" + url);
        try {
            httpPost.addHeader("Content-Type", "application/json");
            StringEntity paramss = new StringEntity(paramJson.toString(), "UTF-8");
            httpPost.setEntity(paramss);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = getresponse(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Same flow as the AsyncHttpResponseHandler GET, but shows a short toast instead of staying
     * silent when offline.
     */
    public static void get(Context mContext, String url, RequestParams params, BaseHttpResponseHandler responseHandler) {

        //没有网络
        if (mContext != null && !NetUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            String exactUrl = "http://api.merchant.example/" + url;
            client.get(exactUrl, params, responseHandler);
        }
    }

    public static void get(Context mContext, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        //没有网络
        if (mContext != null && !NetUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            String exactUrl = "http://api.merchant.example/" + url;
            // This is the only GET that hands the Context to the client along with the request.
            client.get(mContext, exactUrl, params, responseHandler);
        }
    }

    /**
     * This POST and the two-argument ones skip the connectivity check and always send.
     */
    public static void post(Context mContext, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        String exactUrl = "http://api.merchant.example/" + url;
        client.post(mContext, exactUrl, params, responseHandler);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        String exactUrl = "http://api.merchant.example/" + url;
        client.post(exactUrl, params, responseHandler);
    }

    /**
     * This is the only POST that checks connectivity; when offline with a Context it shows a toast
     * and sends nothing.
     */
    public static void post(Context mContext, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (mContext != null && !NetUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "亲暂无网络", Toast.LENGTH_SHORT).show();
        } else {
            String exactUrl = "http://api.merchant.example/" + url;
            client.post(exactUrl, params, responseHandler);
        }
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String exactUrl = "http://api.merchant.example/" + url;
        client.post(exactUrl, params, responseHandler);
    }

    /**
     * The Context is not used for any connectivity check here, so the request is always sent.
     */
    public static void post(Context mContext, String url, RequestParams params, BaseHttpResponseHandler responseHandler) {

        String exactUrl = "http://api.merchant.example/" + url;
        client.post(exactUrl, params, responseHandler);
    }
}
