// Stand-in for xUtils 2.x com.lidroid.xutils.util.LogUtils (library not served by any registry).
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void i(String content) {
        Log.i(TAG, String.valueOf(content));
    }
}
