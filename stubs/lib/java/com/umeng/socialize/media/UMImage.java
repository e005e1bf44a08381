// Stand-in for the Umeng Share SDK (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share: a URL or a drawable resource. */
public class UMImage {
    private final String url;
    private final int resourceId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resourceId = 0;
    }

    public UMImage(Context context, int resourceId) {
        this.url = null;
        this.resourceId = resourceId;
    }
}
