// Stand-in for the QQ Open SDK (com.tencent.tauth, not served by any registry).
package com.tencent.tauth;

import android.content.Intent;

/**
 * QQ SDK entry points. No QQ client exists here, so no activity result ever carries a QQ
 * answer: both calls return false and do not call the listener.
 */
public class Tencent {
    private Tencent() {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
