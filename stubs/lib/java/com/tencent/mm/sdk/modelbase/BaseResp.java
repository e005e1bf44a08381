// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request; errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;
}
