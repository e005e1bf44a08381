// Stand-in for the Umeng Share SDK (com.umeng.socialize, not served by any registry).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    /** The progress dialog the app hands to the share SDK (unused: nothing is sent). */
    public static Dialog dialog;

    private Config() {
    }
}
