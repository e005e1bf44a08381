// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.modelbase;

/** A request sent to the WeChat app. */
public abstract class BaseReq {
}
