// Stand-in for the Umeng Share SDK (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.utils;

public class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
