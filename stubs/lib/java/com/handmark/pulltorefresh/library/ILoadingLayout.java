// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by any registry).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * The texts and icon of the header shown while pulling and refreshing. A null label shows nothing.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLoadingDrawable(Drawable drawable);
}
