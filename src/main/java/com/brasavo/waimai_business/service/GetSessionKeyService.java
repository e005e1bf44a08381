/*
 * Fetches a session key from the login endpoint each time the service is started and stores it
 * through App.setSessionKey. The request is an xUtils HttpUtils POST with the login values as
 * query parameters. The response text is parsed by JsonUtil.getSessionKey. Binding is not
 * supported, since onBind returns null.
 */
package com.brasavo.waimai_business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;

public class GetSessionKeyService extends Service {

    private static final String TAG = "GetSessionKeyService";

    private HttpUtils httpUtils= new HttpUtils();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
   
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request is issued from a separate thread, and HttpUtils.send returns at once,
        // delivering its outcome later through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSessionKey2();
            }
        }).start();
        stopSelf();
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getSessionKey2(){
        RequestParams rps = new RequestParams();
        rps.addQueryStringParameter("id", "getAccess");
        rps.addQueryStringParameter("login_name", "YOUR_LOGIN_NAME");
        rps.addQueryStringParameter("password", "YOUR_PASSWORD");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://hub.merchant.example/controller.do?login", rps, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> object) {
                // result holds the raw response body as a String.
                String content=object.result;
                try {
                    // If parsing throws a JSONException, setSessionKey is not reached and the
                    // stored key stays as it was.
                    String sessionKey = JsonUtil.getSessionKey(content);
                    App.setSessionKey(sessionKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
