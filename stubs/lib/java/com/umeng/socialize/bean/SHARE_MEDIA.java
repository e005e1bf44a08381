// Stand-in for the Umeng Share SDK (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
